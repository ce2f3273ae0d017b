/*
 * Builds the network constraint job for a running work. The job is registered as the
 * default-network callback only when the work requires a network.
 */
package constraints;

import android.net.ConnectivityManager;

import coroutines.NetworkConstraintJob;
import coroutines.QueueScheduler;
import foreground.ConstraintTracker;
import model.WorkSpec;

/**
 * Starts the job that watches a running work's constraints.
 */
public final class NetworkConstraintJobs {
    private NetworkConstraintJobs() {
    }

    public static NetworkConstraintJob create(ConnectivityManager connectivityManager, WorkSpec workSpec, QueueScheduler scheduler, ConstraintTracker task) {
        NetworkConstraintJob job = new NetworkConstraintJob(connectivityManager, workSpec, scheduler, task);
        // NetworkConstraintJob.cancel makes the same requiresNetwork check before unregistering,
        // so registration and removal stay paired.
        if (workSpec.constraints.requiresNetwork()) {
            connectivityManager.registerDefaultNetworkCallback(job);
        }
        return job;
    }
}
