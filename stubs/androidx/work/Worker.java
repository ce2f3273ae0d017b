// Stand-in for androidx.work.Worker (WorkManager): a worker whose doWork runs on the background
// executor, its result in the public mFuture.
package androidx.work;

import android.content.Context;

import app.fusion.ActionRunnable;
import app.fusion.TaskRunnable;
import futures.SettableFuture;
import work.WorkerResult;

public abstract class Worker extends ListenableWorker {
    public SettableFuture mFuture;

    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract WorkerResult doWork();

    @Override
    public final SettableFuture startWork() {
        mFuture = new SettableFuture();
        workerParams.backgroundExecutor.execute(new ActionRunnable(-1, this));
        return mFuture;
    }

    @Override
    public SettableFuture getForegroundInfoAsync() {
        SettableFuture future = new SettableFuture();
        workerParams.backgroundExecutor.execute(new TaskRunnable(10, future, this));
        return future;
    }
}
