package workimpl;

import android.os.SystemClock;

import work.PeriodicWorkRequest;

/**
 * Enqueues a request as new work under its unique name; its first run is one interval away.
 */
public class WorkOperation implements Runnable {
    /** The enqueue path names no work; this is the name that the cancel path looks it up by. */
    public static final String NAME = "myclaw_proactive_message_check";
    public final PeriodicWorkRequest request;
    private final WorkManagerImpl workManager;
    private final OperationImpl operation;

    public WorkOperation(PeriodicWorkRequest request, WorkManagerImpl workManager, OperationImpl operation) {
        this.request = request;
        this.workManager = workManager;
        this.operation = operation;
    }

    @Override
    public void run() {
        request.workSpec.nextRunTime = SystemClock.elapsedRealtime() + request.workSpec.intervalDuration;
        synchronized (workManager.store.lock) {
            workManager.store.named.put(NAME, request.workSpec);
        }
        workManager.scheduler.schedule(request.workSpec);
        operation.result.set(null);
    }
}
