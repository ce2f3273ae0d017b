package header;

import cloudconfig.CloudConfig;

/** "header_*" switches, read from the cloud config. */
public class HeaderFlags {
    public static final Object lock = new Object();
    public static boolean pending;

    public static boolean isEnabled(String key) {
        return CloudConfig.isEnabled(key);
    }
}
