/*
 * Keeps one work manager per application context and builds a new one when getInstance sees a
 * different application context. schedule either defers work whose constraints are unmet through
 * the scheduler, or registers a runner in store.running under the store lock and starts it.
 * onWorkFinished removes that runner, stops foreground tracking, sets the next run time and hands
 * the spec back to the scheduler.
 */
package workimpl;

import android.content.Context;
import android.os.SystemClock;

import foreground.ConstraintTracker;
import model.WorkSpec;
import processing.Store;
import processing.WorkerRunner;
import schedule.WorkScheduler;
import work.WorkerResult;
import workutil.ForegroundUpdater;

/**
 * The app's work manager: one per application.
 */
public class WorkManagerImpl {
    private static WorkManagerImpl instance;
    public final Context context;
    public final TaskExecutor taskExecutor = new TaskExecutor();
    public final Store store = new Store();
    public final WorkScheduler scheduler = new WorkScheduler(this);
    public final ConstraintTracker foreground;
    public final ForegroundUpdater foregroundUpdater;

    private WorkManagerImpl(Context context) {
        this.context = context;
        foreground = new ConstraintTracker(this);
        // Built after foreground, because the updater takes the tracker.
        foregroundUpdater = new ForegroundUpdater(taskExecutor.serialExecutor, foreground);
    }

    public static synchronized WorkManagerImpl getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The contexts are compared by identity, so only a different application object replaces
        // the instance.
        if (instance == null || instance.context != application) {
            instance = new WorkManagerImpl(application);
        }
        return instance;
    }

    /** Starts a run of the work now; unmet constraints put it off by the shortest backoff. */
    public void schedule(WorkSpec workSpec) {
        if (workSpec.cancelled) {
            return;
        }
        if (workSpec.hasConstraints() && !workSpec.constraints.isMet(context)) {
            // For example, at an elapsed time of 1,000 ms the next try is at 31,000 ms;
            // elapsedRealtime is not moved by wall-clock changes.
            workSpec.nextRunTime = SystemClock.elapsedRealtime() + 30000L;
            scheduler.schedule(workSpec);
            return;
        }
        WorkerRunner runner = new WorkerRunner(this, workSpec);
        synchronized (store.lock) {
            // cancelled is checked again under the lock, and the running check keeps one id from
            // getting two runners at once.
            if (workSpec.cancelled || store.running.containsKey(workSpec.id)) {
                return;
            }
            store.running.put(workSpec.id, runner);
        }
        // The runner is started outside the lock, so its start does not hold the store lock.
        runner.start();
    }

    /** A retry runs again after the backoff; any other end waits for the next interval. */
    public void onWorkFinished(WorkerRunner runner) {
        WorkSpec workSpec = runner.workSpec;
        synchronized (store.lock) {
            store.running.remove(workSpec.id);
        }
        foreground.stopTracking(workSpec);
        if (workSpec.cancelled) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Comparing by identity works because retry always returns the same shared instance.
        if (runner.result == WorkerResult.retry()) {
            // The count is raised before backoffDelay is called, so the delay sees the new attempt
            // number.
            workSpec.runAttemptCount++;
            workSpec.nextRunTime = now + workSpec.backoffDelay();
        } else {
            // Resetting the count means a later retry counts its attempts from the start again.
            workSpec.runAttemptCount = 0;
            // For example, at 1,000 ms with a 900,000 ms interval, the next run is at 901,000 ms.
            workSpec.nextRunTime = now + workSpec.intervalDuration;
        }
        scheduler.schedule(workSpec);
    }
}
