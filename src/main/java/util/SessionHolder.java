package util;

import session.SessionInfo;

/** Points at the one session, session.SessionInfo. */
public final class SessionHolder {
    public static SessionInfo getInstance() {
        return SessionInfo.get();
    }
}
