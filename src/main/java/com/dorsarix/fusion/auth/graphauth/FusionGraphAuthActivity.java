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
import android.os.Build;
import android.os.Bundle;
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
    public AlicomCaptcha4Client captchaClient;
    public String customId;
    public String graphUiManagerId;
    public RelativeLayout rootLayout;

    public final void reportResult(VerifyGraphTokenResult verifyGraphTokenResult) {
        FusionMonitorStruct fusionMonitorStruct = new FusionMonitorStruct();
        fusionMonitorStruct.setTemplateId(Settings.getInstance().value);
        fusionMonitorStruct.setAction("fusion.authgraph.detect.request");
        fusionMonitorStruct.setSessionId((String) SessionHolder.getInstance().sessionId);
        fusionMonitorStruct.setStartTime(System.currentTimeMillis());
        fusionMonitorStruct.setNodeId(this.customId);
        fusionMonitorStruct.setSuccess(verifyGraphTokenResult.isSuccess());
        fusionMonitorStruct.setResponseCode(verifyGraphTokenResult.getCode());
        fusionMonitorStruct.setResponseMessage(verifyGraphTokenResult.getCode());
        fusionMonitorStruct.setRequestId(RequestTracker.requestId);
        MonitorReporter.getInstance(null).report(fusionMonitorStruct);
    }

    @Override // android.app.Activity
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The client is only set near the end of onCreate, which can throw first, so it may still
        // be null.
        AlicomCaptcha4Client dorsarixCaptcha4Client = this.captchaClient;
        if (dorsarixCaptcha4Client != null) {
            dorsarixCaptcha4Client.configurationChanged(configuration);
        }
    }

    @Override // base.BaseActivity, android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.graphUiManagerId = getIntent().getStringExtra("GRAPH_UIMANAGER_ID");
        this.customId = getIntent().getStringExtra("customId");
        String str = this.graphUiManagerId;
        // fails when a UI manager is registered under this id
        if (UiManagerRegistry.managers.get(str) != null) {
            throw new ClassCastException();
        }
        int i = Build.VERSION.SDK_INT;
        // Android 8.0 (API 26) throws if a translucent or floating activity has a fixed
        // orientation, so it is reset to unspecified (-1) by reflection.
        if (i == 26 && ActivityUtils.isTranslucentOrFloating(this)) {
            try {
                Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
                declaredField.setAccessible(true);
                ((ActivityInfo) declaredField.get(this)).screenOrientation = -1;
                declaredField.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Window window = getWindow();
        // Draw the system bar background ourselves (FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) and drop
        // the translucent status flag so the transparent color below applies.
        window.addFlags(Integer.MIN_VALUE);
        window.clearFlags(67108864);
        window.setStatusBarColor(0);
        View decorView = getWindow().getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // Bit 8192 is the light status bar flag. Exactly 8192 becomes 0, 9216 (8192|1024) becomes
        // 8192, and 1024 is left as is.
        if (systemUiVisibility == 8192) {
            systemUiVisibility = 0;
        } else {
            int i2 = systemUiVisibility & 8192;
            if (i2 != 0) {
                systemUiVisibility = i2;
            }
        }
        decorView.setSystemUiVisibility(systemUiVisibility);
        this.rootLayout = new RelativeLayout(this);
        // -1 is MATCH_PARENT, so the layout fills the window.
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        getWindow().setDimAmount(0.1f);
        this.rootLayout.setBackgroundColor(0);
        setContentView(this.rootLayout);
        AuthConfig.getInstance().getClass();
        // 7 asks for sensor-driven portrait; on the API 26 translucent case the override below
        // ignores it.
        setRequestedOrientation(7);
        WindowManager.LayoutParams attributes2 = getWindow().getAttributes();
        attributes2.width = -1;
        attributes2.height = -1;
        // 17 is Gravity.CENTER; width and height of -1 make the window full-screen.
        getWindow().setGravity(17);
        getWindow().setAttributes(attributes2);
        // The attributes are set again after the API 28 update so that change takes effect.
        if (Build.VERSION.SDK_INT >= 28) {
            Api28Impl.updateAttributes(attributes2);
            getWindow().setAttributes(attributes2);
        }
        // 3074 is HIDE_NAVIGATION | FULLSCREEN | IMMERSIVE, and it replaces the visibility set
        // above.
        getWindow().getDecorView().setSystemUiVisibility(3074);
        AlicomCaptcha4Config config = new AlicomCaptcha4Config.Builder().setDebug(false).setLanguage("zh").setTimeOut(10000).setCanceledOnTouchOutside(false).build();
        AlicomCaptcha4Client client = AlicomCaptcha4Client.getClient(this);
        this.captchaClient = client;
        AuthConfig.getInstance().getClass();
        client.init("", config).addOnSuccessListener(new CaptchaSuccessListener(this)).addOnFailureListener(new CaptchaFailureListener(this)).verifyWithCaptcha();
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();
        // Null when onCreate threw before the client was created.
        AlicomCaptcha4Client dorsarixCaptcha4Client = this.captchaClient;
        if (dorsarixCaptcha4Client != null) {
            dorsarixCaptcha4Client.destroy();
        }
    }

    @Override // android.app.Activity
    public final void setRequestedOrientation(int i) {
        // Same API 26 restriction as in onCreate: the call would throw there.
        if (Build.VERSION.SDK_INT == 26 && ActivityUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(i);
    }
}
