package config;

/** Login SDK switches. */
public class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();

    /** Set by the app before the SDK starts; the SDK does not read it. */
    public static boolean LOCALHOST_ENABLED;

    public static AuthConfig getInstance() {
        return INSTANCE;
    }
}
