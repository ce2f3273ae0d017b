package futures;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import concurrent.PendingFuture;

/**
 * A future completed once: with a value, an error, a cancellation, or by following another
 * future. Listeners run on their executors once it is done.
 */
public class SettableFuture implements PendingFuture {
    private static final Object PENDING = new Object();

    /** The result; a {@link Failure} or a {@link CancelledFuture} once failed or cancelled. */
    public volatile Object value = PENDING;
    private final ArrayList<Object[]> listeners = new ArrayList<>();

    private static final class Failure {
        final Throwable error;

        Failure(Throwable error) {
            this.error = error;
        }
    }

    private boolean complete(Object result) {
        ArrayList<Object[]> toRun;
        synchronized (this) {
            if (value != PENDING) {
                return false;
            }
            value = result;
            notifyAll();
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object[] listener : toRun) {
            ((Executor) listener[1]).execute((Runnable) listener[0]);
        }
        return true;
    }

    public boolean set(Object result) {
        return complete(result);
    }

    public boolean setException(Throwable error) {
        return complete(new Failure(error));
    }

    /** This future completes as the other one does. */
    public void setFuture(SettableFuture other) {
        other.addListener(() -> complete(other.value), Runnable::run);
    }

    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (value == PENDING) {
                listeners.add(new Object[] {listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }

    public boolean cancel() {
        return complete(new CancelledFuture());
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (value == PENDING) {
            wait();
        }
        if (value instanceof Failure) {
            throw new ExecutionException(((Failure) value).error);
        }
        if (value instanceof CancelledFuture) {
            throw new CancellationException("Task was cancelled.");
        }
        return value;
    }
}
