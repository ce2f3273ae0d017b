package context;

import app.context.CoroutineContext;

/**
 * A continuation: it is resumed with a result, a value or a failure.
 */
public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
