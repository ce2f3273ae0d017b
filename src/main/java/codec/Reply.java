package codec;

import java.nio.ByteBuffer;

/** Receives the reply to a message; a null reply means that no handler answered. */
public interface Reply {
    void reply(ByteBuffer reply);
}
