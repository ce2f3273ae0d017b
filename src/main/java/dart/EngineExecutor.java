/*
 * Exposes the Messenger interface by forwarding each call, with its arguments unchanged, to a
 * PlatformBridge that wraps the given router. The executor adds no behaviour of its own, so
 * sending, handler registration and queue creation all behave as the bridge defines them.
 */
package dart;

import codec.MessageHandler;
import codec.Messenger;
import codec.QueueOptions;
import codec.Reply;

import java.nio.ByteBuffer;

import embedding.PlatformBridge;
import tasks.BackgroundQueue;

/** The engine's executor: its messenger role goes through PlatformBridge to the router. */
public final class EngineExecutor implements Messenger {
    public final MessageRouter router;
    public final PlatformBridge messenger;

    public EngineExecutor(MessageRouter router) {
        this.router = router;
        // The bridge is built once, with kind 6 and the router, and every later call goes through
        // this same instance.
        this.messenger = new PlatformBridge(6, router);
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        messenger.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, Reply callback) {
        messenger.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        messenger.setMessageHandler(channel, handler);
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler, BackgroundQueue queue) {
        messenger.setMessageHandler(channel, handler, queue);
    }

    @Override
    public BackgroundQueue makeBackgroundTaskQueue(QueueOptions options) {
        return messenger.makeBackgroundTaskQueue(options);
    }
}
