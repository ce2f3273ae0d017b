package coroutines;

import android.util.Log;

import app.context.CoroutineContext;

/**
 * Reports an exception that a task threw, so that the tasks after it still run.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void handleException(CoroutineContext context, Throwable error) {
        Log.e("LogUtil", "Unhandled exception in " + context, error);
    }
}
