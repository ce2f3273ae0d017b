/*
 * A continuation that rethrows a failed result when resumed, passes any other result through
 * unchanged, and always reports the empty coroutine context instead of holding one.
 */
package app.coroutine;

import context.Continuation;
import app.context.CoroutineContext;
import app.context.EmptyCoroutineContext;
import continuation.BaseContinuation;
import util.ResultUtils;

public final class DefaultContextContinuation extends BaseContinuation {
    @Override
    public final Object invokeSuspend(Object obj) {
        // Throws when the result is a failure, so a normal return here means the value is a
        // success.
        ResultUtils.throwOnFailure(obj);
        return obj;
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    public DefaultContextContinuation(Continuation continuation) {
        super(continuation);
    }
}
