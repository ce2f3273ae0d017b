/*
 * Runs the platform channel with the JSON method codec and turns the framework's enum names into
 * Android values. The constructor registers a PlatformBridge as the call handler. The static
 * helpers turn an orientation list into one screen-orientation constant, overlay names into
 * UiOverlay values, a UI-mode name into a number from 1, and a style object into a ChromeStyle.
 * Names are matched with PlatformEnums.indexOf against fixed arrays, so each array's order sets
 * the resulting values.
 */
package channel;

import android.content.pm.ActivityInfo;

import codec.Messenger;
import codec.StandardCallCodec;

import embedding.PlatformEnums;

import java.util.ArrayList;

import embedding.PlatformBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import systemchannels.ChromeStyle;
import systemchannels.UiOverlay;

/**
 * The "flutter/platform" channel (JSON method codec). Calls go to PlatformBridge kind 9, which
 * hands them to handler, the PlatformBridge whose delegate is the PlatformPlugin.
 */
public final class SystemChannel {
  /**
   * Index i gives the bit 1 << i: portraitUp 1, landscapeLeft 2, portraitDown 4, landscapeRight 8.
   * The switch in decodeOrientations depends on this order.
   */
  static final String[] ORIENTATIONS = {"DeviceOrientation.portraitUp",
      "DeviceOrientation.landscapeLeft", "DeviceOrientation.portraitDown",
      "DeviceOrientation.landscapeRight"};
  /**
   * This order sets decodeUiMode's result, which is the index plus one.
   */
  static final String[] UI_MODES = {"SystemUiMode.leanBack", "SystemUiMode.immersive",
      "SystemUiMode.immersiveSticky", "SystemUiMode.edgeToEdge"};

  /**
   * Not assigned in this class.
   */
  public Object handler;
  public final MethodChannel channel;

  public SystemChannel(Messenger messenger) {
    channel = new MethodChannel(messenger, "flutter/platform", StandardCallCodec.JSON);
    // The handler is registered in the constructor, so calls are handled from the moment the
    // channel exists.
    channel.setMethodCallHandler(new PlatformBridge(9, this));
  }

  /** Tells the framework whether the system overlays are visible. */
  public void systemChromeChanged(boolean overlaysAreVisible) {
    // The argument is a one-element JSON array holding the visibility flag, and no reply callback
    // is requested.
    channel.invokeMethod("SystemChrome.systemUIChange", new JSONArray().put(overlaysAreVisible), null);
  }

  /** The preferred orientations as one ActivityInfo.SCREEN_ORIENTATION_* value. */
  public static int decodeOrientations(SystemChannel channel, JSONArray encoded)
      throws JSONException, NoSuchFieldException {
    int mask = 0;
    // This is the bit of the first listed orientation, used when the set matches none of the
    // combined constants.
    int first = -1;
    for (int i = 0; i < encoded.length(); i++) {
      int bit = 1 << PlatformEnums.indexOf(ORIENTATIONS, encoded.getString(i), "DeviceOrientation");
      mask |= bit;
      // Only the first entry sets first; a repeated name sets the same bit in mask again and
      // changes nothing.
      if (first == -1) {
        first = bit;
      }
    }
    switch (mask) {
      // An empty list states no preference.
      case 0:
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      // Mask 5 is portraitUp plus portraitDown, so both portrait directions follow the sensor; 10
      // is both landscapes and 15 is all four.
      case 5:
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
      case 10:
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
      case 15:
        return ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
      default:
        // Any other combination takes the first orientation listed.
        switch (first) {
          case 1:
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          case 2:
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          case 4:
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          // This remaining case is first == 8, landscapeRight. For example, [landscapeRight,
          // portraitUp] gives mask 9, which is not a combined case, so first 8 yields reverse
          // landscape; [portraitUp, landscapeLeft] gives mask 3 and first 1, which yields
          // portrait.
          default:
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
    }
  }

  public static ArrayList decodeOverlays(SystemChannel channel, JSONArray encoded)
      throws JSONException, NoSuchFieldException {
    // Holds one UiOverlay per name in list order; an empty array gives an empty list.
    ArrayList<UiOverlay> overlays = new ArrayList<>();
    for (int i = 0; i < encoded.length(); i++) {
      overlays.add(UiOverlay.fromValue(encoded.getString(i)));
    }
    return overlays;
  }

  /** 1 lean back, 2 immersive, 3 immersive sticky, 4 edge to edge. */
  public static int decodeUiMode(SystemChannel channel, String encoded)
      throws JSONException, NoSuchFieldException {
    // For example, "SystemUiMode.immersive" is index 1 and so gives 2.
    return PlatformEnums.indexOf(UI_MODES, encoded, "SystemUiMode") + 1;
  }

  public static ChromeStyle decodeOverlayStyle(SystemChannel channel, JSONObject encoded)
      throws JSONException, NoSuchFieldException {
    // Each field stays null where its key is absent or null, so an unset value can be told apart
    // from a set one.
    ChromeStyle style = new ChromeStyle();
    style.statusBarColor = color(encoded, "statusBarColor");
    style.statusBarIconsDark = darkIcons(encoded, "statusBarIconBrightness");
    style.navigationBarColor = color(encoded, "systemNavigationBarColor");
    style.navigationBarIconsDark = darkIcons(encoded, "systemNavigationBarIconBrightness");
    style.navigationBarDividerColor = color(encoded, "systemNavigationBarDividerColor");
    return style;
  }

  static Integer color(JSONObject encoded, String key) throws JSONException {
    // isNull is true both for a missing key and for JSON null.
    return encoded.isNull(key) ? null : encoded.getInt(key);
  }

  static Boolean darkIcons(JSONObject encoded, String key) throws JSONException, NoSuchFieldException {
    if (encoded.isNull(key)) {
      return null;
    }
    // Only "Brightness.dark", index 1, gives true; "Brightness.light" gives false.
    return PlatformEnums.indexOf(new String[] {"Brightness.light", "Brightness.dark"}, encoded.getString(key), "Brightness") == 1;
  }
}
