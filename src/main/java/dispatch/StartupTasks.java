package dispatch;

import android.content.Context;

import cloudconfig.CloudConfig;

/** Startup tasks of the main process after pre-init: load the cached cloud switches. */
public class StartupTasks {
    public static void run(Context context) {
        CloudConfig.load(context);
    }
}
