/*
 * Tests the background message check end to end, from Dart's configure call through WorkManager
 * scheduling to HTTP requests against a local AppServer and the notifications and pending messages
 * that result. Time moves by idling the Robolectric main looper, and pass then waits until the
 * work store reports no running work. A second group of tests drives the work internals directly
 * (the serial executor, a throwing worker, expedited and cancelled periodic work) and counts
 * worker runs in a static counter.
 */
package work;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import appserver.AppServer;
import com.example.app.MainActivity;
import dartside.DartSide;
import futures.SettableFuture;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import model.WorkSpec;
import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import workimpl.*;
import workutil.*;

@RunWith(RobolectricTestRunner.class)
public class WorkPipelineTest {
    /**
     * The unique work name under which the scheduled check is stored.
     */
    private static final String NAME = "myclaw_proactive_message_check";
    /**
     * Static and volatile because workers are constructed by the work framework and run on
     * background threads, so the tests can't reach an instance.
     */
    private static volatile int runs;
    private Application app;
    private DartSide dart;
    private AppServer server;
    private WorkManagerImpl wm;

    public static class Counting extends Worker {
        public Counting(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public WorkerResult doWork() {
            // A negative attempt count lets a test force doWork to throw.
            if (workerParams.runAttemptCount < 0) throw new IllegalStateException("boom");
            runs++;
            return WorkerResult.success();
        }
    }

    public static class Shown extends Counting {
        public Shown(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public SettableFuture getForegroundInfoAsync() {
            SettableFuture info = new SettableFuture();
            info.set(new ForegroundInfo(5, new Notification()));
            return info;
        }
    }

    @Before
    public void setUp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        // Granted so that posting notifications is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        dart = new DartSide(activity.getRouter());
        Map<String, List<String>> queued = new HashMap<>();
        queued.put("1", Arrays.asList("Hello"));
        queued.put("2", Arrays.asList("Hi"));
        // Port 0 picks a free port; device id 7 and token "tok" must match what configure sends,
        // and conversations "1" and "2" each have one queued message.
        server = new AppServer(0, 7, "tok", queued);
        wm = WorkManagerImpl.getInstance(app);
        // Reset because the counter is static and would otherwise carry over between tests.
        runs = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DartSide.Reply call(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        // The arguments alternate key and value; an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        return dart.invoke("app/background_messages", method, args);
    }

