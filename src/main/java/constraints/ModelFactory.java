package constraints;

import android.net.ConnectivityManager;

import coroutines.Model;
import coroutines.QueueScheduler;
import foreground.Task;
import model.WorkSpec;

/**
 * Starts the job that watches a running work's constraints.
 */
public final class ModelFactory {
    private ModelFactory() {
    }

    public static Model create(ConnectivityManager tracker, WorkSpec workSpec, QueueScheduler scheduler, Task task) {
        Model job = new Model(tracker, workSpec, scheduler, task);
        if (workSpec.constraints.requiresNetwork()) {
            tracker.registerDefaultNetworkCallback(job);
        }
        return job;
    }
}
