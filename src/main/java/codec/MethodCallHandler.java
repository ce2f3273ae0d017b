package codec;

import channel.MethodResult;

/** Handles the calls that arrive on a method channel. */
public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
