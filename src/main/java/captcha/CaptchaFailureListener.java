/*
 * Handles a failed captcha on the graph-auth screen. It passes the error to a TaskRunnable step,
 * either as parsed JSON or as the parse exception, and then reports the login as failed.
 */
package captcha;

import app.fusion.TaskRunnable;

import com.dorsarix.fusion.auth.FusionAuthProxy;
import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;
import com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client;

import org.json.JSONException;
import org.json.JSONObject;

/** Closes the screen when the captcha fails and answers the login with the failure. */
public final class CaptchaFailureListener implements AlicomCaptcha4Client.OnFailureListener {
    public final FusionGraphAuthActivity activity;

    public CaptchaFailureListener(FusionGraphAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String error) {
        // The error text is tried as JSON first: kind 5 gets the parsed object, and kind 6 gets
        // the exception if parsing fails.
        try {
            new TaskRunnable(5, new JSONObject(error), activity).run();
        } catch (JSONException e) {
            new TaskRunnable(6, e, activity).run();
        }
        // This runs after either branch, so the failure is reported even when the error text was
        // not valid JSON.
        FusionAuthProxy.notifyResult(false, null, error);
    }
}
