// Stand-in for androidx.fragment.app.FragmentManager, with the members the app reaches: launchedFragments,
// the pending permission requests, oldest first, and fragmentStore, the store of its fragments, which
// PlatformBridge.onActivityResult reads; and the queue of pending actions, which run together on the main
// thread in execPendingActions (ActionRunnable kind 7).
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import app.fusion.ActionRunnable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final ArrayDeque<LaunchedFragmentInfo> launchedFragments = new ArrayDeque<>();
    public final Store fragmentStore = new Store();
    private final ArrayList<Runnable> pendingActions = new ArrayList<>();

    public static class Store {
        public final ArrayList<Object> fragments = new ArrayList<>();

        /** The fragments, as a copy. */
        public List<Object> getFragments() {
            return new ArrayList<>(fragments);
        }
    }

    public synchronized void enqueueAction(Runnable action) {
        pendingActions.add(action);
        if (pendingActions.size() == 1) {
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(7, this));
        }
    }

    /** Runs the queued actions; true if any ran. Actions they queue run in a later call. */
    public boolean execPendingActions(boolean allowStateLoss) {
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
