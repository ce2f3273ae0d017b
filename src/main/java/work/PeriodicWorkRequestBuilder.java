package work;

/**
 * Builds a periodic work request for a worker class. The int is the backoff policy: 1 doubles
 * the retry delay on each attempt, any other value grows it linearly.
 */
public class PeriodicWorkRequestBuilder {
    public final support.WorkSpec workSpec;

    public PeriodicWorkRequestBuilder(Class<?> workerClass, int backoffPolicy) {
        workSpec = new support.WorkSpec(workerClass.getName());
        workSpec.backoffPolicy = backoffPolicy;
    }

    public PeriodicWorkRequest build() {
        return new PeriodicWorkRequest(workSpec);
    }
}
