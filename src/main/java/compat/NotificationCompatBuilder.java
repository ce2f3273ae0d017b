/*
 * Gathers a notification's title, text, style, priority, sound, tap intent and actions in fields.
 * build then passes all of them in one chain to androidx's NotificationCompat.Builder for
 * channelId. From the notification field, only its icon is read, as the small icon. limitText is a
 * separate helper that build does not call.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import java.util.ArrayList;
import support.BigTextStyle;

/** Collects a notification's parts and hands the building on to androidx.core's NotificationCompat.Builder. */
public class NotificationCompatBuilder {
    /**
     * 5120 characters, the same limit NotificationCompat applies to title and text.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    public PendingIntent contentIntent;
    public final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
    public NotificationCompat.Style style;
    public Uri sound;
    public boolean autoCancel;

    public NotificationCompatBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Cuts text to MAX_CHARSEQUENCE_LENGTH characters, as NotificationCompat does. */
    public static CharSequence limitText(CharSequence text) {
        // Null passes through. Example: a 6000-character text comes back as its first 5120
        // characters, while one of exactly 5120 is returned unchanged.
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public void setStyle(BigTextStyle style) {
        // Only the big text is carried over, into a new androidx BigTextStyle, which replaces any
        // earlier style.
        this.style = new NotificationCompat.BigTextStyle().bigText(style.bigText);
    }

    /** A tapped notification goes away. */
    public void applyDefaults() {
        autoCancel = true;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public Notification build() {
        // Unset fields are passed on as null, and an unset priority stays 0, which is
        // PRIORITY_DEFAULT. The sound takes effect only before Android 8. From then on the channel
        // decides the sound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(style)
                .setPriority(priority)
                .setAutoCancel(autoCancel)
                .setSound(sound)
                .setContentIntent(contentIntent);
        // Actions are added in list order, which is the order their buttons appear.
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        return builder.build();
    }
}
