package workutil;

import java.util.concurrent.Executor;

import foreground.ConstraintTracker;

/**
 * Shows foreground notifications on its task executor and has the foreground task track the work.
 */
public class ForegroundUpdater {
    public final Executor taskExecutor;
    public final ConstraintTracker task;

    public ForegroundUpdater(Executor taskExecutor, ConstraintTracker task) {
        this.taskExecutor = taskExecutor;
        this.task = task;
    }
}
