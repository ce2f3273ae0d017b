/*
 * Holds a volatile shared instance and a volatile string value.
 */
package store;

public final class SharedState {
    public static volatile SharedState instance;
    public volatile String value;
}
