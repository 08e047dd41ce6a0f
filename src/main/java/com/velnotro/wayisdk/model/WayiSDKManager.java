/*
 * Static entry point of the SDK: games call it to initialise, sign in, open account settings,
 * bill, reach customer service and start updates. Session state lives in public static fields
 * shared with the dialog listeners, chiefly loginResponseData, isBinding and the registered
 * listeners. Facebook and Google sign-ins share one path: on success the login type is stamped on
 * the result. The result is then either saved as the current session and reported through
 * OnLoginBackListener, or, when isBinding is set, merged into the existing account through
 * bindEasyRegister. Billing and customer service open only for full accounts and otherwise fall
 * back to the account-settings dialog.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener.OnCallbackListener;
import com.velnotro.wayilib.object.CallbackListener.OnLoginListener;
import com.velnotro.wayisdk.billing.WayiBillingActivity;
import com.velnotro.wayisdk.customer.CustomerServiceActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.update.UpdateActivity;

public class WayiSDKManager {
    /**
     * Set by login and accountSettings and replaced on each call; the social sign-ins take their
     * listener as a parameter and never store it here.
     */
    public static OnLoginBackListener onLoginBackListener;
    /**
     * Current session, written after a successful Facebook or Google sign-in or binding. While
     * binding, its uid becomes the uid sent with the new credentials.
     */
    public static LoginResponseData loginResponseData;
    /**
     * When true, the next Facebook or Google success binds to the current account instead of
     * replacing it. It is false again once either of those sign-ins finishes, and logout resets
     * it.
     */
    public static boolean isBinding = false;
    /**
     * Values of LoginResponseData.loginType; QUICK_LOGIN and NOT_LOGIN mark accounts that get the
     * settings dialog instead of billing or customer service.
     */
    public static final int NOT_LOGIN = 0, WAYI_LOGIN = 1, FB_LOGIN = 2, QUICK_LOGIN = 3, GOOGLE_LOGIN = 4;
    /**
     * RequestCode_Binding (2) tags the binding screen's result in BindingStartListener.
     */
    public static final int RequestCode_Login = 0, RequestCode_Register = 1, RequestCode_Binding = 2;
    public static boolean isShowLog = false;
    public static OnWayiBillingState onWayiBillingState;
    /**
     * Sign-in option flags start true; the hide methods clear them and nothing here sets them
     * back.
     */
    public static boolean isShowWayi = true;
    public static boolean isShowFacebook = true;
    public static boolean isShowGoogle = true;
    public static boolean isShowEasyRegister = true;
    public static UpdateActivity updateActivity;


    private static void setLoginBackListener(OnLoginBackListener loginBackListener) {
        onLoginBackListener = loginBackListener;
    }

    private static void setBillingState(OnWayiBillingState onWayiBillingState) {
        WayiSDKManager.onWayiBillingState = onWayiBillingState;
    }

    /**
     * 初始化，必須先呼叫初始化。
     * 
     * @param client_id 游戏编号
     * @param client_secret 游戏秘钥
     */
    public static void initSDK(String client_id, String client_secret) {
        WayiLibManager.initSDK(client_id, client_secret);
    }

    /**
     * 登出後呼叫。
     * 
     * @param context 當前環境
     */
    public static void logout(Context context) {
        // Login info is stored in a preferences file named from the client id, so this clears only
        // that client's saved session. commit writes synchronously before isBinding is reset.
        SharedPreferences sp = context.getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    	
        isBinding = false;
    }

    /**
     * 登入帳號系統。
     * 
     * @param activity 當前畫面
     */
    public static void login(Activity activity, OnLoginBackListener loginBackListener) {
        setLoginBackListener(loginBackListener);

        boolean canReturnCache = true;
        LoginSessionHelper.startQuickLogin(activity, canReturnCache);
    }
    
    
    /**
     * 開啟帳號設定
     * 
     * @param activity
     */
    public static void accountSettings(Activity activity, OnLoginBackListener loginBackListener) {
        setLoginBackListener(loginBackListener);

        // The dialog's buttons depend on the saved login type, so the session is reloaded from
        // storage rather than read from loginResponseData.
        LoginResponseData loginData = LoginSessionHelper.loadLoginInfo(activity);

        (new AccountDialog(activity, loginData)).dialog.show();
    }


    public static void facebookLogin(Activity activity, String business_id, String businessKey, final OnLoginBackListener loginBackListener) {
        // This non-cancelable spinner stays up until the library calls back; bindEasyRegister
        // reuses it for the binding request.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setIndeterminateDrawable(UiUtils.getDrawable(activity, "progress_dialog_icon_drawable_animation"));
        dialog.setMessage(UiUtils.getString(activity, "please_wait"));
        dialog.show();

		WayiLibManager.facebookLogin(activity, business_id, businessKey, new OnLoginListener() {
            @Override
			public void success(LoginResponseData loginResponseData) {
				dialog.dismiss();

                loginResponseData.loginType = FB_LOGIN;

                // Binding example: a quick-login account with uid A signs in to Facebook. The
                // Facebook result takes uid A and keeps its own access_token, and bindEasyRegister
                // sends both. The result is saved as the session only if the bind succeeds.
                if (isBinding) {
                    isBinding = false;
                    loginResponseData.uid = WayiSDKManager.loginResponseData.uid;
                    bindEasyRegister(activity, dialog, loginResponseData, loginBackListener);
                } else {
                    LoginSessionHelper.saveLoginInfo(activity, loginResponseData);
                    WayiSDKManager.loginResponseData = loginResponseData;

                    if (loginBackListener != null) {
                        loginBackListener.loginSuccess(loginResponseData);
                    }
                }

			}

			@Override
			public void failure(ResponseData responseData) {
				dialog.dismiss();
                // Failure also cancels any pending bind, so a retry is a plain sign-in unless
                // isBinding is raised again.
                isBinding = false;
                Toast.makeText(activity, responseData.msg, Toast.LENGTH_LONG).show();
			}
		});
    }

    /**
     * Same flow as facebookLogin, but it stamps GOOGLE_LOGIN and also blocks dismissal by touching
     * outside the spinner.
     */
    public static void googleLogin(Activity activity, String server_client_id, final OnLoginBackListener loginBackListener) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setIndeterminateDrawable(UiUtils.getDrawable(activity, "progress_dialog_icon_drawable_animation"));
        dialog.setMessage(UiUtils.getString(activity, "please_wait"));
        dialog.show();

        WayiLibManager.googleLogin(activity, server_client_id, new OnLoginListener() {
            @Override
            public void success(LoginResponseData loginResponseData) {
                dialog.dismiss();

                loginResponseData.loginType = GOOGLE_LOGIN;

                if (isBinding) {
                    isBinding = false;
                    loginResponseData.uid = WayiSDKManager.loginResponseData.uid;
                    bindEasyRegister(activity, dialog, loginResponseData, loginBackListener);
                } else {
                    LoginSessionHelper.saveLoginInfo(activity, loginResponseData);
                    WayiSDKManager.loginResponseData = loginResponseData;

                    if (loginBackListener != null) {
                        loginBackListener.loginSuccess(loginResponseData);
                    }
                }

            }

            @Override
            public void failure(ResponseData responseData) {
                dialog.dismiss();
                isBinding = false;
                Toast.makeText(activity, responseData.msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Re-shows the spinner that the caller's success path dismissed, then asks the library to tie
     * the credentials to loginData.uid. On success the merged data becomes the saved and current
     * session and loginSuccess fires. On failure nothing is saved, and the caller learns of it
     * through a toast and bindingError with the server's code and message.
     */
    static void bindEasyRegister(final Activity activity, final ProgressDialog dialog, final LoginResponseData loginData, final OnLoginBackListener loginBackListener) {
        dialog.show();
        WayiLibManager.bindEasyRegisterUserInfo(activity, loginData.uid, loginData.access_token, new OnCallbackListener() {
            @Override
            public void success(ResponseData responseData) {
                dialog.dismiss();

                LoginSessionHelper.saveLoginInfo(activity, loginData);
                WayiSDKManager.loginResponseData = loginData;

                if (loginBackListener != null) {
                    loginBackListener.loginSuccess(loginData);
                }
            }

            @Override
            public void failure(ResponseData responseData) {
                dialog.dismiss();
                isBinding = false;
                Toast.makeText(activity, responseData.msg, Toast.LENGTH_LONG).show();
                if (loginBackListener != null) {
                    loginBackListener.bindingError(responseData.code, responseData.msg);
                }
            }
        });
    }

    /**
     * 使用者進入遊戲後，送出使用者的遊戲伺服器別登入記錄，須在進入遊戲後呼叫.
     * 
     * @param context 當前環境
     * @param server_id 伺服器編號
     */
    public static void setUserLoginLog(Context context, String server_id, OnCallbackListener callback) {
        // Reads uid from the saved login info, so a sign-in must have been saved first.
        LoginResponseData loginData = LoginSessionHelper.loadLoginInfo(context);
        WayiLibManager.setUserLoginServerId(context, loginData.uid, server_id, callback);
    }

    public static void addBillingLog(Context context, String transaction_id, String purchase_type, String product_parameter, String product_description,
                                     String product_currency, String product_price, String product_id, String service_time, OnCallbackListener callback) {
        LoginResponseData loginData = LoginSessionHelper.loadLoginInfo(context);
        // Token and uid come from the saved session; in this call the uid goes between
        // product_currency and product_price.
        WayiLibManager.transactionLog(context, loginData.access_token, transaction_id, purchase_type, product_parameter, product_description, product_currency, loginData.uid, product_price, product_id, service_time, callback);
    }

    public static void hideWayi() {
        isShowWayi = false;
    }

    public static void hideFacebook() {
        isShowFacebook = false;
    }

    public static void hideGoogle() {
        isShowGoogle = false;
    }

    public static void hideEasyRegister() {
        isShowEasyRegister = false;
    }

    public static void wayiBilling(Activity activity, String other_parameter, OnWayiBillingState onWayiBillingState, OnLoginBackListener loginBackListener) {
        LoginResponseData loginData = LoginSessionHelper.loadLoginInfo(activity);

        // Any other type (WAYI_LOGIN 1, FB_LOGIN 2, GOOGLE_LOGIN 4) opens billing, and the billing
        // listener is stored only on this path.
        if (loginData.loginType != WayiSDKManager.QUICK_LOGIN && loginData.loginType != WayiSDKManager.NOT_LOGIN) { //不是快速登入，就直接開啟計費
            WayiSDKManager.setBillingState(onWayiBillingState);

            String access_token = loginData.access_token;

            Intent intent = new Intent(activity, WayiBillingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("accessToken", access_token);
            bundle.putString("otherArgument", other_parameter);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else { //是快速登入，就進帳號設定
            // Quick or signed-out players are sent to account settings, where they can bind or
            // change account; loginBackListener replaces the stored one.
            WayiSDKManager.accountSettings(activity, loginBackListener);
        }

    }

    public static void customerService(Activity activity, String game_no, String serverName, OnLoginBackListener loginBackListener) {
        LoginResponseData loginData = LoginSessionHelper.loadLoginInfo(activity);

        // Same gate as wayiBilling: only full accounts reach customer service.
        if (loginData.loginType != WayiSDKManager.QUICK_LOGIN && loginData.loginType != WayiSDKManager.NOT_LOGIN) { //不是快速登入，就直接開啟客服
            Intent intent = new Intent(activity, CustomerServiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("gameNo", game_no);
            bundle.putString("serverName", serverName);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            WayiSDKManager.accountSettings(activity, loginBackListener);
        }
    }

    public static void update(Activity activity, String appName, String newVerNo, String nowVerNo, String apk) {
        // All four strings pass through as extras keyed appName, newVersion, nowVersion and apk.
        Intent intent = new Intent(activity, UpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("appName", appName);
        bundle.putString("newVersion", newVerNo);
        bundle.putString("nowVersion", nowVerNo);
        bundle.putString("apk", apk);
        intent.putExtras(bundle);
        activity.startActivity(intent); 
    }


    /**
     * Callbacks to the game. In this class, loginSuccess fires after the new session is saved, and
     * bindingError fires only when bindEasyRegister's request fails.
     */
    public interface OnLoginBackListener {
        void loginSuccess(LoginResponseData loginData);

        void bindingError(int code, String msg);

        void clickFacebook();
        
        void clickGoogle();
    }

    public interface OnWayiBillingState {
        boolean shouldOverrideUrlLoading(String url);

        void call(int closeButtonTag);
    }

}
