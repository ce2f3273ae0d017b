package crash;

import android.content.Context;
import android.util.Log;

/** Records failures of the analytics SDK. */
public class CrashReporter {
    public static void report(Context context, Throwable throwable) {
        Log.e("UMCrash", "analytics SDK failure", throwable);
    }
}
