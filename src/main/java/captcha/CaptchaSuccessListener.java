package captcha;

import app.fusion.TaskRunnable;

import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;
import com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client;

import graphcheck.ActivityHolder;

/** Sends the captcha's pass token to the verification service off the main thread. */
public final class CaptchaSuccessListener implements AlicomCaptcha4Client.OnSuccessListener {
    public final FusionGraphAuthActivity activity;

    public CaptchaSuccessListener(FusionGraphAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        new Thread(new TaskRunnable(4, result, new ActivityHolder(activity))).start();
    }
}
