/*
 * Registers itself as the handler of the flutter/localization channel and answers only
 * Localization.getStringResource, passing the key and the locale argument to the PlatformBridge
 * held in handler; every other method is answered with notImplemented.
 */
package locale;

import channel.MethodResult;
import channel.MethodChannel;

import codec.MethodCall;
import codec.MethodCallHandler;
import codec.Messenger;
import codec.StandardCallCodec;

import embedding.PlatformBridge;

/** The localization channel: sends locales to Dart and answers its string-resource lookups. */
public final class LocaleTarget implements MethodCallHandler {
    /**
     * Must hold a PlatformBridge before the first lookup arrives, because onMethodCall casts it
     * and calls it.
     */
    public Object handler;
    public final Object invoker;

    public LocaleTarget(Messenger messenger) {
        MethodChannel channel = new MethodChannel(messenger, "flutter/localization", StandardCallCodec.JSON);
        channel.setMethodCallHandler(this);
        invoker = channel;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if (!call.method.equals("Localization.getStringResource")) {
            result.notImplemented();
            return;
        }
        String key = call.argument("key");
        // A missing key is answered with an error, and no lookup is made.
        if (key == null) {
            result.error("error", "No value for key", null);
            return;
        }
        result.success(((PlatformBridge) handler).getLocalizedString(key, call.argument("locale")));
    }
}
