/*
 * Robolectric tests that drive the app/fusion_auth channel through DartSide against a real
 * MainActivity router. They check the replies, the stored scheme code, token decoding and
 * validation, the launch of the scene activity and the one-time analytics setup. Tokens are
 * Base64-encoded JSON built by token(). A startLogin reply stays open until
 * FusionAuthProxy.notifyResult delivers a result on the main looper, which the tests drain with
 * idle().
 */
package fusion;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import analytics.AnalyticsSetup;
import com.dorsarix.fusion.auth.FusionAuthProxy;
import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;
import com.example.app.MainActivity;
import config.FusionConfig;
import dartside.DartSide;
import device.DeviceStore;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FusionLoginTest {
    private Application app;
    private DartSide dart;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The analytics flag and the event queue are static and outlive a single test, so both are
        // reset here; otherwise the count of 32804 messages would depend on which test ran first.
        AnalyticsSetup.initialized = false;
        workqueue.EventDispatcher.queue.clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DartSide sends method calls into the activity's router and returns a Reply whose result
        // and done fields show the answer.
        dart = new DartSide(activity.router);
    }

    @Test
    public void initStoresTheSchemeCodeAndTheOtherCallsAnswerAsWritten() {
        assertEquals(true, dart.invoke("app/fusion_auth", "init", Map.of("schemeCode", "S9")).result);
        assertEquals("S9", activity.getSchemeCode());
        // Without an authToken, startLogin answers with an error map and sets no login result.
        Map<?, ?> missing = (Map<?, ?>) dart.invoke("app/fusion_auth", "startLogin", Map.of("schemeCode", "S9")).result;
        assertEquals("Missing schemeCode or authToken", missing.get("error"));
        assertNull(activity.getFusionLoginResult());
        // preLogin answers success and still sets no login result.
        assertEquals(Map.of("success", true), dart.invoke("app/fusion_auth", "preLogin", null).result);
        assertNull(activity.getFusionLoginResult());
        assertEquals("Use startLogin", ((Map<?, ?>) dart.invoke("app/fusion_auth", "getAuthToken", null).result).get("error"));
        Map<?, ?> verify = (Map<?, ?>) dart.invoke("app/fusion_auth", "verifyToken", Map.of("token", "t")).result;
        assertEquals("Token verification runs on backend", verify.get("error"));
    }

    /**
     * Builds a token as JSON credentials whose expiredTime is absolute: the current time in ms
     * plus expiresInMs. The JSON is encoded as UTF-8 and then as Base64.
     */
    private static String token(long expiresInMs, String stsToken) throws Exception {
        JSONObject body = new JSONObject().put("stsToken", stsToken).put("bizToken", "biz")
                .put("accessKeyId", "id").put("accessKeySecret", "secret")
                .put("expiredTime", System.currentTimeMillis() + expiresInMs);
        return Base64.getEncoder().encodeToString(body.toString().getBytes("UTF-8"));
    }

    private DartSide.Reply startLogin(String token) {
        Map<String, Object> args = new HashMap<>();
        args.put("schemeCode", "SC1");
        args.put("authToken", token);
        args.put("templateId", "T7");
        return dart.invoke("app/fusion_auth", "startLogin", args);
    }

    /**
     * Each queued message is an Object array with an Integer id at index 0, and this counts the
     * messages whose id matches.
     */
    private int queued(int id) {
        int count = 0;
        for (Object[] message : workqueue.EventDispatcher.queue) {
            count += (Integer) message[0] == id ? 1 : 0;
        }
        return count;
    }

    @Test
    public void validTokenStartsAnalyticsAndSceneThenCallbackAnswers() throws Exception {
        DartSide.Reply login = startLogin(token(3_600_000, "sts-ok"));
        // The reply is not done yet, because startLogin waits for the auth result.
        assertFalse(login.done);
        // A valid token stores the scheme code as appkey, writes localJson/SC1/100005.json and
        // queues exactly one message with id 32804.
        assertEquals("SC1", DeviceStore.getValue(app, "appkey"));
        assertTrue(new File(app.getFilesDir(), "localJson/SC1/100005.json").exists());
        assertEquals(1, queued(32804));
        assertEquals("sts-ok", FusionConfig.get().credentials.stsToken);
        // The scene is FusionGraphAuthActivity, and the templateId argument is passed to it as the
        // customId extra.
        Intent scene = shadowOf(app).getNextStartedActivity();
        assertEquals(FusionGraphAuthActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("T7", scene.getStringExtra("customId"));
        // A second start while the first one is pending is refused.
        assertEquals("Login already in progress", ((Map) startLogin(token(3_600_000, "x")).result).get("error"));

        // The first notification wins and the later failure is ignored. The reply is filled only
        // after the main looper runs.
        FusionAuthProxy.notifyResult(true, "tok", null);
        FusionAuthProxy.notifyResult(false, null, "late");
        shadowOf(getMainLooper()).idle();
        assertEquals(true, ((Map) login.result).get("success"));
        assertEquals("tok", ((Map) login.result).get("token"));

        // A second start neither repeats the analytics setup nor its closing event.
        startLogin(token(3_600_000, "sts-2"));
        assertEquals(1, queued(32804));
    }

    @Test
    public void refusedTokensAnswerFailureWithoutScene() throws Exception {
        // Three rejected inputs: text that is not JSON, an empty stsToken, and a token that
        // expires in 240000 ms (4 minutes). A token that expires in 3600000 ms (1 hour) is
        // accepted elsewhere, so the minimum remaining lifetime lies between those two values.
        String unparseable = Base64.getEncoder().encodeToString("not json".getBytes("UTF-8"));
        String missingField = token(3_600_000, "");
        String expiringSoon = token(240_000, "sts");
        for (String bad : new String[] {unparseable, missingField, expiringSoon}) {
            DartSide.Reply login = startLogin(bad);
            shadowOf(getMainLooper()).idle();
            // bad is passed as the assertion message, so a failure names the token that caused it.
            assertEquals(bad, false, ((Map) login.result).get("success"));
            assertEquals("Token update failed", ((Map) login.result).get("error"));
        }
        // None of the refused tokens launched a scene.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void quitLoginDropsTheCallback() throws Exception {
        DartSide.Reply login = startLogin(token(3_600_000, "sts"));
        // quitLogin answers true, and after it a result notification no longer completes the
        // pending reply.
        assertEquals(true, dart.invoke("app/fusion_auth", "quitLogin", null).result);
        FusionAuthProxy.notifyResult(true, "tok", null);
        shadowOf(getMainLooper()).idle();
        assertFalse(login.done);
    }
}
