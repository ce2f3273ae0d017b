package analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import config.FusionConfig;
import device.DeviceStore;

/** Global analytics setup state: app key, channel, pre-init, and the privacy-policy checks. */
public class AnalyticsSetup {
    public static final Object preInitLock = new Object();
    public static final Object policyLock = new Object();
    public static int preInitState;
    public static volatile boolean initialized;
    public static volatile String appKey;
    public static volatile String channel;
    private static boolean preInitDone;

    /** Takes the app key the login SDK was configured with, and the channel. */
    public static void preInit(Context context, String channel) {
        String key = FusionConfig.get().appKey;
        if (context == null || TextUtils.isEmpty(key)) {
            Log.e("UMConfigure", "preInit: context or appkey is empty");
            return;
        }
        synchronized (preInitLock) {
            appKey = key;
            AnalyticsSetup.channel = channel;
            preInitDone = true;
        }
    }

    public static boolean isPreInitDone() {
        synchronized (preInitLock) {
            return preInitDone;
        }
    }

    /** True while no privacy-policy grant result has been stored. */
    public static boolean needsPolicyNotice(Context context) {
        return DeviceStore.getValue(context, "policy_grant") == null;
    }

    /** Until the policy is granted only the zero packet goes out. */
    public static boolean isSilentMode(Context context) {
        return !"1".equals(DeviceStore.getValue(context, "policy_grant"));
    }
}
