package work;

import android.app.Notification;

/**
 * The notification that an expedited worker shows while it runs.
 */
public class ForegroundInfo {
    public final int notificationId;
    public final Notification notification;

    public ForegroundInfo(int notificationId, Notification notification) {
        this.notificationId = notificationId;
        this.notification = notification;
    }
}
