package sdk;

/** The SDK's debug and logging switches, and the verification service's base URL setting. */
public final class AuthConfig {
    public static volatile boolean debug;
    public static volatile boolean logEnabled;
    public static volatile String verifyUrl = "http://127.0.0.1:8080";
}
