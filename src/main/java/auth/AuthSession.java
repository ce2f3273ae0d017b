package auth;

import fusion.StsCredentials;

/** State of the current auth session: its tokens and whether its scene has finished. */
public final class AuthSession {
    private static final AuthSession INSTANCE = new AuthSession();
    public volatile StsCredentials tokens;
    public volatile boolean finished;

    public static AuthSession getInstance() {
        return INSTANCE;
    }
}
