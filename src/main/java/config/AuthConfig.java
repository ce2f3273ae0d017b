package config;

/** Login SDK switches. */
public class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();

    /** Whether the SDK may reach services on this machine. */
    public static boolean LOCALHOST_ENABLED;

    public static AuthConfig getInstance() {
        return INSTANCE;
    }
}
