/*
 * Shows the worker's notification, queues a task for the work's id on the updater's task executor,
 * then completes the future with null. Any throwable along the way fails the future instead of
 * escaping run.
 */
package workutil;

import android.app.NotificationManager;
import android.content.Context;

import java.util.UUID;

import app.fusion.TaskRunnable;
import futures.SettableFuture;
import work.ForegroundInfo;

/**
 * Shows a worker's foreground notification, starts tracking the work in the foreground, then
 * completes the future.
 */
public class SetForegroundRunnable implements Runnable {
    private final ForegroundUpdater updater;
    private final SettableFuture future;
    private final UUID id;
    private final ForegroundInfo info;
    private final Context context;

    public SetForegroundRunnable(ForegroundUpdater updater, SettableFuture future, UUID id, ForegroundInfo info, Context context) {
        this.updater = updater;
        this.future = future;
        this.id = id;
        this.info = info;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(info.notificationId, info.notification);
            // The future is set once this task is queued, not once it has run, so whoever waits on
            // the future does not wait for that step.
            updater.taskExecutor.execute(new TaskRunnable(18, id.toString(), updater.task));
            future.set(null);
        } catch (Throwable error) {
            future.setException(error);
        }
    }
}
