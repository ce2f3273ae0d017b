package sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import monitor.MonitorHolder;

import org.json.JSONException;
import org.json.JSONObject;

/** Monitor events and codes of the login SDK, sent through the monitor. */
public final class MonitorEvents {
    private static volatile long startTime = SystemClock.elapsedRealtime();

    /** Starts the clock that the next events' "cost" is measured from. */
    public static void prepare() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static JSONObject createEvent(String code, String message, Object uiManagerId) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("uiManagerId", uiManagerId)
                .put("cost", SystemClock.elapsedRealtime() - startTime);
    }

    public static void report(JSONObject event) {
        MonitorHolder.getInstance().add(event.toString());
    }

    public static void reportCode(String code, String templateId) {
        Map<String, Object> event = new HashMap<>();
        event.put("code", code);
        event.put("templateId", templateId);
        report(new JSONObject(event));
    }

    /** The monitor id stored on this device, created on first use. */
    public static String readId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fusion_monitor", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
