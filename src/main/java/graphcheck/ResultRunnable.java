package graphcheck;

import app.fusion.ActionRunnable;

import auth.AuthSession;

import com.dorsarix.fusion.auth.FusionAuthProxy;
import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;

/**
 * Takes a verification result to the screen on the main thread: 0 pass, 1 another verdict,
 * 2 the call failed, 3 the request JSON failed. It closes the screen and answers the login.
 */
public final class ResultRunnable implements Runnable {
    public final FusionGraphAuthActivity activity;
    public final int code;

    public ResultRunnable(FusionGraphAuthActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 0) {
            activity.finish();
            AuthSession.getInstance().finished = true;
            FusionAuthProxy.notifyResult(true, AuthSession.getInstance().tokens.bizToken, null);
            return;
        }
        new ActionRunnable(2, activity).run();
        FusionAuthProxy.notifyResult(false, null, code == 1 ? "verify not passed" : code == 2 ? "verify request failed" : "verify request invalid");
    }
}
