/*
 * Keeps each tracked spec and its network job under its own lock, keyed by the spec's generational
 * id. A run whose constraints fail is stopped by cancelling its worker runner's result future.
 * onConstraintsUnmet finds the runner under the store's lock. stopTracking removes both map
 * entries together and cancels the job only after releasing the lock.
 */
package foreground;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.HashMap;

import coroutines.NetworkConstraintJob;
import model.WorkSpec;
import model.WorkSpecs;
import processing.WorkerRunner;
import workimpl.TaskExecutor;
import workimpl.WorkManagerImpl;

/**
 * Tracks the constraints of work running in the foreground: a run whose constraints stop being
 * met is stopped.
 */
public class ConstraintTracker {
    public final WorkManagerImpl workManager;
    public final Object lock = new Object();
    public final HashMap<String, WorkSpec> trackedSpecs = new HashMap<>();
    public final HashMap<String, NetworkConstraintJob> jobs = new HashMap<>();
    public final ConnectivityManager connectivityManager;
    public final TaskExecutor taskExecutor;

    public ConstraintTracker(WorkManagerImpl workManager) {
        this.workManager = workManager;
        this.taskExecutor = workManager.taskExecutor;
        this.connectivityManager = (ConnectivityManager) workManager.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void onConstraintsUnmet(WorkSpec workSpec) {
        WorkerRunner runner;
        synchronized (workManager.store.lock) {
            // The runner is read under the store's lock but cancelled outside it. A work with no
            // runner left is ignored.
            runner = workManager.store.getWorkerRunner(workSpec.id);
        }
        if (runner != null) {
            runner.resultFuture.cancel();
        }
    }

    public void stopTracking(WorkSpec workSpec) {
        NetworkConstraintJob job;
        synchronized (lock) {
            // Both maps use WorkSpecs.generationalIdOf as the key, so the spec and its job are
            // removed as one pair.
            trackedSpecs.remove(WorkSpecs.generationalIdOf(workSpec));
            job = jobs.remove(WorkSpecs.generationalIdOf(workSpec));
        }
        if (job != null) {
            // Cancelling after the lock is released keeps the unregister call out of the locked
            // section. cancel unregisters only when the work requires a network.
            job.cancel();
        }
    }
}
