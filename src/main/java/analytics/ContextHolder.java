package analytics;

import android.content.Context;

/** Holds the application context for the analytics events. */
public class ContextHolder {
    public Context context;
}
