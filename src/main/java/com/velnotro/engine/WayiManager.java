/*
 * Turns Wayi SDK callbacks into engine events. The login, binding-error and billing-close
 * callbacks each copy their arguments into a map and queue it through DirectorJNI under a fixed
 * event name. The Facebook and Google button callbacks start the matching SDK login with a token
 * from the sign-in helper and pass this object as the login listener.
 */
package com.velnotro.engine;

import android.app.Activity;

import com.velnotro.stubs.FacebookLogin;
import com.velnotro.stubs.GoogleSignIn;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.HashMap;

/**
 * The game's listener of the Wayi SDK: hands logins, binding errors and the billing page's close to the engine.
 */
public class WayiManager implements WayiSDKManager.OnLoginBackListener, WayiSDKManager.OnWayiBillingState {
    private static final String FACEBOOK_KEY = "YOUR_FACEBOOK_KEY";

    private final PlatformContextBase platformCtx;
    private final Activity activity;

    public WayiManager(PlatformContextBase platformCtx, Activity activity) {
        this.platformCtx = platformCtx;
        this.activity = activity;
    }

    @Override
    public void loginSuccess(LoginResponseData loginData) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The engine receives the keys uid, accessToken and loginType, so renaming them changes
        // what the event carries.
        data.put("uid", loginData.uid);
        data.put("accessToken", loginData.access_token);
        data.put("loginType", loginData.loginType);
        DirectorJNI.enqueuePlatformEventMap(platformCtx, activity, "WAYI_LOGIN_SUCCESS", data);
    }

    @Override
    public void bindingError(int code, String msg) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("code", code);
        data.put("msg", msg);
        DirectorJNI.enqueuePlatformEventMap(platformCtx, activity, "WAYI_BINDING_ERROR", data);
    }

    @Override
    public void clickFacebook() {
        // The Facebook token is fetched before the SDK call, and FACEBOOK_KEY is sent with it.
        WayiSDKManager.facebookLogin(activity, FacebookLogin.logIn(activity), FACEBOOK_KEY, this);
    }

    @Override
    public void clickGoogle() {
        WayiSDKManager.googleLogin(activity, GoogleSignIn.signIn(activity), this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Always false; no URL is handled here.
        return false;
    }

    @Override
    public void call(int closeButtonTag) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("closeButtonTag", closeButtonTag);
        DirectorJNI.enqueuePlatformEventMap(platformCtx, activity, "WAYI_BILLING_CLOSED", data);
    }
}
