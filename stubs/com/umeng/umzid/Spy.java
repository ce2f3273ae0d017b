// Stand-in for the device-id SDK (it can't be had): one random id per process.
package com.umeng.umzid;

import java.util.UUID;

public final class Spy {
    private static final String NATIVE_ID = UUID.randomUUID().toString();

    public static String getNativeID() {
        return NATIVE_ID;
    }
}
