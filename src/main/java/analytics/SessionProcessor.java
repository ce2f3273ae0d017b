package analytics;

/** The session processor that session messages are queued for. */
public class SessionProcessor {
    public static final SessionProcessor INSTANCE = new SessionProcessor();
}
