/*
 * One eagerly created shared instance; sessionId is volatile, so a write is seen by other threads.
 */
package session;

/** The current login session. */
public class SessionInfo {
    private static final SessionInfo INSTANCE = new SessionInfo();

    public volatile String sessionId;

    public static SessionInfo get() {
        return INSTANCE;
    }
}
