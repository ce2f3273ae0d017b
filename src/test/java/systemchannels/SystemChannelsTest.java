/*
 * Covers the smaller Flutter channels (mouse cursor, restoration, sensitive content, key events,
 * spell check, platform views) against a started MainActivity, plus the dial-key check in
 * PlatformBridge. The activity controller is kept so that one test can recreate the activity and
 * attach a fresh DartSide to the new router.
 */
package systemchannels;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.PointerIcon;
import android.view.View;

import com.example.app.MainActivity;
import dartside.DartSide;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import embedding.PlatformBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SystemChannelsTest {
  /**
   * Kept as a field so the restoration test can recreate the activity.
   */
  ActivityController<MainActivity> controller;
  DartSide dart;
  View decor;

  @Before
  public void setUp() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    dart = new DartSide(controller.get().getRouter());
    decor = controller.get().getWindow().getDecorView();
  }

  @Test
  public void mouseCursorSetsThePointerIcon() {
    // Kind "click" is expected to become the hand pointer icon, and the call is answered with
    // true.
    assertEquals(true, dart.invoke("flutter/mousecursor", "activateSystemCursor", Collections.singletonMap("kind", "click")).result);
    assertEquals(PointerIcon.TYPE_HAND, decor.getPointerIcon().getType());
  }

  @Test
  public void restorationDataSurvivesRecreationAndGetWaitsForEngineData() {
    byte[] bytes = {1, 2, 3};
    dart.invoke("flutter/restoration", "put", bytes);
    // Recreation replaces the activity, so a new DartSide has to be built on the new activity's
    // router.
    controller.recreate();
    DartSide after = new DartSide(controller.get().getRouter());
    assertArrayEquals(bytes, (byte[]) ((Map) after.invoke("flutter/restoration", "get", null).result).get("data"));

    // After this store is created, the test expects a get to stay unanswered until
    // setRestorationData supplies the data, and then to be answered with it.
    RestorationStore store = new RestorationStore(controller.get().getExecutor(), true);
    DartSide.Reply deferred = after.invoke("flutter/restoration", "get", null);
    assertFalse(deferred.done);
    store.setRestorationData(bytes);
    assertTrue(store.frameworkRequested && deferred.done);
    assertArrayEquals(bytes, (byte[]) ((Map) deferred.result).get("data"));
  }

  @Test
  public void sensitiveContentIsSetOnTheWindow() {
    String channel = "flutter/sensitivecontent";
    // Value 1 is expected to map to the sensitive setting and to be reported back as 1 by the
    // getter.
    assertTrue(dart.invoke(channel, "SensitiveContent.setContentSensitivity", 1).done);
    assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, decor.getContentSensitivity());
    assertEquals(1, dart.invoke(channel, "SensitiveContent.getContentSensitivity", null).result);
    assertEquals(true, dart.invoke(channel, "SensitiveContent.isSupported", null).result);
    assertEquals("Unknown content sensitivity: 7", dart.invoke(channel, "SensitiveContent.setContentSensitivity", 7).errorMessage);
  }

  @Test
  public void keyEventSpellcheckAndPlatformViewChannels() throws Exception {
    controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    // The key event reaches Dart as a JSON message whose type and keyCode are checked.
    JSONObject key = (JSONObject) dart.received.get(dart.received.size() - 1).message;
    assertEquals("keydown", key.getString("type"));
    assertEquals(KeyEvent.KEYCODE_A, key.getInt("keyCode"));
    // The locale is sent as "en-US" and the error is expected to name it with an underscore.
    assertEquals("No spell checker is available for en_US",
        dart.invoke("flutter/spellcheck", "SpellCheck.initiateSpellCheck", Arrays.asList("en-US", "helo")).errorMessage);
    // Disposing an id that was never created still completes the call; it is only logged under the
    // PlatformViewsController2 tag.
    assertTrue(dart.invoke("flutter/platform_views_2", "dispose", 5).done);
    assertEquals("Disposing unknown platform view with id: 5", ShadowLog.getLogsForTag("PlatformViewsController2").get(0).msg);
  }

  @Test
  public void dialKeysAreDigitsHashAndStar() {
    // Digits, '#' and '*' count as dial keys; letters and '+' do not.
    assertTrue(PlatformBridge.isDialKey('7') && PlatformBridge.isDialKey('#') && PlatformBridge.isDialKey('*'));
    assertFalse(PlatformBridge.isDialKey('a') || PlatformBridge.isDialKey('+'));
  }
}
