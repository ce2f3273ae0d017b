/*
 * Drives the Flutter platform channel of a fully started MainActivity from a simulated Dart side
 * and checks what each call changes on the window, the activity, the clipboard and the started
 * intents. Each test sends method calls through the call helper and reads the Reply, the decor
 * view or Robolectric shadows. One test registers a system-UI listener and reads the message sent
 * back to Dart.
 */
package systemchannels;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.TaskDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.HapticFeedbackConstants;
import android.view.View;

import codec.MethodCall;
import com.example.app.MainActivity;
import dartside.DartSide;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformChannelTest {
  MainActivity activity;
  DartSide dart;
  View decor;

  @Before
  public void setUp() {
    // setup() takes the activity through its lifecycle so the window and decor view exist before
    // the DartSide is attached to the activity's router.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    dart = new DartSide(activity.getRouter());
    decor = activity.getWindow().getDecorView();
  }

  /**
   * The Reply carries done, result, notImplemented, errorCode and errorMessage, which the tests
   * check in turn.
   */
  DartSide.Reply call(String method, Object args) {
    return dart.invoke("flutter/platform", method, args);
  }

  @Test
  public void systemChromeAndHapticsChangeTheWindow() throws Exception {
    // The expected visibility values are the flags each call is expected to write to the decor
    // view.
    assertTrue(call("SystemChrome.setEnabledSystemUIMode", "SystemUiMode.immersiveSticky").done);
    assertEquals(5894, decor.getSystemUiVisibility());
    call("SystemChrome.setEnabledSystemUIOverlays", new JSONArray().put("SystemUiOverlay.top"));
    assertEquals(1794, decor.getSystemUiVisibility());
    call("SystemChrome.setPreferredOrientations",
        new JSONArray().put("DeviceOrientation.landscapeLeft").put("DeviceOrientation.landscapeRight"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    call("SystemChrome.setSystemUIOverlayStyle",
        new JSONObject().put("statusBarColor", 0xFF112233).put("statusBarIconBrightness", "Brightness.dark"));
    assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());
    // Dark icon brightness is expected to add the light-status-bar flag on top of the overlay
    // flags set at the previous step.
    assertEquals(1794 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
    // Clearing the flags by hand shows that restoreSystemUIOverlays writes the last requested
    // flags back rather than keeping what the view holds.
    decor.setSystemUiVisibility(0);
    call("SystemChrome.restoreSystemUIOverlays", null);
    assertEquals(1794 | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
    call("SystemChrome.setApplicationSwitcherDescription",
        new JSONObject().put("label", "Chat").put("primaryColor", 0x123456));
    // The task description is read from the activity's field through reflection.
    TaskDescription description = ReflectionHelpers.getField(activity, "mTaskDescription");
    assertEquals("Chat", description.getLabel());
    // The colour was sent as 0x123456 with no alpha and is expected back as 0xFF123456, fully
    // opaque.
    assertEquals(0xFF123456, description.getPrimaryColor());
    call("HapticFeedback.vibrate", "HapticFeedbackType.heavyImpact");
    // A heavy impact is expected to be performed as a context click on the decor view.
    assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(decor).lastHapticFeedbackPerformed());
  }

  @Test
  public void clipboardShareAndPop() throws Exception {
    call("Clipboard.setData", new JSONObject().put("text", "hi"));
    ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
    assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("hi", ((JSONObject) call("Clipboard.getData", "text/plain").result).getString("text"));
    assertTrue(((JSONObject) call("Clipboard.hasStrings", null).result).getBoolean("value"));
    // A MIME type other than text/plain is answered with the error code "error" and no result.
    DartSide.Reply unknownFormat = call("Clipboard.getData", "text/html");
    assertEquals("error", unknownFormat.errorCode);
    assertNull(unknownFormat.result);
    call("Share.invoke", "hello");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the share intent, whose text extra holds the shared string.
    assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    call("SystemNavigator.pop", null);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void unknownMethodsAndValuesAnswerNotImplementedOrError() {
    // An unknown method is answered as not implemented, not as an error.
    assertTrue(call("SystemChrome.unknown", null).notImplemented);
    // Unknown enum names are errors whose message repeats the name sent.
    assertEquals("No such SoundType: SystemSoundType.boom", call("SystemSound.play", "SystemSoundType.boom").errorMessage);
    assertEquals("No such SystemUiMode: SystemUiMode.dim", call("SystemChrome.setEnabledSystemUIMode", "SystemUiMode.dim").errorMessage);
  }

  @Test
  public void systemUiVisibilityChangesAreSentToDart() throws Exception {
    call("SystemChrome.setSystemUIChangeListener", null);
    decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
    // The change is sent to Dart asynchronously, so pending work is drained before the last
    // received message is read.
    DartSide.idle();
    MethodCall sent = (MethodCall) dart.received.get(dart.received.size() - 1).message;
    assertEquals("SystemChrome.systemUIChange", sent.method);
    // With the fullscreen flag set, the first argument is expected to be false.
    assertFalse(((JSONArray) sent.arguments).getBoolean(0));
  }
}
