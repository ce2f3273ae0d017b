/*
 * Performs one unique-work enqueue on the serial executor and reports the outcome through the
 * operation's future. It reads, under the store lock, whether work is already registered under
 * WorkOperation.NAME. Then it either completes the future at once or cancels work under that name
 * before running the enqueue task.
 */
package workimpl;

import model.WorkSpec;
import work.PeriodicWorkRequest;
import workutil.CancelWorkRunnable;

/**
 * Enqueues unique work on the serial executor. Policy 1 keeps work already enqueued under the
 * name; any other policy replaces it.
 */
public class WorkEnqueueRunnable implements Runnable {
    private final WorkManagerImpl workManager;
    private final OperationImpl operation;
    private final WorkOperation enqueueTask;
    private final int policy;

    public WorkEnqueueRunnable(WorkManagerImpl workManager, OperationImpl operation, WorkOperation enqueueTask, PeriodicWorkRequest request, int policy) {
        this.workManager = workManager;
        this.operation = operation;
        this.enqueueTask = enqueueTask;
        this.policy = policy;
    }

    @Override
    public void run() {
        try {
            WorkSpec existing;
            synchronized (workManager.store.lock) {
                existing = workManager.store.named.get(WorkOperation.NAME);
            }
            // Work that is kept still counts as success, so the future completes with null and
            // nothing new is enqueued.
            if (existing != null && policy == 1) {
                operation.result.set(null);
                return;
            }
            // The cancel runs synchronously before the enqueue task, so existing work under the
            // name is handled before the new work is enqueued.
            new CancelWorkRunnable(workManager, WorkOperation.NAME, true).run();
            enqueueTask.run();
        } catch (Throwable error) {
            // Catching every Throwable means waiters on the future are always completed, here with
            // the error.
            operation.result.setException(error);
        }
    }
}
