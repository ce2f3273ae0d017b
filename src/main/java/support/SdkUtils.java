/*
 * Sends info messages to the Android log and debug messages to UMLog. Writes one small JSON config
 * file per config id inside a per-app-key directory of the app's files dir.
 */
package support;

import android.content.Context;
import android.util.Log;

import logging.UMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** SDK logging and the local JSON configs under files/localJson/<appKey>. */
public class SdkUtils {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        UMLog.log(tag, msg);
    }

    /** Writes the default config of configId; an empty configId only makes the directory. */
    public static void writeLocalConfig(Context context, String appKey, String configId) {
        // For example, appKey "k" and configId "c" give files/localJson/k/c.json, which holds
        // {"appKey":"k","configId":"c"}.
        File dir = new File(context.getFilesDir(), "localJson" + File.separator + appKey);
        // The result of mkdirs is not checked, so an existing directory is fine.
        dir.mkdirs();
        if (configId.isEmpty()) {
            return;
        }
        // The try-with-resources closes the stream; write and JSON failures are logged, not thrown
        // to the caller.
        try (FileOutputStream out = new FileOutputStream(new File(dir, configId + ".json"))) {
            out.write(new JSONObject().put("appKey", appKey).put("configId", configId).toString().getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("SdkUtils", "cannot write local config " + configId, e);
        }
    }
}
