package codec;

/** Options for Messenger.makeBackgroundTaskQueue; every queue is serial. */
public final class QueueOptions {
}
