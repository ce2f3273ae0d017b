package workutil;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.fusion.TaskRunnable;
import coroutines.QueueScheduler;

/**
 * Runs its tasks one at a time, in order, on the given executor.
 */
public class WorkExecutor implements QueueScheduler {
    public final Object lock = new Object();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public WorkExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (lock) {
            tasks.add(new TaskRunnable(2, this, task));
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /** Called under {@link #lock}: starts the next task, if any. */
    public void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
