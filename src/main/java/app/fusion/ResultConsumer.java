package app.fusion;

/**
 * Receives one value (TaskRunnable kind 1).
 */
public interface ResultConsumer {
    void accept(Object value);
}
