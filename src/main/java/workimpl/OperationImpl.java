package workimpl;

import futures.SettableFuture;

/**
 * The state of one work operation: {@link #result} completes with null once the work is enqueued,
 * or with the error.
 */
public class OperationImpl {
    public final SettableFuture result = new SettableFuture();
}
