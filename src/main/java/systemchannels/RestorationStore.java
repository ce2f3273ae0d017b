package systemchannels;

import channel.MethodResult;
import channel.MethodChannel;
import codec.Messenger;
import codec.StandardCallCodec;

import java.util.HashMap;

import embedding.PlatformBridge;

/**
 * The "flutter/restoration" channel's state (PlatformBridge kind 11). With waitForData, a "get"
 * is answered only once the engine has supplied its data through setRestorationData.
 */
public final class RestorationStore {
  public Object data;
  public boolean frameworkRequested;
  public boolean engineHasData;
  public final boolean waitForData;
  public MethodResult pendingReply;

  public RestorationStore(Messenger messenger, boolean waitForData) {
    this.waitForData = waitForData;
    new MethodChannel(messenger, "flutter/restoration", StandardCallCodec.INSTANCE)
        .setMethodCallHandler(new PlatformBridge(11, this));
  }

  public static HashMap<String, Object> packageData(byte[] data) {
    HashMap<String, Object> packaged = new HashMap<>();
    packaged.put("enabled", true);
    packaged.put("data", data);
    return packaged;
  }

  /** The engine's data (for example from the saved instance state); answers a deferred "get". */
  public void setRestorationData(byte[] bytes) {
    engineHasData = true;
    data = bytes;
    if (pendingReply != null) {
      pendingReply.success(packageData(bytes));
      pendingReply = null;
    }
  }
}
