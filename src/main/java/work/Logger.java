package work;

import android.util.Log;

/**
 * The work pipeline's logger: messages at or above {@link #level} (an android.util.Log priority)
 * go to the system log.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();
    public int level = Log.DEBUG;

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void warn(String tag, String message) {
        if (level <= Log.WARN) {
            Log.w(tag, message);
        }
    }

    public void warning(String tag, String message) {
        warn(tag, message);
    }

    public void error(String tag, String message, Throwable error) {
        if (level <= Log.ERROR) {
            Log.e(tag, message, error);
        }
    }
}
