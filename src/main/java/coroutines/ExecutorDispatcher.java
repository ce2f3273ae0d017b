package coroutines;

import dispatch.TaskQueue;

import java.util.concurrent.Executor;

/**
 * A dispatcher over an executor. It always asks a queue's worker to yield after a batch, so other
 * work on the executor gets its turn (TaskRunnable kind 17).
 */
public class ExecutorDispatcher {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean isDispatchNeeded(TaskQueue queue) {
        return true;
    }

    public void dispatch(TaskQueue queue, Runnable block) {
        executor.execute(block);
    }
}
