package autoscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.fusion.ActionRunnable;

import listview.HoverListView;

/**
 * Scrolls a list while a touch stays near its top or bottom edge, faster nearer the edge. Each
 * frame is ActionRunnable kind 1; lifting the touch ramps the scroll down.
 */
public class AutoScrollHelper implements View.OnTouchListener {
    private static final float EDGE_FRACTION = 0.2f;
    private static final float MAX_VELOCITY = 1.5f;

    public final HoverListView targetView;
    public final ListView listView;
    public final ScrollAnimation scroller = new ScrollAnimation();
    public boolean animating;
    public boolean needAnimationStart;
    public boolean needCancel;

    public AutoScrollHelper(HoverListView target) {
        this.targetView = target;
        this.listView = target;
        target.setOnTouchListener(this);
    }

    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.velocity);
        return direction != 0 && listView.canScrollList(direction);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                needCancel = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Velocity in px per ms, negative (up) near the top and positive near the bottom.
                float edge = view.getHeight() * EDGE_FRACTION;
                float y = event.getY();
                float depth = y < edge ? y - edge : Math.max(0f, y - view.getHeight() + edge);
                scroller.velocity = depth / edge * MAX_VELOCITY * view.getResources().getDisplayMetrics().density;
                if (!animating && shouldAnimate()) {
                    animating = true;
                    needAnimationStart = true;
                    targetView.postOnAnimation(new ActionRunnable(1, this));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scroller.requestStop();
                break;
            default:
                break;
        }
        return false;
    }
}
