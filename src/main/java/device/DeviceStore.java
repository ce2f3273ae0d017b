/*
 * Keeps string values in a private shared-preferences file named device_store. Each write commits
 * synchronously before returning, and a key never stored reads as null.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;

/** The analytics SDK's persistent key/value store. */
public class DeviceStore {
    public static String deviceId;

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * Looks the file up by name on each call; within a process the platform returns the same
     * preferences object for the same name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("device_store", Context.MODE_PRIVATE);
    }
}
