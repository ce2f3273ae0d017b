package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A serial queue on a background thread, on which a channel's handler runs. */
public final class BackgroundQueue {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundQueue");
        thread.setDaemon(true);
        return thread;
    });
}
