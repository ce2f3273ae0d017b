/*
 * Sending copies the message and wraps the reply so reply bytes are copied too. Under the lock it
 * then either takes the peer or holds the message until attach replays the backlog. Dispatch reads
 * a channel's handler and queue together under the lock, answers null when no handler is set, and
 * runs the handler on the channel's background queue or, without one, on the main looper.
 */
package dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import codec.MessageHandler;
import codec.Messenger;
import codec.QueueOptions;
import codec.Reply;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import tasks.BackgroundQueue;

/**
 * The engine's messenger: routes incoming messages to the handler set for their channel and hands
 * outgoing ones to the Dart end (peer), holding them until one is attached. Messages cross as
 * copies of bytes [0, position), or of the whole buffer when its position is 0.
 */
public class MessageRouter implements Messenger {
    public MessageRouter peer;
    private final ArrayList<Object[]> held = new ArrayList<>();
    private final HashMap<String, MessageHandler> handlers = new HashMap<>();
    private final HashMap<String, BackgroundQueue> queues = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, Reply callback) {
        // A null callback becomes a no-op reply, so dispatch and handlers can always call reply.
        Reply reply = callback == null ? bytes -> { } : bytes -> callback.reply(transfer(bytes));
        ByteBuffer copy = transfer(message);
        MessageRouter dart;
        // Checking peer and adding to held under one lock means a message is either held and later
        // replayed by attach, or sees the peer attach has set.
        synchronized (this) {
            dart = peer;
            if (dart == null) {
                held.add(new Object[] {channel, copy, reply});
                return;
            }
        }
        // Dispatch runs outside this router's lock, so the peer's own locking never happens while
        // this lock is held.
        dart.dispatch(channel, copy, reply);
    }

    /** Attaches the Dart end and delivers to it what was sent before. */
    public void attach(MessageRouter dart) {
        ArrayList<Object[]> messages;
        synchronized (this) {
            peer = dart;
            // The backlog is copied and cleared under the lock, then delivered outside it in the
            // order it was held.
            messages = new ArrayList<>(held);
            held.clear();
        }
        for (Object[] message : messages) {
            dart.dispatch((String) message[0], (ByteBuffer) message[1], (Reply) message[2]);
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    @Override
    public synchronized void setMessageHandler(String channel, MessageHandler handler, BackgroundQueue queue) {
        // A null handler unregisters the channel and drops its queue with it.
        if (handler == null) {
            handlers.remove(channel);
            queues.remove(channel);
        } else {
            handlers.put(channel, handler);
            // The queue is stored even when null, replacing any earlier one, so a handler
            // registered without a queue runs on the main thread.
            queues.put(channel, queue);
        }
    }

    @Override
    public BackgroundQueue makeBackgroundTaskQueue(QueueOptions options) {
        return new BackgroundQueue();
    }

    /** An incoming message: runs its channel's handler on the main thread or on its queue. */
    public void dispatch(String channel, ByteBuffer message, Reply reply) {
        MessageHandler handler;
        BackgroundQueue queue;
        synchronized (this) {
            handler = handlers.get(channel);
            queue = queues.get(channel);
        }
        if (handler == null) {
            // With no handler the sender is still answered, with null, so its reply callback is
            // not left waiting.
            reply.reply(null);
            return;
        }
        Runnable task = () -> {
            try {
                handler.onMessage(message, reply);
            } catch (Exception e) {
                Log.e("MessageRouter", "Uncaught exception in message handler of " + channel, e);
                reply.reply(null);
            }
        };
        if (queue != null) {
            queue.executor.execute(task);
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * The duplicate has its own position and limit, so the caller's buffer is not moved. Example:
     * a buffer written up to position 4 is flipped and bytes 0 to 3 are copied; one at position 0
     * with limit 10 copies all 10 bytes.
     */
    static ByteBuffer transfer(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        if (source.position() > 0) {
            source.flip();
        }
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        // Position 0 and limit at the copied length let the receiver read from the start.
        copy.flip();
        return copy;
    }
}
