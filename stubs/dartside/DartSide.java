// Stand-in for the Dart side of the Flutter engine (the UI, not in this repository): encodes calls
// as Dart does, delivers them to the app's MessageRouter and records what the app sends to Dart.
// It runs under Robolectric, the host here, whose main looper it idles after each delivery.
package dartside;

import channel.MethodResult;
import codec.BufferCodec;
import codec.JsonCodec;
import codec.MethodCall;
import codec.StandardCallCodec;
import dart.MessageRouter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DartSide extends MessageRouter {
    /** The answer to one call or message; filled when it comes. */
    public static final class Reply implements MethodResult {
        public volatile boolean done, notImplemented;
        public volatile Object result, errorDetails;
        public volatile String errorCode, errorMessage;
        private final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void success(Object value) {
            result = value;
            finish();
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            finish();
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            finish();
        }

        private void finish() {
            done = true;
            latch.countDown();
        }

        /** Waits up to 5 s for a reply that comes later, running the main looper meanwhile. */
        public Reply await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                idle();
                latch.await(10, TimeUnit.MILLISECONDS);
            }
            idle();
            return this;
        }
    }

    /** A message the app sent to Dart: a MethodCall on method channels, else the decoded value. */
    public static final class Received {
        public final String channel;
        public final Object message;

        Received(String channel, Object message) {
            this.channel = channel;
            this.message = message;
        }
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Object> answers = new HashMap<>();
    /** The codec Dart uses per channel: a method codec, or a message codec; standard by default. */
    public final Map<String, BufferCodec> codecs = new HashMap<>();

    public DartSide(MessageRouter app) {
        codecs.put("flutter/platform", StandardCallCodec.JSON);
        codecs.put("flutter/localization", StandardCallCodec.JSON);
        codecs.put("flutter/keyevent", JsonCodec.INSTANCE);
        attach(app);
        app.attach(this);
    }

    public BufferCodec codecFor(String channel) {
        return codecs.getOrDefault(channel, StandardCallCodec.INSTANCE);
    }

    /** Calls method on channel as Dart would, then runs the main looper. */
    public Reply invoke(String channel, String method, Object args) {
        StandardCallCodec codec = (StandardCallCodec) codecFor(channel);
        Reply r = new Reply();
        send(channel, codec.encodeMethodCall(new MethodCall(method, plain(args))), reply -> codec.decodeEnvelope(reply, r));
        idle();
        return r;
    }

    /** Sends value on a message channel in its codec; result is the decoded reply. */
    public Reply message(String channel, Object value) {
        BufferCodec codec = codecFor(channel);
        Reply r = new Reply();
        send(channel, codec.encode(value), reply -> r.success(codec.decode(reply)));
        idle();
        return r;
    }

    /** A message from the app: recorded, and answered with answers.get(channel) when present. */
    @Override
    public void dispatch(String channel, ByteBuffer message, codec.Reply reply) {
        BufferCodec codec = codecFor(channel);
        boolean method = codec instanceof StandardCallCodec;
        received.add(new Received(channel, method ? ((StandardCallCodec) codec).decodeMethodCall(message) : codec.decode(message)));
        if (!answers.containsKey(channel)) {
            reply.reply(null);
        } else {
            Object answer = answers.get(channel);
            reply.reply(method ? ((StandardCallCodec) codec).encodeSuccessEnvelope(answer) : codec.encode(answer));
        }
    }

    /** Runs the main looper's due tasks (Robolectric's ShadowLooper, looked up at run time). */
    public static void idle() {
        try {
            Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("DartSide needs Robolectric's main looper", e);
        }
    }

    /** JSON values as the standard codec carries them (Map, List, null). */
    public static Object plain(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
