package codec;

import java.nio.ByteBuffer;

import tasks.BackgroundQueue;

/** Sends binary messages on named channels and registers the handlers of incoming ones. */
public interface Messenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, Reply callback);

    void setMessageHandler(String channel, MessageHandler handler);

    void setMessageHandler(String channel, MessageHandler handler, BackgroundQueue queue);

    BackgroundQueue makeBackgroundTaskQueue(QueueOptions options);
}
