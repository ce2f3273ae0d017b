/*
 * One eagerly created shared holder; token is volatile, so a write is seen by other threads.
 */
package token;

/** The cached SDK token. */
public class TokenCache {
    private static final TokenCache INSTANCE = new TokenCache();

    public volatile String token;

    public static TokenCache get() {
        return INSTANCE;
    }
}
