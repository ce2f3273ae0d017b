package support;

import futures.SettableFuture;

/**
 * Kind 0: a notification's big-text style. Made without a kind: the state of one work operation,
 * whose {@link #result} completes with null once the work is enqueued, or with the error.
 */
public class BigTextStyle {
    public final int kind;
    public CharSequence bigText;
    public final SettableFuture result;

    public BigTextStyle(int kind) {
        this.kind = kind;
        this.result = null;
    }

    public BigTextStyle() {
        this.kind = -1;
        this.result = new SettableFuture();
    }
}
