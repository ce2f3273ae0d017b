/*
 * Tracks whether the app is in the foreground, as one lazily created shared lifecycle callback. A
 * resume cancels any pending background step, gives the analytics session a new random id while
 * started is false, and marks the app foreground. A pause posts the background step on the main
 * looper 500 ms later, so a resume arriving within that window cancels it.
 */
package sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsSession;
import app.fusion.ActionRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The analytics session state; a pause not followed by a resume runs the background step. */
public class MobclickState implements Application.ActivityLifecycleCallbacks {
    /**
     * Created on the first get call; get is synchronized, so concurrent first calls share one
     * instance.
     */
    private static MobclickState instance;

    public boolean foreground;
    public boolean started;
    public final List listeners = new ArrayList();
    /**
     * Bound to the main looper, so the post and the removal act on the same queue whatever thread
     * builds the instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable background = new ActionRunnable(9, this);

    public static synchronized MobclickState get() {
        if (instance == null) {
            instance = new MobclickState();
        }
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Switching between activities pauses one and resumes the next within 500 ms, so this
        // removal keeps the background step from running.
        handler.removeCallbacks(background);
        if (!started) {
            started = true;
            // Set only while started is false, so later resumes keep the same session id.
            AnalyticsSession.id = UUID.randomUUID().toString();
        }
        foreground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Delaying by 500 ms gives the next resume time to cancel the step.
        handler.postDelayed(background, 500);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
