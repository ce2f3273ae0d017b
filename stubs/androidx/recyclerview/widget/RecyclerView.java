// Stand-in for androidx.recyclerview.widget.RecyclerView: a view group whose item animator runs its
// pending changes on the next animation frame (ActionRunnable kind 4).
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.FrameLayout;

import app.fusion.ActionRunnable;

import recycler.ItemAnimator;

public class RecyclerView extends FrameLayout {
    public ItemAnimator mItemAnimator;
    private final Runnable itemAnimatorRunner = new ActionRunnable(4, this);

    public RecyclerView(Context context) {
        super(context);
    }

    public void postAnimationRunner() {
        removeCallbacks(itemAnimatorRunner);
        postOnAnimation(itemAnimatorRunner);
    }
}
