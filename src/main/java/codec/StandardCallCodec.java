/*
 * Encodes and decodes method calls, success envelopes and error envelopes for a method channel, in
 * the binary format or as JSON. The kind set at construction picks the path in each method: kind 1
 * hands JSON objects and arrays to JsonCodec, and kind 0 writes values through writeValue into a
 * byte stream and reads them back with readValue. A binary envelope starts with 0 for success or 1
 * for error; a JSON one is a one-element or three-element array. The decoders reject trailing
 * bytes, so a malformed message fails with IllegalArgumentException.
 */
package codec;

import channel.MethodResult;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The method codec of a channel. Kind 0 is the standard binary message format: a type byte, then
 * the value in little-endian order, sizes in one byte (below 254), or 254 and two bytes, or 255 and
 * four bytes, numbers aligned to their width. Kind 1 carries the same calls and envelopes as JSON.
 */
public final class StandardCallCodec implements BufferCodec {
    public static final StandardCallCodec INSTANCE = new StandardCallCodec(0);
    public static final StandardCallCodec JSON = new StandardCallCodec(1);

    /**
     * 1 means JSON; any other value takes the binary path, since only 1 is tested.
     */
    public final int kind;

    public StandardCallCodec(int kind) {
        this.kind = kind;
    }

    @Override
    public ByteBuffer encode(Object message) {
        if (kind == 1) {
            return JsonCodec.INSTANCE.encode(message);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        return toBuffer(stream);
    }

    @Override
    public Object decode(ByteBuffer message) {
        // A null message goes to JsonCodec even for the binary kind, and JsonCodec returns null
        // for it.
        if (kind == 1 || message == null) {
            return JsonCodec.INSTANCE.decode(message);
        }
        // The order is set here because readValue reads multi-byte numbers in the buffer's order.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readValue(message);
        // Extra bytes after one value mean the message was not a single value.
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        if (kind == 1) {
            // A JSON call is {"method": name, "args": arguments}.
            return JsonCodec.INSTANCE.encode(json("method", call.method, "args", call.arguments));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A binary call is the method name as a string value followed by the arguments value, with
        // nothing after them.
        writeValue(stream, call.method);
        writeValue(stream, call.arguments);
        return toBuffer(stream);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        if (kind == 1) {
            Object json = JsonCodec.INSTANCE.decode(message);
            if (json instanceof JSONObject && ((JSONObject) json).opt("method") instanceof String) {
                Object args = ((JSONObject) json).opt("args");
                // A JSON null args becomes Java null, the same as a binary call with null
                // arguments.
                return new MethodCall(((JSONObject) json).optString("method"), args == JSONObject.NULL ? null : args);
            }
            throw new IllegalArgumentException("Invalid method call: " + json);
        }
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(message);
        Object arguments = readValue(message);
        // Both values must be present, the first must be a string, and together they must use up
        // the whole buffer.
        if (method instanceof String && !message.hasRemaining()) {
            return new MethodCall((String) method, arguments);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        if (kind == 1) {
            // A JSON success is [result]; a binary one is the flag byte 0 followed by the result
            // value.
            return JsonCodec.INSTANCE.encode(new JSONArray().put(JSONObject.wrap(result)));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        writeValue(stream, result);
        return toBuffer(stream);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        if (kind == 1) {
            // wrap turns a null message or null details into JSON null, so the array keeps its
            // three entries.
            return JsonCodec.INSTANCE.encode(new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details)));
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        writeValue(stream, code);
        writeValue(stream, message);
        writeValue(stream, details);
        return toBuffer(stream);
    }

    /** Hands a reply envelope to result; a null envelope means no handler answered. */
    public void decodeEnvelope(ByteBuffer envelope, MethodResult result) {
        if (envelope == null) {
            // This pairs with MethodChannel replying null when a call is not implemented.
            result.notImplemented();
        } else if (kind == 1) {
            Object json = JsonCodec.INSTANCE.decode(envelope);
            // A reply that is not an array is treated as empty, and so falls through to the
            // invalid-envelope error.
            JSONArray array = json instanceof JSONArray ? (JSONArray) json : new JSONArray();
            // One element is a success, and three elements with a string first element are an
            // error; for example, ["bad", null, null] calls error("bad", null, null).
            if (array.length() == 1) {
                result.success(unwrap(array.opt(0)));
            } else if (array.length() == 3 && array.opt(0) instanceof String) {
                result.error(array.optString(0), (String) unwrap(array.opt(1)), unwrap(array.opt(2)));
            } else {
                throw new IllegalArgumentException("Invalid envelope: " + json);
            }
        } else {
            envelope.order(ByteOrder.LITTLE_ENDIAN);
            // The first byte is the success or error flag.
            byte flag = envelope.get();
            if (flag == 0) {
                Object value = readValue(envelope);
                if (!envelope.hasRemaining()) {
                    result.success(value);
                    return;
                }
            } else if (flag == 1) {
                Object code = readValue(envelope);
                Object message = readValue(envelope);
                Object details = readValue(envelope);
                // An error needs a string code, a string or null message and no trailing bytes;
                // any other layout falls through to "Envelope corrupted".
                if (code instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
                    result.error((String) code, (String) message, details);
                    return;
                }
            }
            throw new IllegalArgumentException("Envelope corrupted");
        }
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static JSONObject json(String k1, Object v1, String k2, Object v2) {
        try {
            // put throws only for values it cannot store, such as non-finite numbers, and that is
            // rethrown as IllegalArgumentException.
            return new JSONObject().put(k1, JSONObject.wrap(v1)).put(k2, JSONObject.wrap(v2));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The bytes written so far, in a direct buffer whose position is at their end. */
    private static ByteBuffer toBuffer(ByteArrayOutputStream stream) {
        // The direct buffer is sized exactly to the bytes written.
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer;
    }

    private static void writeSize(ByteArrayOutputStream stream, int size) {
        // For example, 300 is written as 254, 0x2C, 0x01, and 70000, being above 0xffff, as 255
        // followed by four bytes.
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeLong(stream, size, 2);
        } else {
            stream.write(255);
            writeLong(stream, size, 4);
        }
    }

    private static void writeLong(ByteArrayOutputStream stream, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // The low byte comes first, which gives little-endian order; write keeps only the low
            // 8 bits of each int.
            stream.write((int) (value >>> (8 * i)));
        }
    }

    private static void writeAlignment(ByteArrayOutputStream stream, int alignment) {
        // Pads with zeros up to a multiple of alignment counted from the start of the message,
        // which matches readAlignment's use of the buffer position when reading starts at 0.
        while (stream.size() % alignment != 0) {
            stream.write(0);
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    public static void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            // true is type 1 and false is type 2, with no payload.
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            // Integer, Short and Byte are all widened to a 4-byte int of type 3, so they decode as
            // Integer.
            writeLong(stream, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            stream.write(4);
            writeLong(stream, (Long) value, 8);
        } else if (value instanceof Float || value instanceof Double) {
            // Float is widened to double, so it decodes as a Double.
            stream.write(6);
            // The type byte comes first, then zeros up to the next 8-byte boundary; a type byte at
            // offset 0 is followed by seven pad bytes before the double.
            writeAlignment(stream, 8);
            writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof BigInteger) {
            stream.write(5);
            // BigInteger is sent as its hexadecimal text, so 255 is sent as "ff", and readValue
            // parses it back with radix 16.
            writeBytes(stream, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof CharSequence) {
            stream.write(7);
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(8);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            int[] array = (int[]) value;
            stream.write(9);
            // The length comes before the padding, so the reader reads the size first and then
            // aligns, as readValue does.
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (int n : array) {
                writeLong(stream, n, 4);
            }
        } else if (value instanceof long[]) {
            long[] array = (long[]) value;
            stream.write(10);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (long n : array) {
                writeLong(stream, n, 8);
            }
        } else if (value instanceof double[]) {
            double[] array = (double[]) value;
            stream.write(11);
            writeSize(stream, array.length);
            writeAlignment(stream, 8);
            for (double n : array) {
                writeLong(stream, Double.doubleToLongBits(n), 8);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(12);
            writeSize(stream, list.size());
            for (Object item : list) {
                // Elements, keys and values recurse through writeValue, so nested values follow
                // the same rules.
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(13);
            writeSize(stream, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else if (value instanceof float[]) {
            float[] array = (float[]) value;
            stream.write(14);
            writeSize(stream, array.length);
            writeAlignment(stream, 4);
            for (float n : array) {
                writeLong(stream, Float.floatToIntBits(n), 4);
            }
        } else {
            // Any type not handled above throws, naming the value and its class.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int readSize(ByteBuffer buffer) {
        // Masked to 0..255 because get returns a signed byte; 254 and 255 mark the two-byte and
        // four-byte forms.
        int size = buffer.get() & 0xff;
        if (size == 254) {
            // getChar reads two bytes as an unsigned value from 0 to 65535.
            return buffer.getChar();
        }
        return size == 255 ? buffer.getInt() : size;
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }

    private static void readAlignment(ByteBuffer buffer, int alignment) {
        // The alignment is measured from the buffer position, which matches the writer's offset
        // from the stream start when the message begins at position 0.
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    /** Reads one value of the standard format; buffer must be little-endian. */
    public static Object readValue(ByteBuffer buffer) {
        // An empty or used-up buffer cannot hold a type byte.
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        // The type byte is read signed, so any byte above 127 is negative and reaches the default
        // case.
        int type = buffer.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 5:
                // The type 5 text is hexadecimal, matching writeValue.
                return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
            case 6:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 9: {
                int[] array = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                // The view takes this buffer's byte order and starts at its position but does not
                // move it, so the position is advanced by hand on the next line.
                buffer.asIntBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            case 10: {
                long[] array = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asLongBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case 11: {
                double[] array = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                buffer.asDoubleBuffer().get(array);
                buffer.position(buffer.position() + 8 * array.length);
                return array;
            }
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    // Each element is a full value with its own type byte.
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                // A repeated key keeps the value that came last on the wire.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key is read before the value because Java evaluates arguments from left
                    // to right.
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            case 14: {
                float[] array = new float[readSize(buffer)];
                readAlignment(buffer, 4);
                buffer.asFloatBuffer().get(array);
                buffer.position(buffer.position() + 4 * array.length);
                return array;
            }
            default:
                // This covers any unknown type byte, including negative ones.
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
