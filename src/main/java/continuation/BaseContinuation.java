package continuation;

import context.Continuation;

import coroutines.ContinuationRef;

/**
 * A continuation that resumes by running invokeSuspend with the result and handing its value on to
 * the completion. A failure thrown by invokeSuspend reaches the caller of resumeWith.
 */
public abstract class BaseContinuation implements ContinuationRef {
    public final Continuation completion;

    public BaseContinuation(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object value = invokeSuspend(result);
        if (completion != null) {
            completion.resumeWith(value);
        }
    }
}
