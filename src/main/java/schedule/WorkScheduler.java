package schedule;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

import app.fusion.TaskRunnable;
import model.WorkSpec;
import workimpl.WorkManagerImpl;

/**
 * Holds each work until its next run time on the main looper, then hands it to the work manager.
 */
public class WorkScheduler {
    public static final String TAG = "WorkScheduler";
    public final WorkManagerImpl workManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> timers = new HashMap<>();

    public WorkScheduler(WorkManagerImpl workManager) {
        this.workManager = workManager;
    }

    /** Replaces any earlier timer of the work. */
    public synchronized void schedule(WorkSpec workSpec) {
        unschedule(workSpec.id);
        Runnable timer = new TaskRunnable(16, workSpec, this);
        timers.put(workSpec.id, timer);
        handler.postDelayed(timer, Math.max(0L, workSpec.nextRunTime - SystemClock.elapsedRealtime()));
    }

    public synchronized void unschedule(String workId) {
        Runnable timer = timers.remove(workId);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
    }
}
