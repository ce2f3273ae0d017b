/*
 * Static helpers that lazily create a single default channel group, build a high-importance
 * channel for an id, set that channel's description, vibration and badge, and record channels in a
 * shared map keyed by their ids.
 */
package platform;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import java.util.LinkedHashMap;
import java.util.Map;

/** Builds the app's notification channels and keeps the ones built, by id, with the default group. */
public final class NotificationChannelHelper {
    public static final String DEFAULT_GROUP_ID = "conversations";
    public static NotificationChannelGroup defaultGroup;
    /**
     * A LinkedHashMap keeps registration order. Registering a second channel with the same id
     * replaces the first one but keeps its original position.
     */
    public static final Map<String, NotificationChannel> channels = new LinkedHashMap<>();

    public static void createDefaultGroup() {
        // Only the first call creates the group; later calls keep that group.
        if (defaultGroup == null) {
            defaultGroup = new NotificationChannelGroup(DEFAULT_GROUP_ID, "Conversations");
        }
    }

    public static NotificationChannel createChannel(String id) {
        return new NotificationChannel(id, "Messages", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("Conversation messages");
        channel.enableVibration(true);
        channel.setShowBadge(true);
    }

    public static synchronized void registerChannel(NotificationChannel channel) {
        channels.put(channel.getId(), channel);
    }
}
