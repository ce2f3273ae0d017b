/*
 * A network callback that, when the watched network is lost, hands the task's onConstraintsUnmet
 * call for the work to the scheduler. cancel removes the callback again.
 */
package coroutines;

import android.net.ConnectivityManager;
import android.net.Network;

import foreground.ConstraintTracker;
import model.WorkSpec;

/**
 * Watches the network that a running work needs and tells the task when it is lost.
 */
public class NetworkConstraintJob extends ConnectivityManager.NetworkCallback {
    private final ConnectivityManager connectivity;
    private final WorkSpec workSpec;
    private final QueueScheduler scheduler;
    private final ConstraintTracker task;

    public NetworkConstraintJob(ConnectivityManager connectivity, WorkSpec workSpec, QueueScheduler scheduler, ConstraintTracker task) {
        this.connectivity = connectivity;
        this.workSpec = workSpec;
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public void onLost(Network network) {
        // The report runs on the scheduler, the executor that constraint jobs report on, instead
        // of on the thread that delivers connectivity callbacks.
        scheduler.execute(() -> task.onConstraintsUnmet(workSpec));
    }

    public void cancel() {
        // NetworkConstraintJobs.create makes the same check, so only a callback that was
        // registered is unregistered.
        if (workSpec.constraints.requiresNetwork()) {
            connectivity.unregisterNetworkCallback(this);
        }
    }
}
