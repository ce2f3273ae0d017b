package com.dorsarix.fusion.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import auth.AuthOptions;
import auth.AuthSession;
import config.FusionConfig;
import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;
import scene.SceneConfig;

/** The login SDK's entry: holds the context and options, starts the scene and answers the callback. */
public class FusionAuthProxy {
    /** Whether the SDK sets up the analytics SDK itself. */
    public static boolean useSdkSupplyUmSdk;
    /** The channel. */
    public static String channel;
    /** The "init um" result flag. */
    public static boolean umInitSuccess;
    private static FusionAuthProxy current;

    public Context context;
    public AuthOptions authOptions;
    private DorsarixFusionAuthCallBack callBack;

    public void setDorsarixFusionAuthCallBack(DorsarixFusionAuthCallBack callBack) {
        synchronized (FusionAuthProxy.class) {
            this.callBack = callBack;
            current = this;
        }
    }

    public void destory() {
        synchronized (FusionAuthProxy.class) {
            if (current == this) {
                current = null;
            }
            callBack = null;
        }
        context = null;
        authOptions = null;
    }

    /** Answers the callback of the current proxy, once. */
    public static void notifyResult(boolean success, String token, String error) {
        DorsarixFusionAuthCallBack target = null;
        synchronized (FusionAuthProxy.class) {
            if (current != null) {
                target = current.callBack;
                current.callBack = null;
                current = null;
            }
        }
        if (target != null) {
            target.onResult(success, token, error);
        }
    }

    /** Starts the scene for the configured template id: its step is the graph-captcha screen. */
    public void startScene() {
        AuthSession.getInstance().tokens = FusionConfig.get().credentials;
        String templateId = SceneConfig.getInstance().templateId;
        Intent intent = new Intent(context, FusionGraphAuthActivity.class)
                .putExtra("GRAPH_UIMANAGER_ID", templateId)
                .putExtra("customId", templateId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
