package cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;

/** Cloud switches as last cached on the device; they are not fetched here. */
public class CloudConfig {
    public static final Object lock = new Object();
    public static boolean loaded;
    private static SharedPreferences switches;

    public static void load(Context context) {
        synchronized (lock) {
            switches = context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
            loaded = true;
        }
    }

    public static boolean isEnabled(String key) {
        synchronized (lock) {
            return switches != null && switches.getBoolean(key, false);
        }
    }
}
