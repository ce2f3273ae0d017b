/*
 * Robolectric tests for analytics. Each test writes cloud config flags into shared preferences,
 * starts the main activity, and calls startLogin through the Dart-side bridge. It then pauses and
 * resumes the screen and counts what the shared EventDispatcher queue holds. A separate test feeds
 * advertising ids through OaidFetcher and checks which one stays cached.
 */
package analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.example.app.MainActivity;
import dartside.DartSide;
import oaid.OaidFetcher;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Application app;

    @Before
    public void setUp() {
        // Both the setup flag and the queue are static, so a test sees state from earlier tests
        // unless it resets them here.
        AnalyticsSetup.initialized = false;
        workqueue.EventDispatcher.queue.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private int exitMessages() {
        int count = 0;
        for (Object[] message : workqueue.EventDispatcher.queue) {
            // Counts only messages whose id is 8210 and ignores every other queued message.
            count += (Integer) message[0] == 8210 ? 1 : 0;
        }
        return count;
    }

    private void leaveAndCome(ActivityController<MainActivity> screen) {
        screen.pause();
        // Runs the main-looper tasks that fall due within one second, so anything posted with a
        // delay on pause fires before resume.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.resume();
    }

    private ActivityController<MainActivity> startAnalytics(boolean sendOnExit) {
        // commit writes synchronously, so the flags are stored before the activity is built.
        app.getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit().putBoolean("header_first_resume", true)
                .putBoolean("header_ekv_send_on_exit", sendOnExit).commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("schemeCode", "AK");
        args.put("authToken", "eA==");
        new DartSide(screen.get().router).invoke("app/fusion_auth", "startLogin", args);
        return screen;
    }

    @Test
    public void goingToBackgroundQueuesExitMessageOnce() {
        ActivityController<MainActivity> screen = startAnalytics(true);
        leaveAndCome(screen);
        // The second round checks that a later pause queues nothing more, so the count stays at 1.
        leaveAndCome(screen);
        assertEquals(1, exitMessages());
        assertEquals(AnalyticsSession.id, app.getSharedPreferences("session_cache", Context.MODE_PRIVATE).getString("session_id", null));
    }

    @Test
    public void exitMessageWaitsForCloudSwitch() {
        ActivityController<MainActivity> screen = startAnalytics(false);
        leaveAndCome(screen);
        assertEquals(0, exitMessages());
    }

    @Test
    public void oaidIsCachedOnceIgnoringCase() {
        SharedPreferences cache = app.getSharedPreferences("umeng_oaid", Context.MODE_PRIVATE);
        // Trace: Ab-12 is cached first. AB-12 differs only in case and leaves it in place, and the
        // empty id leaves it too. Only cd-34 replaces it, which is checked after the loop.
        for (String oaid : new String[] {"Ab-12", "AB-12", "", "cd-34"}) {
            Settings.Secure.putString(app.getContentResolver(), "advertising_id", oaid);
            new OaidFetcher(app, false).run();
            if (!oaid.equals("cd-34")) {
                assertEquals("Ab-12", cache.getString("key_umeng_sp_oaid", null));
            }
        }
        assertEquals("cd-34", cache.getString("key_umeng_sp_oaid", null));
    }
}
