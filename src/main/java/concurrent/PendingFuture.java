package concurrent;

import java.util.concurrent.ExecutionException;

/**
 * A future that a run waits on before its worker starts.
 */
public interface PendingFuture {
    Object get() throws InterruptedException, ExecutionException;
}
