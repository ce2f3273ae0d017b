/*
 * An activity that shows a full-screen, transparent window and runs a graphical captcha check
 * through the captcha client. onCreate reads two intent extras, prepares the window flags, layout,
 * orientation and size, then builds the captcha config and starts verification with success and
 * failure listeners that are given this activity. The client is kept in a field so that
 * configuration changes and destruction are forwarded to it. reportResult turns a verification
 * result into a monitor record, using ids taken from shared singletons. The orientation override
 * works with the reflection step in onCreate to avoid fixed orientations on API 26.
 */
package com.dorsarix.fusion.auth.graphauth;

import config.AuthConfig;

import captcha.CaptchaFailureListener;
import captcha.CaptchaSuccessListener;
import captcha.UiManagerRegistry;

import monitor.MonitorReporter;

import holder.Settings;

import util.SessionHolder;

import display.ActivityUtils;

import compat.Api28Impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dorsarix.fusion.auth.logger.FusionMonitorStruct;
import com.dorsarix.fusion.auth.net.VerifyGraphTokenResult;
import com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Client;
import com.geetest.gtcaptcha4.alicom.AlicomCaptcha4Config;

import base.BaseActivity;

import java.lang.reflect.Field;

import tracking.RequestTracker;

public class FusionGraphAuthActivity extends BaseActivity {
    public static final int ZERO = 0;
    /**
     * Null until onCreate assigns it, so the lifecycle callbacks check it before forwarding.
     */
    public AlicomCaptcha4Client captchaClient;
    /**
     * Taken from the "customId" intent extra; null when that extra is absent. reportResult sends
     * it as the node id.
     */
    public String customId;
    public String graphUiManagerId;
    public RelativeLayout rootLayout;

    /**
     * Combines the session, template and request ids held by singletons with this activity's
     * customId and the result's success flag and code. The result must be non-null.
     */
    public final void reportResult(VerifyGraphTokenResult result) {
        FusionMonitorStruct fusionMonitorStruct = new FusionMonitorStruct();
        fusionMonitorStruct.setTemplateId(Settings.getInstance().value);
        fusionMonitorStruct.setAction("fusion.authgraph.detect.request");
        fusionMonitorStruct.setSessionId(SessionHolder.getInstance().sessionId);
        // The time recorded is when the report is built, not when verification started.
        fusionMonitorStruct.setStartTime(System.currentTimeMillis());
        fusionMonitorStruct.setNodeId(this.customId);
        fusionMonitorStruct.setSuccess(result.isSuccess());
        fusionMonitorStruct.setResponseCode(result.getCode());
        fusionMonitorStruct.setResponseMessage(result.getCode());
        fusionMonitorStruct.setRequestId(RequestTracker.requestId);
        MonitorReporter.getInstance(null).report(fusionMonitorStruct);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AlicomCaptcha4Client client = this.captchaClient;
        if (client != null) {
            client.configurationChanged(configuration);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null for a missing extra, so the registry lookup below may use a
        // null key.
        this.graphUiManagerId = getIntent().getStringExtra("GRAPH_UIMANAGER_ID");
        this.customId = getIntent().getStringExtra("customId");
        // fails when a UI manager is registered under this id
        if (UiManagerRegistry.managers.get(this.graphUiManagerId) != null) {
            throw new ClassCastException();
        }
        // Android 8.0 (API 26) throws if a translucent or floating activity has a fixed
        // orientation, so it is reset to unspecified by reflection.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloating(this)) {
            try {
                // Any reflection failure is caught and printed, so onCreate carries on with the
                // orientation left as it was.
                Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
                declaredField.setAccessible(true);
                ((ActivityInfo) declaredField.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                declaredField.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Window window = getWindow();
        // Draw the system bar background ourselves and drop the translucent status flag so the
        // transparent color below applies.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Exactly the light status bar flag becomes 0; beside other flags only that flag is kept;
        // without it the value is left as is.
        if (systemUiVisibility == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
            systemUiVisibility = 0;
        } else {
            // For example, flags 0x2400 masked with 0x2000 give 0x2000, so only the light status
            // bar flag survives.
            int lightStatusBar = systemUiVisibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (lightStatusBar != 0) {
                systemUiVisibility = lightStatusBar;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        // A transparent root that fills the window becomes the content view.
        this.rootLayout = new RelativeLayout(this);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Sets the dim level to 0.1 on the 0 to 1 scale.
        getWindow().setDimAmount(0.1f);
        this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(this.rootLayout);
        AuthConfig.getInstance().getClass();
        // On the API 26 translucent case the override below ignores it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The window is stretched to full width and height and centered, then the changed
        // attributes are applied.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attributes);
        // Api28Impl changes the same attributes object, so it must be set on the window again to
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Api28Impl.updateAttributes(attributes);
            getWindow().setAttributes(attributes);
        }
        // This replaces the visibility set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Debug is off, the language is "zh", the timeout is 10000, and touching outside the
        // captcha does not dismiss it.
        AlicomCaptcha4Config config = new AlicomCaptcha4Config.Builder().setDebug(false).setLanguage("zh").setTimeOut(10000).setCanceledOnTouchOutside(false).build();
        AlicomCaptcha4Client client = AlicomCaptcha4Client.getClient(this);
        this.captchaClient = client;
        AuthConfig.getInstance().getClass();
        // Verification starts only after the window is fully set up. The listeners receive this
        // activity so they can act on it when the result arrives.
        client.init("", config).addOnSuccessListener(new CaptchaSuccessListener(this)).addOnFailureListener(new CaptchaFailureListener(this)).verifyWithCaptcha();
    }

    @Override
    public final void onDestroy() {
        // Releases the captcha client with the activity, if onCreate created one.
        super.onDestroy();
        AlicomCaptcha4Client client = this.captchaClient;
        if (client != null) {
            client.destroy();
        }
    }

    @Override
    public final void setRequestedOrientation(int requestedOrientation) {
        // On API 26 every request from a translucent or floating activity is dropped, including
        // the one in onCreate. This keeps the orientation unspecified, matching the reflection
        // reset.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ActivityUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
