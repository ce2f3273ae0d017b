// Stand-in for androidx.work.WorkerParameters (WorkManager): what a worker is started with.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

public final class WorkerParameters {
    public final UUID id;
    public final int runAttemptCount;
    public final Executor backgroundExecutor;

    public WorkerParameters(UUID id, int runAttemptCount, Executor backgroundExecutor) {
        this.id = id;
        this.runAttemptCount = runAttemptCount;
        this.backgroundExecutor = backgroundExecutor;
    }
}
