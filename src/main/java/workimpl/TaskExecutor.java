package workimpl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import workutil.WorkExecutor;

/**
 * The work manager's threads: workers run on {@link #background}, bookkeeping runs in order on
 * {@link #serialExecutor}, and starts run on the main thread.
 */
public class TaskExecutor {
    public final ExecutorService background = Executors.newCachedThreadPool();
    public final WorkExecutor serialExecutor = new WorkExecutor(Executors.newSingleThreadExecutor());
    public final WorkExecutor dispatcher = serialExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor mainThread = mainHandler::post;

    public void executeOnBackground(Runnable task) {
        serialExecutor.execute(task);
    }
}
