package dispatch;

import app.fusion.TaskRunnable;

import coroutines.ExecutorDispatcher;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs its tasks one at a time, in order, on its dispatcher: one worker (TaskRunnable kind 17)
 * drains the queue and is started again by the next task once the queue has run dry.
 */
public final class TaskQueue implements Executor {
    public final ExecutorDispatcher dispatcher;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    public TaskQueue(ExecutorDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (queue) {
            if (running) {
                queue.add(task);
                return;
            }
            running = true;
        }
        dispatcher.dispatch(this, new TaskRunnable(17, task, this));
    }

    /** The next task, or null when the queue is empty; the worker then stops. */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            running = next != null;
            return next;
        }
    }
}
