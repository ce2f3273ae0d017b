package io;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class Closeables {
    /** Closes the resource; a failure to close is added to the pending error, if there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (IOException closeError) {
            if (cause == null) {
                throw new UncheckedIOException(closeError);
            }
            cause.addSuppressed(closeError);
        } catch (RuntimeException | Error closeError) {
            if (cause == null) {
                throw closeError;
            }
            cause.addSuppressed(closeError);
        }
    }
}
