package analytics;

import android.content.Context;
import android.util.Log;

/** Reports a failed integration check (0 asms library, 1 push SDK, 2 share SDK) off the caller's thread. */
public class WarningThread extends Thread {
    private static final String[] CHECKS = {"asms library missing", "push SDK too old", "share SDK too old"};
    private final int kind;

    public WarningThread(int kind, Context context) {
        this.kind = kind;
    }

    @Override
    public void run() {
        Log.e("UMConfigure", "integration check failed: " + CHECKS[kind]);
    }
}
