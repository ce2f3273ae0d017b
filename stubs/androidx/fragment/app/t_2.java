// Stand-in for the fragment library's transaction executor: queued actions run together on the main
// thread in h() (ActionRunnable kind 7).
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import app.fusion.ActionRunnable;

import java.util.ArrayList;

public class t_2 {
    private final ArrayList<Runnable> pendingActions = new ArrayList<>();

    public synchronized void enqueueAction(Runnable action) {
        pendingActions.add(action);
        if (pendingActions.size() == 1) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(7, this));
        }
    }

    /** Runs the queued actions; true if any ran. Actions they queue run in a later h(). */
    public boolean h(boolean allowStateLoss) {
        ArrayList<Runnable> actions;
        synchronized (this) {
            actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
        return !actions.isEmpty();
    }
}
