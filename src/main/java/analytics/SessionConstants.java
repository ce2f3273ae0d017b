package analytics;

/** The current analytics session id. */
public class SessionConstants {
    public static volatile String id;
}
