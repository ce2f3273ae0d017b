package auth;

public final class AuthFlags {
    /** With FusionAuthProxy.umInitSuccess, lets the verify request carry an "aToken". */
    public static volatile boolean tokenEnabled;
}
