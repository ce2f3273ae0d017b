package codec;

import java.nio.ByteBuffer;

/** Converts one value to the bytes of a message and back. */
public interface BufferCodec {
    ByteBuffer encode(Object message);

    Object decode(ByteBuffer message);
}
