/*
 * Gives BaseContinuation a fixed coroutine context. The context passed in is stored and returned
 * unchanged by getContext, and resuming works as in the base class.
 */
package continuation;

import app.context.CoroutineContext;

import context.Continuation;

/**
 * A continuation whose context is given by its creator.
 */
public abstract class ContextContinuation extends BaseContinuation {
    public final CoroutineContext context;

    public ContextContinuation(Continuation completion, CoroutineContext context) {
        super(completion);
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }
}
