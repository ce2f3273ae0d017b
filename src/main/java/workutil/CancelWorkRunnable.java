package workutil;

import model.WorkSpec;
import processing.WorkerRunner;
import workimpl.WorkManagerImpl;

/**
 * Cancels the work enqueued under a unique name: its timer goes and, when stopRunning is set, a
 * run in progress is cancelled too.
 */
public class CancelWorkRunnable implements Runnable {
    private final WorkManagerImpl workManager;
    private final String name;
    private final boolean stopRunning;

    public CancelWorkRunnable(WorkManagerImpl workManager, String name, boolean stopRunning) {
        this.workManager = workManager;
        this.name = name;
        this.stopRunning = stopRunning;
    }

    @Override
    public void run() {
        WorkSpec workSpec;
        WorkerRunner runner;
        synchronized (workManager.store.lock) {
            workSpec = workManager.store.named.remove(name);
            if (workSpec == null) {
                return;
            }
            workSpec.cancelled = true;
            runner = workManager.store.getWorkerRunner(workSpec.id);
        }
        workManager.scheduler.unschedule(workSpec.id);
        if (stopRunning && runner != null) {
            runner.resultFuture.cancel();
        }
    }
}
