package tracking;

public final class RequestTracker {
    /** RequestId of the last verification reply. */
    public static volatile String requestId;
}
