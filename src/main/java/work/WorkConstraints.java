/*
 * An immutable bundle of the conditions a work item declares before it runs. isNone is true only
 * when no flag is set, the network type is 0 or 1, and the trigger set is empty. isMet looks only
 * at the network condition and checks it against the currently active connection.
 */
package work;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;

/**
 * What a work needs before it runs. A network type above 1 needs a connected network.
 */
public class WorkConstraints {
    public final int requiredNetworkType;
    public final boolean requiresCharging;
    public final boolean requiresDeviceIdle;
    public final boolean requiresBatteryNotLow;
    public final boolean requiresStorageNotLow;
    public final long contentTriggerUpdateDelayMillis;
    public final long contentTriggerMaxDelayMillis;
    public final Set contentUriTriggers;

    public WorkConstraints(int requiredNetworkType, boolean requiresCharging, boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set contentUriTriggers) {
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis;
        this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis;
        this.contentUriTriggers = contentUriTriggers;
    }

    public boolean requiresNetwork() {
        // For example, type 2 needs a network, while 0 and 1 do not.
        return requiredNetworkType > 1;
    }

    public boolean isNone() {
        // contentUriTriggers must not be null here, because isEmpty is called on it.
        return !requiresNetwork() && !requiresCharging && !requiresDeviceIdle && !requiresBatteryNotLow && !requiresStorageNotLow && contentUriTriggers.isEmpty();
    }

    public boolean isMet(Context context) {
        // With no network need, the constraints count as met at once.
        if (!requiresNetwork()) {
            return true;
        }
        // A null active network and a network that is not connected both make this false.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
