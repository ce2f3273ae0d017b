package graphcheck;

import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;

/** The graph-auth screen whose pass token TaskRunnable kind 4 verifies. */
public final class ActivityHolder {
    public final FusionGraphAuthActivity activity;

    public ActivityHolder(FusionGraphAuthActivity activity) {
        this.activity = activity;
    }
}
