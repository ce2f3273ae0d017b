// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: when scrolling stops it checks
// for gaps between spans (ActionRunnable kind 5) and lays its RecyclerView out again if it finds one.
package androidx.recyclerview.widget;

import app.fusion.ActionRunnable;

public class StaggeredGridLayoutManager {
    public final RecyclerView mRecyclerView;
    /** Set when a layout left spans of unequal ends. */
    public boolean hasGaps;
    private final Runnable checkForGapsRunnable = new ActionRunnable(5, this);

    public StaggeredGridLayoutManager(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void onScrollStateChanged(int state) {
        if (state == 0) {
            mRecyclerView.removeCallbacks(checkForGapsRunnable);
            mRecyclerView.postOnAnimation(checkForGapsRunnable);
        }
    }

    public boolean checkForGaps() {
        if (!hasGaps) {
            return false;
        }
        hasGaps = false;
        mRecyclerView.requestLayout();
        return true;
    }
}
