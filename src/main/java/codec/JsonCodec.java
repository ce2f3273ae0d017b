/*
 * Turns a single value into UTF-8 JSON text and back, by way of StringCodec; null maps to a null
 * buffer in both directions.
 */
package codec;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Encodes one value as UTF-8 JSON text, as the Dart side's JSON message codec does. */
public final class JsonCodec implements BufferCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        // wrap turns maps, collections and arrays into JSON types. A bare string must still be
        // quoted by hand, or the text a would be written without its quotes.
        Object wrapped = JSONObject.wrap(message);
        return StringCodec.encodeString(wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped));
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        try {
            // nextValue reads any JSON value, so a bare number, string or boolean decodes as well
            // as an object or array.
            return new JSONTokener(StringCodec.decodeBuffer(message)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
