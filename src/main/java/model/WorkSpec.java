package model;

import java.util.UUID;

import work.WorkConstraints;

/**
 * One periodic work: its id, worker class, timing, constraints and run state. Times are
 * SystemClock.elapsedRealtime() values.
 */
public class WorkSpec {
    public final String id = UUID.randomUUID().toString();
    public final String workerClassName;
    public long intervalDuration;
    public long flexDuration;
    public WorkConstraints constraints;
    public boolean expedited;
    public int backoffPolicy;
    public volatile int runAttemptCount;
    public volatile long nextRunTime;
    public volatile boolean cancelled;

    public WorkSpec(String workerClassName) {
        this.workerClassName = workerClassName;
    }

    public boolean hasConstraints() {
        return constraints != null && !constraints.isNone();
    }

    /** The delay before a retry: 30 s, doubled (policy 1) or grown linearly per attempt, at most 5 h. */
    public long backoffDelay() {
        long delay = backoffPolicy == 1 ? 30000L << Math.min(runAttemptCount - 1, 20) : 30000L * runAttemptCount;
        return Math.min(delay, 18000000L);
    }
}
