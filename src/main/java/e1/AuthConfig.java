package e1;

/** Same logging as fusion.AuthConfig, which it hands on to. */
public final class AuthConfig {
    public static void log(String tag, String message) {
        fusion.AuthConfig.log(tag, message);
    }
}
