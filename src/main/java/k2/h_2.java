package k2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parameter checks.
 */
public final class h_2 {
    private h_2() {
    }

    /** Throws a NullPointerException naming the parameter when its value is null. */
    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
