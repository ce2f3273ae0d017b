/*
 * Robolectric tests for the app's platform channels, called the way Dart calls them. call prefixes
 * the channel with app/ and builds the argument map from alternating keys and values. The tests
 * cover notification permission, showing and replying to notifications, the pending background
 * queue and foreground flag, APK install checks, battery and settings screens, package and
 * signature info, and captcha verification.
 */
package com.example.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.provider.Settings;
import dartside.DartSide;
import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    private MainActivity activity;
    private DartSide dart;
    private NotificationManager nm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getRouter());
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Expects an even count of arguments, with a String key before each value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private DartSide.Reply call(String channel, String method, Object... kv) {
        return dart.invoke("app/" + channel, method, args(kv));
    }

    @Test
    public void permissionRequestIsAnsweredOnceFromTheDialog() {
        DartSide.Reply r = call("notification_permission", "request");
        // The request waits for the permission dialog, so its reply is not done yet.
        assertFalse(r.done);
        assertEquals(activity.getREQUEST_NOTIFICATION_PERMISSION(), shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
        // A denied dialog result, followed by idling the main looper, completes the pending reply
        // with false.
        activity.onRequestPermissionsResult(activity.getREQUEST_NOTIFICATION_PERMISSION(), perms, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals(false, r.result);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is granted, a new request answers true without waiting.
        assertEquals(true, call("notification_permission", "request").result);
    }

    @Test
    public void initializeAndShowNotificationThenReply() throws Exception {
        assertEquals(true, call("notifications", "initialize").result);
        // initialize creates the message channel with a sound taken from a raw resource named
        // notification.
        assertTrue(nm.getNotificationChannel("myclaw_messages").getSound().toString().endsWith("/raw/notification"));
        // Without the notification permission, showNotification still answers true but posts
        // nothing.
        assertEquals(true, call("notifications", "showNotification", "body", "hi", "conversationId", "c1").result);
        assertEquals(0, shadowOf(nm).size());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Both are shown for one conversation, yet only one notification remains: its id is the
        // conversation id's hashCode, so the second replaces the first.
        call("notifications", "showNotification", "body", "first", "conversationId", "c1");
        call("notifications", "showNotification", "body", "second", "conversationId", "c1");
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification("c1".hashCode());
        assertEquals("MyClaw", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("second", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Notification.Action action = n.actions[0];
        assertEquals("Reply", action.title.toString());

        // Sending the Reply action without typed text leaves the notification in place.
        action.actionIntent.send(activity, 0, new Intent());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        Intent fill = new Intent();
        Bundle typed = new Bundle();
        typed.putCharSequence(NotificationReplyReceiverKt.KEY_TEXT_REPLY, "ok");
        // Attaches the typed text under the reply key, as the system would, so the receiver finds
        // it and clears the notification.
        android.app.RemoteInput.addResultsToIntent(action.getRemoteInputs(), fill, typed);
        action.actionIntent.send(activity, 0, fill);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());

        // The reply is queued as a pending background message. Draining returns it once and
        // empties the queue, so the second drain is empty.
        List<?> drained = (List<?>) call("background_messages", "drainPending").result;
        assertEquals(1, drained.size());
        assertEquals("ok", ((Map<?, ?>) drained.get(0)).get("content"));
        assertEquals("MyClaw", ((Map<?, ?>) drained.get(0)).get("conversationName"));
        assertTrue(((List<?>) call("background_messages", "drainPending").result).isEmpty());
    }

    @Test
    public void foregroundFlagAndUnparseableQueue() {
        call("background_messages", "setForeground", "foreground", true);
        android.content.SharedPreferences prefs = activity.getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("app_foreground", false));
        // A pending queue that is not valid JSON drains as an empty list instead of failing.
        prefs.edit().putString("pending_messages", "{broken").commit();
        assertTrue(((List<?>) call("background_messages", "drainPending").result).isEmpty());
    }

    @Test
    public void installApk() throws Exception {
        // Checks run in order: blank path, missing file, missing install permission. Only after
        // all three does the install start.
        assertEquals("INVALID_PATH", call("apk_install", "installApk", "path", " ").errorCode);
        File apk = new File(activity.getFilesDir(), "a.apk");
        assertEquals("FILE_NOT_FOUND", call("apk_install", "installApk", "path", apk.getPath()).errorCode);
        assertTrue(apk.createNewFile());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // Without permission to install from unknown sources, the call fails and opens the
        // settings screen for granting it.
        assertEquals("INSTALL_PERMISSION_REQUIRED", call("apk_install", "installApk", "path", apk.getPath()).errorCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("apk_install", "installApk", "path", apk.getPath()).result);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer receives a FileProvider content URI rather than a file path, with read
        // permission granted on it.
        assertEquals("content://com.example.app.fileprovider/files/a.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void batterySettingsOpenTheFirstResolvableScreen() {
        // Before any setup, both calls answer false and no activity is started.
        assertEquals(false, call("background_messages", "isIgnoringBatteryOptimizations").result);
        assertEquals(false, call("background_messages", "requestIgnoreBatteryOptimizations").result);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        // Registers a resolver for the general settings intent, so openBackgroundSettings finds a
        // screen it can open and starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), info);
        assertEquals(true, call("background_messages", "openBackgroundSettings").result);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Once the app is already exempt, the request answers true and opens nothing.
        shadowOf((android.os.PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, call("background_messages", "requestIgnoreBatteryOptimizations").result);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clientInfoGivesPackageAndSignatureMd5() throws Exception {
        // A three-byte signature goes into the package's signing info. The expected packageSign is
        // its MD5 digest as uppercase hex, two digits per byte.
        Signature sig = new Signature(new byte[] {1, 2, 3});
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[] {sig});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signing;
        Map<?, ?> info = (Map<?, ?>) call("fusion_auth", "getClientInfo").result;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sig.toByteArray())) md5.append(String.format("%02X", b));
        assertEquals("com.example.app", info.get("packageName"));
        assertEquals(md5.toString(), info.get("packageSign"));
    }

    @Test
    public void captchaVerifyAnswersFromTheListeners() {
        // verify with a captcha id succeeds, and its result contains that id. Without an id it
        // fails with a no captcha id error, and the activity keeps no captcha result.
        Map<?, ?> ok = (Map<?, ?>) call("captcha", "verify", "captchaId", "cap-1").result;
        assertEquals(true, ok.get("success"));
        assertTrue(String.valueOf(ok.get("result")).contains("cap-1"));
        Map<?, ?> failed = (Map<?, ?>) call("captcha", "verify").result;
        assertEquals(false, failed.get("success"));
        assertTrue(String.valueOf(failed.get("error")).contains("no captcha id"));
        assertNull(activity.getCaptchaResult());
    }
}
