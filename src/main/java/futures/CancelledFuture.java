package futures;

/**
 * The value of a future that was cancelled.
 */
public final class CancelledFuture {
}
