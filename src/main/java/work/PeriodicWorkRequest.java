package work;

import model.WorkSpec;

/**
 * A built periodic work request.
 */
public class PeriodicWorkRequest {
    public final WorkSpec workSpec;

    public PeriodicWorkRequest(WorkSpec workSpec) {
        this.workSpec = workSpec;
    }
}
