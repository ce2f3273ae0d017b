// Stand-in for androidx.work.ListenableWorker (WorkManager): the base of the app's workers, with its
// parameters in a public field.
package androidx.work;

import android.content.Context;

import futures.SettableFuture;

public abstract class ListenableWorker {
    public final WorkerParameters workerParams;
    private final Context appContext;

    public ListenableWorker(Context context, WorkerParameters workerParams) {
        this.appContext = context.getApplicationContext();
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    /** Starts the work; the future completes with its work.WorkerResult. */
    public abstract SettableFuture startWork();

    /** The notification of expedited work; a worker that has none fails it. */
    public SettableFuture getForegroundInfoAsync() {
        SettableFuture future = new SettableFuture();
        future.setException(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for `getForegroundInfoAsync()`"));
        return future;
    }
}
