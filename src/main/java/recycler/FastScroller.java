/*
 * Drives one ValueAnimator between 0 and 1 to show the scroller and tracks the state in
 * animationState. hideAfter delays the hide on the host view. onAnimationEnd sets the state from
 * the value at which the animator stopped.
 */
package recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import app.fusion.ActionRunnable;

/**
 * Show/hide animation of a scroller drawn over a view. States: 0 hidden, 1 showing, 2 shown,
 * 3 hiding. hideAfter posts the hide (ActionRunnable kind 3).
 */
public class FastScroller extends AnimatorListenerAdapter {
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public int animationState;
    private final View host;
    private final Runnable hideRunnable = new ActionRunnable(3, this);

    public FastScroller(View host) {
        this.host = host;
        showHideAnimator.addListener(this);
    }

    public void show() {
        float from = 0f;
        // Showing while hiding restarts from the current value instead of jumping to 0. Showing
        // while already showing or shown does nothing.
        if (animationState == 3) {
            showHideAnimator.cancel();
            from = (Float) showHideAnimator.getAnimatedValue();
        } else if (animationState != 0) {
            return;
        }
        animationState = 1;
        showHideAnimator.setFloatValues(from, 1f);
        showHideAnimator.setDuration(500);
        showHideAnimator.start();
    }

    public void hideAfter(long delayMillis) {
        // Removing the pending hide first makes repeated calls push the hide later instead of
        // queuing several.
        host.removeCallbacks(hideRunnable);
        host.postDelayed(hideRunnable, delayMillis);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A ValueAnimator's cancel also ends it, so the cancel in show passes through here before
        // show sets the state to 1.
        animationState = (Float) showHideAnimator.getAnimatedValue() == 0f ? 0 : 2;
    }
}
