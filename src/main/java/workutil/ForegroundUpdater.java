package workutil;

import java.util.concurrent.Executor;

import foreground.Task;

/**
 * Shows foreground notifications on its task executor and has the foreground task track the work.
 */
public class ForegroundUpdater {
    public final Executor taskExecutor;
    public final Task task;

    public ForegroundUpdater(Executor taskExecutor, Task task) {
        this.taskExecutor = taskExecutor;
        this.task = task;
    }
}
