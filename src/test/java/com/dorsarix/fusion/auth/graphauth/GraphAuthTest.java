/*
 * Robolectric tests for the graph captcha login screen and the monitor that records its events.
 * Before each test, the verify URL points at a local VerificationService, captcha cancelling is
 * off, and the monitor reporter exists. Screens are driven until they finish. Monitor output is
 * read as the joined content of uploaded and cached records, and each test looks only at what was
 * added after its starting snapshot.
 */
package com.dorsarix.fusion.auth.graphauth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import app.fusion.TaskRunnable;
import auth.AuthSession;
import com.dorsarix.fusion.auth.FusionAuthProxy;
import com.dorsarix.fusion.auth.logger.FusionMonitorStruct;
import com.example.app.MainActivity;
import com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client;
import com.nirvana.tools.logger.ACMMonitor;
import com.nirvana.tools.logger.model.ACMMonitorRecord;
import config.FusionConfig;
import dartside.DartSide;
import fusion.StsCredentials;
import graphcheck.ActivityHolder;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import monitor.MonitorHolder;
import monitor.MonitorReporter;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.MonitorEvents;
import verifyservice.VerificationService;

@RunWith(RobolectricTestRunner.class)
public class GraphAuthTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> answers = new ArrayList<>();
    private VerificationService service;

    @Before
    public void setUp() throws Exception {
        // This service uses the same secret that screen() puts into the credentials. A second
        // service with a different secret serves one case of the failure test.
        service = new VerificationService("secret");
        sdk.AuthConfig.verifyUrl = service.url();
        AlicomCaptcha4Client.userCancels = false;
        MonitorReporter.getInstance(app);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private static void until(FusionGraphAuthActivity screen) throws InterruptedException {
        // Gives up after 500 rounds of idling the main looper and sleeping 10 ms, about five
        // seconds, and then the assert fails if the screen is still open.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
    }

    /** Everything the monitor was handed so far, sent or still cached. */
    private static String reported() throws Exception {
        MonitorHolder holder = MonitorHolder.getInstance();
        // Waits for an empty task on the monitor executor, so records handed to it before this
        // call are in place when the lists are read.
        holder.executor.submit(() -> { }).get();
        StringBuilder sb = new StringBuilder();
        for (ACMMonitorRecord r : ((ACMMonitor) holder.monitor).uploaded) sb.append(r.content);
        // Cached records count too, so a record shows up whether or not it has been uploaded yet.
        if (holder.cache != null) for (Object r : (ArrayList<?>) holder.cache) sb.append(((ACMMonitorRecord) r).content);
        return sb.toString();
    }

    private FusionGraphAuthActivity screen() {
        // Puts the same credentials into both the config and the auth session, then registers a
        // callback that records each answer's success flag and token.
        StsCredentials c = new StsCredentials();
        c.accessKeySecret = "secret";
        c.stsToken = "sts";
        FusionConfig.get().credentials = c;
        AuthSession.getInstance().tokens = c;
        new FusionAuthProxy().setDorsarixFusionAuthCallBack((ok, token, error) -> answers.add(new Object[] {ok, token}));
        Intent intent = new Intent(app, FusionGraphAuthActivity.class).putExtra("GRAPH_UIMANAGER_ID", "g1").putExtra("customId", "n1");
        // Only create runs on this screen, not the full setup.
        return Robolectric.buildActivity(FusionGraphAuthActivity.class, intent).create().get();
    }

    @Test
    public void startedLoginPassesTheGraphCaptchaAndAnswersTheToken() throws Exception {
        String before = reported();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject token = new JSONObject().put("stsToken", "sts").put("bizToken", "biz-7").put("accessKeyId", "id")
                .put("accessKeySecret", "secret").put("expiredTime", System.currentTimeMillis() + 3600000);
        Map<String, Object> args = new HashMap<>();
        args.put("schemeCode", "scheme");
        // The auth token is the Base64 of the JSON token object. NO_WRAP keeps line breaks out of
        // it.
        args.put("authToken", Base64.encodeToString(token.toString().getBytes(), Base64.NO_WRAP));
        args.put("templateId", "100002");
        DartSide.Reply reply = new DartSide(main.getRouter()).invoke("app/fusion_auth", "startLogin", args);
        // startLogin opens the graph screen instead of answering at once. The started intent
        // carries the template id as its graph UI id.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("100002", started.getStringExtra("GRAPH_UIMANAGER_ID"));
        FusionGraphAuthActivity screen = Robolectric.buildActivity(FusionGraphAuthActivity.class, started).setup().get();
        until(screen);
        // The reply is awaited only after the screen has finished, since the login answers through
        // that screen.
        Map<?, ?> result = (Map<?, ?>) reply.await().result;
        assertEquals(true, result.get("success"));
        assertEquals("biz-7", result.get("token"));
        assertTrue(reported().substring(before.length()).contains("\"action\":\"fusion.authgraph.detect.request\""));
    }

    @Test
    public void otherVerdictFailedCallAndBadRequestCloseTheScreenAndFailTheLogin() throws Exception {
        String before = reported();
        VerificationService wrongSecret = new VerificationService("other");
        // Three cases in turn: a forged pass token against the matching service, a token against
        // the service with a different secret, and a body that is not JSON.
        String[] payloads = {"{\"pass_token\":\"forged\"}", "{\"pass_token\":\"x\"}", "not json"};
        for (int i = 0; i < payloads.length; i++) {
            if (i == 1) sdk.AuthConfig.verifyUrl = wrongSecret.url();
            answers.clear();
            FusionGraphAuthActivity screen = screen();
            screen.captchaClient.destroy();
            // The screen's captcha client is destroyed first, and each payload is then handed
            // straight to the screen through an ActivityHolder.
            new TaskRunnable(4, payloads[i], new ActivityHolder(screen)).run();
            until(screen);
            assertEquals(1, answers.size());
            assertEquals(false, answers.get(0)[0]);
        }
        wrongSecret.stop();
        String sent = reported().substring(before.length());
        // split returns one more piece than there are matches, hence the minus one. Each of the
        // three cases reports 110010, and two of them also report 900004.
        assertEquals(3, sent.split("\"code\":\"110010\"").length - 1);
        assertEquals(2, sent.split("\"code\":\"900004\"").length - 1);
    }

    @Test
    public void failedCaptchaClosesTheScreenAndFailsTheLogin() throws Exception {
        String before = reported();
        // With the captcha set to cancel, the screen closes without any payload.
        AlicomCaptcha4Client.userCancels = true;
        until(screen());
        assertEquals(false, answers.get(0)[0]);
        assertTrue(reported().substring(before.length()).contains("\"code\":\"110011\""));
    }

    @Test
    public void monitorSendsFiveAtATimeStampedWithTheStoredId() throws Exception {
        // null is passed because setUp already created the instance with the application.
        MonitorReporter reporter = MonitorReporter.getInstance(null);
        MonitorHolder holder = MonitorHolder.getInstance();
        // Called first to flush pending records, so the counts below see only the five new
        // reports.
        reported();
        new TaskRunnable(9, app, reporter).run();
        assertEquals(MonitorEvents.readId(app), reporter.id);
        List<ACMMonitorRecord> sent = ((ACMMonitor) holder.monitor).uploaded;
        int before = sent.size(), cached = holder.cache == null ? 0 : ((ArrayList<?>) holder.cache).size();
        // Five reports are uploaded together: the uploaded list grows by exactly five and the
        // cache ends at its starting size.
        for (int i = 0; i < 5; i++) reporter.report(new FusionMonitorStruct());
        reported();
        assertEquals(before + 5, sent.size());
        assertEquals(cached, ((ArrayList<?>) holder.cache).size());
        assertTrue(sent.get(sent.size() - 1).content.contains(reporter.id));
    }

    @Test
    public void firstRecordOnAFreshStartCarriesTheStoredId() throws Exception {
        app.getSharedPreferences("fusion_monitor", Context.MODE_PRIVATE).edit().putString("id", "stored-7").commit();
        // Clears the private static started flag by reflection, so the next report is treated as
        // the first after a fresh start.
        Field started = MonitorReporter.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(null, false);
        // The latch holds the monitor executor busy while the report is made. After release, the
        // id stored in preferences must still appear in the output.
        CountDownLatch busy = new CountDownLatch(1);
        MonitorHolder.getInstance().executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        MonitorReporter.getInstance(app).report(new FusionMonitorStruct());
        busy.countDown();
        assertTrue(reported().contains("\"monitorId\":\"stored-7\""));
    }
}
