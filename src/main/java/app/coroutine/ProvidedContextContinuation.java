/*
 * A continuation that holds the context given to its constructor; on resumption it rethrows a
 * failed result and otherwise returns the value unchanged.
 */
package app.coroutine;

import context.Continuation;
import app.context.CoroutineContext;
import continuation.ContextContinuation;
import util.ResultUtils;

public final class ProvidedContextContinuation extends ContextContinuation {
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        return obj;
    }

    public ProvidedContextContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }
}
