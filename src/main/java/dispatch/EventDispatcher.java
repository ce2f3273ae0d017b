package dispatch;

import android.content.Context;

import analytics.ContextHolder;

import org.json.JSONObject;

/** Numbered analytics events of the start; queued with workqueue.EventDispatcher. */
public class EventDispatcher {
    public static void send(Context context, int eventId, ContextHolder holder, JSONObject payload) {
        workqueue.EventDispatcher.send(context, eventId, holder, payload);
    }
}
