package analytics;

import android.content.Context;

/** Saves the current session before the exit message is queued. */
public class SessionCache {
    public static void save(Context context) {
        context.getSharedPreferences("session_cache", Context.MODE_PRIVATE).edit()
                .putString("session_id", AnalyticsSession.id)
                .putLong("saved_at", System.currentTimeMillis())
                .commit();
    }
}
