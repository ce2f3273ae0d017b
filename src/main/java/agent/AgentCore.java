/*
 * Wires the analytics session listener to activity lifecycle events. It stores the application
 * context for SessionListener, adds a new listener to the shared MobclickState and registers that
 * state for lifecycle callbacks.
 */
package agent;

import android.app.Application;
import android.content.Context;

import analytics.SessionListener;
import sdk.MobclickState;

/** The analytics agent: follows the app's screens for the session. */
public class AgentCore {
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Stored before the state is registered, so the static context is already set when
        // lifecycle callbacks begin.
        SessionListener.appContext = appContext;
        MobclickState state = MobclickState.get();
        state.listeners.add(new SessionListener());
        ((Application) appContext).registerActivityLifecycleCallbacks(state);
    }
}
