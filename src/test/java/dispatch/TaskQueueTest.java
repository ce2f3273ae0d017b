/*
 * Robolectric tests for three pieces: a queue that hands one drain runnable to an executor,
 * continuation wrappers that either forward or rethrow a result, and integer-keyed runnables that
 * act on activity lifecycle callbacks. Each test builds its own collaborators and asserts on lists
 * it fills, so the tests share no state.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;
import app.context.CoroutineContext;
import app.coroutine.DefaultContextContinuation;
import app.coroutine.ProvidedContextContinuation;
import app.fusion.TaskRunnable;
import context.Continuation;
import coroutines.ExecutorDispatcher;
import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import recreate.RecreatorCallbacks;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    @Test
    public void queueRunsInOrderPastFailuresAndYieldsAfterSixteen() {
        // The executor only records runnables and never runs them, so the test decides exactly
        // when the queue drains.
        List<Runnable> dispatched = new ArrayList<>();
        TaskQueue queue = new TaskQueue(new ExecutorDispatcher(dispatched::add));
        List<Integer> ran = new ArrayList<>();
        // Each of the twenty tasks records its index, and task 3 throws to show that a failure
        // does not stop the tasks after it.
        for (int i = 0; i < 20; i++) {
            int n = i;
            queue.execute(() -> {
                ran.add(n);
                if (n == 3) throw new IllegalStateException("task 3");
            });
        }
        // Twenty submissions produce one dispatch, so the queue schedules a single drain while one
        // is already pending.
        assertEquals(1, dispatched.size());
        dispatched.get(0).run();
        // One pass runs 16 tasks and then dispatches the same runnable again instead of running
        // all 20, which the next two assertions confirm.
        assertEquals(16, ran.size());
        assertEquals(2, dispatched.size());
        assertSame(dispatched.get(0), dispatched.get(1));
        dispatched.get(1).run();
        assertEquals(20, ran.size());
        // Order is kept across the whole run, including the tasks after the one that threw.
        for (int i = 0; i < 20; i++) assertEquals(i, (int) ran.get(i));
        // The exception from task 3 is logged under the LogUtil tag instead of escaping the drain.
        assertEquals("task 3", ShadowLog.getLogsForTag("LogUtil").get(0).throwable.getMessage());
        // The queue is now empty, so a new task needs a fresh dispatch, which makes the third
        // entry.
        queue.execute(() -> ran.add(20));
        assertEquals(3, dispatched.size());
    }

    @Test
    public void continuationPassesValuesOnAndRethrowsFailures() {
        List<Object> completed = new ArrayList<>();
        Continuation completion = new Continuation() {
            public CoroutineContext getContext() { return null; }
            public void resumeWith(Object result) { completed.add(result); }
        };
        // The default-context wrapper passes a plain value straight to the completion.
        new DefaultContextContinuation(completion).resumeWith("v");
        assertEquals(List.of("v"), completed);
        IllegalStateException failure = new IllegalStateException("boom");
        ProvidedContextContinuation provided = new ProvidedContextContinuation(completion, null);
        // The provided-context wrapper rethrows the exact exception carried by the failure result
        // and never calls the completion, as the size check shows.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> provided.resumeWith(ResultKt.createFailure(failure))));
        assertEquals(1, completed.size());
    }

    @Test
    public void recreationRunnablesRecordStopAndUnregister() throws Exception {
        List<Activity> stopped = new ArrayList<>();
        RecreatorCallbacks callbacks = new RecreatorCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) { stopped.add(activity); }
        };
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(callbacks);
        // ActivityThread is reached by reflection because it is the target object for the id 15
        // runnables.
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // Id 13 receives the callbacks and the first activity's token, and the id 15 run that
        // follows uses callbacks.recreatingToken. Together they give exactly one onActivityStopped
        // call, for the first activity.
        new TaskRunnable(13, callbacks, token(first)).run();
        new TaskRunnable(15, thread, callbacks.recreatingToken).run();
        assertEquals(List.of(first), stopped);
        // After id 14 runs with the application and the callbacks, a stop for another activity's
        // token no longer reaches the callbacks, so the list stays unchanged.
        new TaskRunnable(14, app, callbacks).run();
        new TaskRunnable(15, thread, token(Robolectric.buildActivity(Activity.class).setup().get())).run();
        assertEquals(List.of(first), stopped);
    }

    /**
     * Reads the activity's token through a reflective call to getActivityToken.
     */
    private static Object token(Activity activity) throws Exception {
        return Activity.class.getMethod("getActivityToken").invoke(activity);
    }
}
