package fusion;

import android.util.Log;

/** The login SDK's debug flag and logger. */
public class AuthConfig {
    public static boolean debug;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d("FusionAuth", tag + ": " + msg);
        }
    }
}
