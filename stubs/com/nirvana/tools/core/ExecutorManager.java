// Stand-in for the SDK toolkit's executor manager (the toolkit can't be had): posts to the main thread.
package com.nirvana.tools.core;

import android.os.Handler;
import android.os.Looper;

public final class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    public void postMain(Runnable runnable) {
        main.post(runnable);
    }
}
