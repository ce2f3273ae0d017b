/*
 * Holds one process-wide instance of the login SDK's settings. Its fields are volatile, so a value
 * written on one thread is seen by readers on any other.
 */
package config;

import fusion.StsCredentials;

/** Process-wide login SDK configuration. */
public class FusionConfig {
    private static final FusionConfig INSTANCE = new FusionConfig();

    public volatile boolean ready = true;
    public volatile String appKey;
    public volatile boolean useToken = true;
    public volatile StsCredentials credentials;

    public static FusionConfig get() {
        return INSTANCE;
    }
}
