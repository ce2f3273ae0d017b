package util;

import kotlin.ResultKt;

/**
 * Results in Kotlin's form: a failure is a boxed Throwable.
 */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** Rethrows the Throwable of a failure result; other values pass. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
