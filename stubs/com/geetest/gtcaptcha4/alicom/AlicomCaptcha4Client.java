// Stand-in for the captcha service SDK's client (the SDK can't be had). No puzzle is shown: a client
// given no captcha id and no configuration fails; otherwise the user is taken to solve it, unless a
// test makes the user cancel. A solved captcha yields a fresh pass
// token, which the verification service stand-in (stubs/verifyservice) accepts once.
package com.geetest.gtcaptcha4.alicom;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AlicomCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    /** Pass tokens issued and not yet redeemed. */
    public static final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** Set only by a test's own call: the user closes the captcha instead of solving it. */
    public static volatile boolean userCancels;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String captchaId;
    private AlicomCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private volatile boolean destroyed;

    public static AlicomCaptcha4Client getClient(Context context) {
        return new AlicomCaptcha4Client();
    }

    public AlicomCaptcha4Client init(String captchaId) {
        return init(captchaId, null);
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    /** Answers a listener on the main thread, unless the client is destroyed first. */
    public void verifyWithCaptcha() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            try {
                boolean noId = (captchaId == null || captchaId.isEmpty()) && config == null;
                if (noId || userCancels) {
                    String msg = noId ? "no captcha id" : "user cancelled";
                    failureListener.onFailure(new JSONObject().put("code", "-1").put("msg", msg).toString());
                    return;
                }
                String token = UUID.randomUUID().toString();
                issued.add(token);
                successListener.onSuccess(new JSONObject().put("captcha_id", captchaId).put("pass_token", token).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Nothing is laid out, so there is nothing to re-layout. */
    public void configurationChanged(Configuration configuration) {
    }

    public void destroy() {
        destroyed = true;
    }
}
