package compat;

import android.os.Handler;
import android.os.Looper;

/**
 * API 28 helper: a Handler whose messages are asynchronous.
 */
public final class HandlerApi28 {
    private HandlerApi28() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
