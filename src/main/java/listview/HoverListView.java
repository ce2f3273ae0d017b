package listview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import app.fusion.ActionRunnable;

/**
 * A list that resolves a hover exit on the next message (ActionRunnable kind 11). Until it is
 * resolved, drawable state changes wait; a new hover cancels the pending resolution.
 */
public class HoverListView extends ListView {
    public Runnable resolveHoverRunnable;

    public HoverListView(Context context) {
        super(context);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            if (resolveHoverRunnable == null) {
                resolveHoverRunnable = new ActionRunnable(11, this);
                post(resolveHoverRunnable);
            }
        } else if (resolveHoverRunnable != null) {
            removeCallbacks(resolveHoverRunnable);
            resolveHoverRunnable = null;
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void drawableStateChanged() {
        if (resolveHoverRunnable == null) {
            super.drawableStateChanged();
        }
    }
}
