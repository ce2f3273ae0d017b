package monitor;

import android.content.Context;

import app.fusion.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK monitor: its uploader, config and record cache, all used on one worker thread. */
public final class MonitorHolder {
    private static MonitorHolder instance;
    public Object config;
    public Object monitor;
    public Object cache;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "fusion-monitor");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized MonitorHolder getInstance() {
        if (instance == null) {
            instance = new MonitorHolder();
        }
        return instance;
    }

    /** Creates the uploader (TaskRunnable kind 7). */
    public void start(Context context) {
        executor.execute(new TaskRunnable(7, context, this));
    }

    /** Caches one record; every fifth is sent with the four before it (TaskRunnable kind 8). */
    public void add(String content) {
        executor.execute(new TaskRunnable(8, content, this));
    }
}
