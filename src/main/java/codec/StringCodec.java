/*
 * Converts between Java strings and byte buffers using UTF-8, both through static helpers and
 * through the BufferCodec instance methods that delegate to them; a null input yields null either
 * way.
 */
package codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class StringCodec implements BufferCodec {
    public static final StringCodec instance = new StringCodec();
    public static final Charset charset = Charset.forName("UTF8");

    public static String decodeBuffer(ByteBuffer buffer) {
        String result = null;
        if (buffer != null) {
            int len = buffer.remaining();
            int offset;
            byte[] bytes;
            // A heap buffer is decoded straight from its backing array, offset by arrayOffset plus
            // position, so its position does not move; a direct buffer is copied out, which
            // advances position to the limit.
            if (buffer.hasArray()) {
                bytes = buffer.array();
                offset = buffer.arrayOffset() + buffer.position();
            } else {
                bytes = new byte[len];
                buffer.get(bytes);
                offset = 0;
            }
            result = new String(bytes, offset, len, StringCodec.charset);
        }
        return result;
    }

    public static ByteBuffer encodeString(String s) {
        ByteBuffer buffer = null;
        if (s != null) {
            byte[] bytes = s.getBytes(StringCodec.charset);
            buffer = ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes);
        }
        return buffer;
    }

    @Override
    public final ByteBuffer encode(Object s) {
        return encodeString((String) s);
    }

    @Override
    public final Object decode(ByteBuffer buffer) {
        return StringCodec.decodeBuffer(buffer);
    }
}
