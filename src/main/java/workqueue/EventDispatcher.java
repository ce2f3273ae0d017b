package workqueue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Queues numbered analytics messages locally; they are not sent to the servers. */
public class EventDispatcher {
    /** Each entry: id, processor, payload. */
    public static final List<Object[]> queue = new ArrayList<>();

    public static synchronized boolean hasMessage(int id) {
        for (Object[] message : queue) {
            if ((Integer) message[0] == id) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void send(Context context, int id, Object processor, Object payload) {
        queue.add(new Object[] {id, processor, payload});
    }
}