    private DartSide.Reply configure(String token, String... ids) {
        List<Map<String, Object>> conversations = new ArrayList<>();
        for (String id : ids) conversations.add(Collections.singletonMap("id", id));
        // Each conversation id becomes a map with the single key "id".
        return call("configure", "baseUrl", server.url() + "/", "deviceId", 7, "authToken", token, "conversations", conversations);
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about five seconds, idling the main looper each
     * round so main-thread posts can run; the final assertion fails the test on a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private WorkSpec spec() {
        // Read under the store's lock because background threads change the store.
        synchronized (wm.store.lock) {
            return wm.store.named.get(NAME);
        }
    }

    private void pass(Duration time) throws InterruptedException {
        // Advances the main looper's clock by the given time, then waits until no work is running,
        // so the assertions that follow see finished runs.
        shadowOf(getMainLooper()).idleFor(time);
        await(() -> {
            synchronized (wm.store.lock) {
                return wm.store.running.isEmpty();
            }
        });
    }

    private JSONArray prefs(String key) throws Exception {
        SharedPreferences p = app.getSharedPreferences("myclaw_proactive_background", Context.MODE_PRIVATE);
        // A key that has not been written reads as an empty array.
        return new JSONArray(p.getString(key, "[]"));
    }

    @Test
    public void configureSchedulesTheCheckThatDeliversMessages() throws Exception {
        // The blank id is dropped, so only two conversations are saved.
        assertEquals(true, configure("tok", "1", " ", "2").result);
        assertEquals(2, prefs("conversations").length());
        await(() -> spec() != null);
        pass(Duration.ofMinutes(14));
        assertEquals(0, server.requests);
        // No request by minute 14; by minute 15 one request per conversation, two in all.
        pass(Duration.ofMinutes(1));
        assertEquals(2, server.requests);
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        List<?> drained = (List<?>) call("drainPending").result;
        assertEquals(2, drained.size());
        assertEquals("Hello", ((Map<?, ?>) drained.get(0)).get("content"));
        // Draining returns the messages and empties the stored pending list.
        assertEquals(0, prefs("pending_messages").length());
    }

    @Test
    public void configureWithAValueMissingCancelsTheCheck() throws Exception {
        configure("tok", "1");
        await(() -> spec() != null);
        // Kept before reconfiguring so the cancelled flag can still be checked.
        WorkSpec spec = spec();
        // An empty token is the missing value that cancels the check.
        configure("", "1");
        await(() -> spec.cancelled);
        pass(Duration.ofMinutes(30));
        assertEquals(0, server.requests);
    }

    @Test
    public void noCheckWhileTheAppIsInTheForeground() throws Exception {
        // While the app reports itself in the foreground, a due check makes no request and stores
        // nothing.
        call("setForeground", "foreground", true);
        configure("tok", "1");
        await(() -> spec() != null);
        pass(Duration.ofMinutes(15));
        assertEquals(0, server.requests);
        assertEquals(0, prefs("pending_messages").length());
    }

    @Test
    public void serverErrorRetriesAfterTheOtherConversations() throws Exception {
        // The server doesn't know conversation "9" and answers 404, yet "1" still delivers.
        configure("tok", "9", "1");
        await(() -> spec() != null);
        pass(Duration.ofMinutes(15));
        assertEquals("Hello", prefs("pending_messages").getJSONObject(0).getString("content"));
        assertEquals(1, spec().runAttemptCount);
        pass(Duration.ofSeconds(30));
        // The run is retried after 30 seconds and asks both conversations again, so four requests
        // in all.
        assertEquals(4, server.requests);
    }

    @Test
    public void serialExecutorKeepsOrderAndHandsOnAfterAThrow() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        // The tasks are expected to run one at a time in submission order, and the throwing task
        // must not stop the one after it.
        WorkExecutor executor = new WorkExecutor(Executors.newSingleThreadExecutor());
        executor.execute(() -> order.add(1));
        executor.execute(() -> {
            throw new IllegalStateException();
        });
        executor.execute(() -> {
            order.add(3);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 3), order);
    }

    @Test
    public void workerThatThrowsFailsItsFuture() throws Exception {
        // Runnable::run runs the work on the calling thread; the attempt count of -1 makes doWork
        // throw.
        SettableFuture future = new Counting(app, new WorkerParameters(UUID.randomUUID(), -1, Runnable::run)).startWork();
        try {
            future.get();
            fail();
        } catch (ExecutionException e) {
            assertEquals("boom", e.getCause().getMessage());
        }
    }

    private WorkSpec enqueue(Class<?> worker, boolean expedited) {
        PeriodicWorkRequest request = new PeriodicWorkRequestBuilder(worker, 1).build();
        // The interval is set to 900000 ms, 15 minutes.
        request.workSpec.intervalDuration = 900000L;
        request.workSpec.expedited = expedited;
        OperationImpl operation = new OperationImpl();
        // Runs the enqueue step directly on the test thread, so the spec is stored before this
        // returns.
        new WorkEnqueueRunnable(wm, operation, new WorkOperation(request, wm, operation), request, 0).run();
        return request.workSpec;
    }

    @Test
    public void expeditedWorkRunsOnlyAfterShowingItsNotification() throws Exception {
        // Counting gives no notification, so the expedited run is expected not to start; Shown
        // supplies one and runs once.
        wm.schedule(enqueue(Counting.class, true));
        pass(Duration.ZERO);
        assertEquals(0, runs);
        wm.schedule(enqueue(Shown.class, true));
        pass(Duration.ZERO);
        assertEquals(1, runs);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5));
    }

    @Test
    public void cancelledRunIsNeverStarted() throws Exception {
        wm.schedule(enqueue(Counting.class, false));
        // Cancelling before any time passes is expected to keep even the first run from starting.
        new CancelWorkRunnable(wm, NAME, true).run();
        pass(Duration.ofMinutes(30));
        assertEquals(0, runs);
    }
}
