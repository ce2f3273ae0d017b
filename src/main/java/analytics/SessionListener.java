package analytics;

import android.content.Context;

import sdk.ForegroundListener;

/** The analytics session's foreground/background listener. */
public class SessionListener implements ForegroundListener {
    public static Context appContext;
}
