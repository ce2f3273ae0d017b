/*
 * Robolectric tests for runnables that views post to the main looper: LiveData posting, a fast
 * scroller's show and delayed hide, a staggered grid's gap check after scrolling stops, a
 * RecyclerView animation runner, touch-driven auto-scroll and a list's delayed hover-exit
 * handling. idle(millis) advances the paused looper's clock, so delayed posts run in time order.
 */
package recycler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import autoscroll.AutoScrollHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listview.HoverListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewRunnablesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an event at x 10 with the given y; its down time and event time are both now, and it
     * has no meta state.
     */
    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10f, y, 0);
    }

    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void liveDataDeliversOnlyTheLastPostedValue() {
        LiveData<String> data = new LiveData<>();
        List<String> seen = new ArrayList<>();
        data.observeForever(seen::add);
        // Both posts happen before the looper runs, so the second replaces the pending value and
        // the observer sees only b.
        data.postValue("a");
        data.postValue("b");
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("b"), seen);
    }

    @Test
    public void recyclerRunnablesHideCheckGapsAndRefusePendingChanges() {
        RecyclerView recycler = new RecyclerView(activity);
        activity.setContentView(recycler);
        FastScroller scroller = new FastScroller(recycler);
        scroller.show();
        // 600 ms is long enough for the show to reach state 2. Then hideAfter(100) plus 700 ms
        // brings the state to 0.
        idle(600);
        assertEquals(2, scroller.animationState);
        scroller.hideAfter(100);
        idle(700);
        assertEquals(0, scroller.animationState);

        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(recycler);
        // Gaps are forced on, and stopping the scroll posts a check that clears them.
        layout.hasGaps = true;
        layout.onScrollStateChanged(0);
        idle(20);
        assertFalse(layout.hasGaps);

        ChangeAnimator changes = new ChangeAnimator();
        recycler.mItemAnimator = changes;
        // With no pending changes, the posted runner completes normally. Once a removal is
        // pending, the next run throws, and the exception comes out of idle.
        recycler.postAnimationRunner();
        idle(20);
        changes.pendingRemovals.add("remove item 3");
        recycler.postAnimationRunner();
        assertThrows(IllegalStateException.class, () -> idle(20));
    }

    @Test
    public void autoScrollRunsWhileTouchIsAtTheEdgeAndHoverExitResolvesLater() {
        HoverListView list = new HoverListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(100, "item")));
        activity.setContentView(list);
        idle(20);
        AutoScrollHelper helper = new AutoScrollHelper(list);
        // A touch held on the last pixel row sits at the edge, so the list has scrolled forward by
        // the time 500 ms have passed.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, list.getHeight() - 1));
        idle(500);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // After release and one second, the helper has stopped animating.
        list.dispatchTouchEvent(event(MotionEvent.ACTION_UP, list.getHeight() - 1));
        idle(1000);
        assertFalse(helper.animating);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFF0000FF));
        list.setBackground(background);
        // A hover exit does not resolve at once; the list stores a runnable for it. While that
        // runnable is pending, pressing leaves the background with no current drawable. Once the
        // runnable runs, the field is cleared and the state is applied.
        list.onHoverEvent(event(MotionEvent.ACTION_HOVER_EXIT, 5f));
        assertNotNull(list.resolveHoverRunnable);
        list.setPressed(true);
        assertNull(background.getCurrent());
        idle(20);
        assertNull(list.resolveHoverRunnable);
        assertNotNull(background.getCurrent());
    }
}
