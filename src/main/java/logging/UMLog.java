package logging;

import android.util.Log;

/** The analytics SDK's tagged logger. */
public class UMLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
