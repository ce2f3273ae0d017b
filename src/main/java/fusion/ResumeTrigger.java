package fusion;

import android.content.Context;

import sdk.MobclickState;

/** The first-resume trigger: starts the analytics session as if the current screen resumed. */
public class ResumeTrigger {
    private static final ResumeTrigger INSTANCE = new ResumeTrigger();

    public static ResumeTrigger get(Context context) {
        return INSTANCE;
    }

    public void fire() {
        MobclickState.get().onActivityResumed(null);
    }
}
