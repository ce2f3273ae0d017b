package work;

/**
 * What a worker's run asks for: success waits for the next period, retry runs again after the
 * backoff.
 */
public final class WorkerResult {
    private static final WorkerResult SUCCESS = new WorkerResult("Success");
    private static final WorkerResult RETRY = new WorkerResult("Retry");
    private final String name;

    private WorkerResult(String name) {
        this.name = name;
    }

    public static WorkerResult success() {
        return SUCCESS;
    }

    public static WorkerResult retry() {
        return RETRY;
    }

    @Override
    public String toString() {
        return name;
    }
}
