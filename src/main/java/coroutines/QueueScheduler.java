package coroutines;

import java.util.concurrent.Executor;

/**
 * The executor that the constraint jobs of running work report on.
 */
public interface QueueScheduler extends Executor {
}
