package workutil;

import android.content.Context;

import androidx.work.ListenableWorker;

import app.fusion.TaskRunnable;
import futures.SettableFuture;
import model.WorkSpec;
import workimpl.WorkManagerImpl;

/**
 * Shows an expedited worker's foreground notification before the worker starts; {@link #future}
 * completes when it is shown, or fails when the worker gives none.
 */
public class WorkerWrapper {
    public static final String TAG = "WorkerWrapper";
    public final SettableFuture future = new SettableFuture();
    public final WorkSpec workSpec;
    public final ForegroundUpdater foregroundUpdater;
    public final Context context;
    public final ListenableWorker worker;

    public WorkerWrapper(WorkManagerImpl workManager, WorkSpec workSpec, ListenableWorker worker) {
        this.workSpec = workSpec;
        this.worker = worker;
        this.foregroundUpdater = workManager.foregroundUpdater;
        this.context = workManager.context;
    }

    public SettableFuture start() {
        SettableFuture info = worker.getForegroundInfoAsync();
        info.addListener(new TaskRunnable(3, info, this), Runnable::run);
        return future;
    }
}
