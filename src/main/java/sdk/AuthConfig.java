package sdk;

/** The SDK's logging switch (debug is the login SDK's own flag), and the verification service's base URL setting. */
public final class AuthConfig extends fusion.AuthConfig {
    public static volatile boolean logEnabled;
    public static volatile String verifyUrl = "http://127.0.0.1:8080";
}
