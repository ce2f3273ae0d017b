package analytics;

/** The current analytics session id. */
public class AnalyticsSession {
    public static volatile String id;
}
