/*
 * Connects one named channel on a Messenger to a MethodCallHandler. Incoming binary messages are
 * decoded into MethodCall objects, and the handler's success, error or notImplemented answers are
 * encoded back into reply envelopes. Outgoing calls are encoded the same way, and their replies
 * are decoded into an optional callback. The codec chooses the binary or JSON format for both
 * directions.
 */
package channel;

import android.util.Log;

import codec.MethodCall;
import codec.MethodCallHandler;
import codec.Messenger;
import codec.Reply;
import codec.StandardCallCodec;

/** A named method channel: calls encoded by codec, carried by messenger. */
public final class MethodChannel {
    public final Messenger messenger;
    public final String name;
    public final StandardCallCodec codec;

    public MethodChannel(Messenger messenger, String name, StandardCallCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Decodes each incoming call for handler and encodes its answer; null unregisters. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new MethodResult() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String code, String errorMessage, Object details) {
                        reply.reply(codec.encodeErrorEnvelope(code, errorMessage, details));
                    }

                    @Override
                    public void notImplemented() {
                        // A null reply is what StandardCallCodec.decodeEnvelope turns into
                        // notImplemented on the calling side.
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // A decoding or handler failure still gets an answer, an error envelope with code
                // "error", so the caller does not wait for a reply that never comes.
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    /** Sends a call to the Dart side; callback, when given, gets the decoded answer. */
    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        // Without a callback no Reply object is passed to the messenger; with one, the envelope is
        // decoded into success, error or notImplemented on it.
        Reply reply = callback == null ? null : envelope -> codec.decodeEnvelope(envelope, callback);
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), reply);
    }
}
