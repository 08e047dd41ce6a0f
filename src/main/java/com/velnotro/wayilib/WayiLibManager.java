/*
 * A static front for account, login, customer-service and payment-log requests. Each request
 * method first checks that initSDK has stored a client id and secret, then logs its own name when
 * logging is on and checks connectivity. It then forwards to WayiApi with the caller's listener,
 * or hands the listener the shared no-network failure. The Google and quick-register paths, and
 * the second Facebook step, first fetch the server time through getTimestamp and build a sign from
 * it before the real call. All state is static and shared across the process: the credentials, the
 * log switch and basePath.
 */
package com.velnotro.wayilib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velnotro.wayilib.callbacks.WayiApi;
import com.velnotro.wayilib.classdef.FacebookBusinessIdsData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.classdef.TimeResponseData;
import com.velnotro.wayilib.object.CallbackListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class WayiLibManager {
    /**
     * Off by default. showLog and hideLog flip it, and both setLog overloads do nothing while it
     * is false.
     */
    private static boolean logEnabled = false;
    /**
     * Only runTest changes this value here.
     */
    public static String basePath = "https://api.example";
    public static String client_id;
    public static String client_secret;

    /**
     * Both values come from initSDK. When either is null this returns false, and the calling
     * request method then returns without ever calling its listener. The "SDK not init" note goes
     * straight to WayiApi.writeLog, so it is written even while logging is off.
     */
    private static boolean isConfigured() {
        if (client_id == null || client_secret == null) {
            WayiApi.writeLog("SDK not init");
            return false;
        }
        else{
            return true;
        }
    }

    // Second step of the Facebook login: signs the business uid with the server time and logs in.
    static void facebookLoginWithBusinessIds(final Context context, String uid, String sign_extra_check, final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("facebookLoginByBusinessIds");

            if (WayiLibManager.hasNetwork(context)) {
                // The sign needs the server time, so the social login can only start once getTime
                // answers.
                WayiLibManager.getTimestamp(new CallbackListener.OnGetTimeListener() {
                    @Override
                    public void success(TimeResponseData result) {
                        String time_unix = result.time;
                        String login_method = "facebook";
                        // The parts are joined with no separators, in the order method, uid,
                        // client_id, time. For example "facebook" + "42" + "abc" + "1700000000"
                        // gives "facebook42abc1700000000" before hashing. The Google login builds
                        // its sign the same way.
                        String sign = WayiApi.md5(login_method + uid + client_id + time_unix);
                        // Connectivity is checked again because the time request may take long
                        // enough for the network to drop. Both checks report failure with the same
                        // no-network data.
                        if (WayiLibManager.hasNetwork(context)) {
                            WayiApi.socialLogin(context, login_method, uid, time_unix, sign, sign_extra_check, listener);
                        } else {
                            if (listener != null) {
                                listener.failure(WayiLibManager.getNoNetworkResponseData());
                            }
                        }
                    }

                    @Override
                    public void failure(ResponseData result) {
                        if (listener != null) {
                            listener.failure(result);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 綁定快速註冊使用者資訊
     *
     * @param token 快速註冊後的會員token(noreg_id)
     * @param uid 要綁定的WayiPlay帳號
     */
    public static void bindEasyRegisterUserInfo(Context context, String token, String uid, final CallbackListener.OnCallbackListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("bindEasyRegisterUserInfo");
            if (WayiLibManager.hasNetwork(context)) {
                // No sign or timestamp here. Token and uid go to WayiApi as given.
                WayiApi.bindNoregId(token, uid, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 帳號檢查
     *
     * 檢查Wayi帳號是否存在
     *
     * @param uid WayiPlay帳號
     */
    public static void checkAccount(Context context, String uid, final CallbackListener.OnCallbackListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("checkAccount");
            if (WayiLibManager.hasNetwork(context)) {
                WayiApi.checkAccount(uid, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 客服系統-提交客服單
     *
     * @param name 玩家名稱
     * @param email 電子郵件
     * @param phone 電話
     * @param title 客服單標題
     * @param content 客服單內容
     * @param priority 必填 1：一般 2：急件
     * @param uid 會員帳號
     * @param serverName 玩家伺服器
     * @param role 玩家角色
     */
    public static void customerServiceCenter(Context context, String name, String email, String phone, String title, String content,
                                             String priority, String uid, String serverName, String role, final CallbackListener.OnCustomerServiceCenterListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("customerServiceCenter");
            if (WayiLibManager.hasNetwork(context)) {
                // priority is passed on as the raw string the caller supplies, without any check
                // here.
                WayiApi.submitCustomerServiceCrm(name, email, phone, title, content, priority, uid, serverName, role, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 快速註冊 - 驗證玩家 Access Token
     */
    public static void easyRegisterVerifyAccessToken(Context context, String noreg_id, String uid,
                                                     final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("easyRegisterVerifyAccessToken");
            if (WayiLibManager.hasNetwork(context)) {
                // Follows the same time-then-sign-then-call sequence as the social logins,
                // including the second network check.
                WayiLibManager.getTimestamp(new CallbackListener.OnGetTimeListener() {
                    @Override
                    public void success(TimeResponseData result) {
                        String timestamp = result.time;
                        // The order here is client_id, time, noreg_id, then the fixed suffix. This
                        // differs from the social login order, and swapping any part changes the
                        // resulting sign.
                        String sign = WayiApi.md5(client_id
                                + result.time
                                + noreg_id
                                + "YOUR_SIGN_SALT");
                        if (WayiLibManager.hasNetwork(context)) {
                            WayiApi.noregLogin(noreg_id, timestamp, sign, uid, listener);
                        } else {
                            if (listener != null) {
                                listener.failure(WayiLibManager.getNoNetworkResponseData());
                            }
                        }

                    }

                    @Override
                    public void failure(ResponseData result) {
                        if (listener != null) {
                            listener.failure(result);
                        }

                    }
                });
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 會員登入 - Facebook
     * <p/>
     * 會員以Facebook登入
     *
     * @param access_token FB token
     */
    public static void facebookLogin(Context context, final String access_token, final String sign,
                                     final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("facebookLogin");
            if (WayiLibManager.hasNetwork(context)) {
                // Takes three round trips in sequence: the business ids request here, then a time
                // fetch and the social login inside facebookLoginWithBusinessIds. A failure at any
                // step ends at the same listener.
                WayiApi.getFacebookBusinessIds(access_token, sign, new CallbackListener.OnFacebookBusinessIdsListener() {
                    @Override
                    public void success(FacebookBusinessIdsData data) {
                        // data.uid becomes the signed uid in place of the access token, and
                        // data.appId goes in as sign_extra_check.
                        WayiLibManager.facebookLoginWithBusinessIds(context, data.uid, data.appId, listener);
                    }

                    @Override
                    public void failure(ResponseData result) {
                        if (listener != null) {
                            listener.failure(result);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 取得使用者同意會員規章網址
     *
     */
    public static String getApplyFormembershipConsent( ) {
        return "https://account.example/registry/rules.html";
    }

    /**
     * 取得快速註冊用戶資料
     */
    public static void getEasyRegisterUserInfo(Context context, final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("getEasyRegisterUserInfo");
            if (WayiLibManager.hasNetwork(context)) {
                WayiLibManager.getTimestamp(new CallbackListener.OnGetTimeListener() {
                    @Override
                    public void success(TimeResponseData result) {
                        String timestamp = result.time;
                        // With no noreg_id yet, the sign is just client_id, the time and the
                        // suffix, in that order.
                        String sign = WayiApi.md5(client_id
                                + result.time
                                + "YOUR_SIGN_SALT");
                        if (WayiLibManager.hasNetwork(context)) {
                            // timestamp and the time inside the sign are the same value, so the
                            // request carries the exact time that was signed.
                            WayiApi.getNoregId(timestamp, sign, listener);
                        } else {
                            if (listener != null) {
                                listener.failure(WayiLibManager.getNoNetworkResponseData());
                            }
                        }

                    }

                    @Override
                    public void failure(ResponseData result) {
                        if (listener != null) {
                            listener.failure(result);
                        }

                    }
                });
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 取得版本
     *
     */
    public static String getVersion( ) {
        return "20150717";
    }

    /**
     * Every no-network failure in this class uses code 999 and this message. A new object is built
     * on each call, so a listener that changes it does not affect other callers.
     */
    public static ResponseData getNoNetworkResponseData() {
        ResponseData responseData = new ResponseData();
        responseData.code = 999;
        responseData.msg = "沒有網路";
        return responseData;
    }

    public static String getPersonalInfoProtectionUrl(){
        return "https://account.example/registry/law.html";
    }

    /**
     * 取得UNIX Timestamp
     *
     */
    public static void getTimestamp(final CallbackListener.OnGetTimeListener listener) {
        // Unlike the request methods, this does no configuration or network check. The callers in
        // this class do both before calling it.
        WayiApi.getTime(listener);
    }

    /**
     * 會員登入 - Google
     * <p/>
     * 會員以Google登入
     *
     * @param access_token Google token
     */
    public static void googleLogin(final Context context, final String access_token,
                                   final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("googleLogin");
            if (WayiLibManager.hasNetwork(context)) {
                WayiLibManager.getTimestamp(new CallbackListener.OnGetTimeListener() {
                    @Override
                    public void success(TimeResponseData result) {
                        // The Google access token itself serves as the uid, both in the sign and
                        // in the socialLogin request.
                        String uid = access_token;
                        String sign;
                        // The Google path sends this fixed value as sign_extra_check, while the
                        // Facebook path sends the appId returned by the business ids call.
                        String sign_extra_check = "YOUR_GOOGLE_PROJECT_ID";
                        String time_unix = result.time;
                        String login_method = "google";
                        sign = WayiApi.md5(login_method + uid + client_id + time_unix);
                        if (WayiLibManager.hasNetwork(context)) {
                            WayiApi.socialLogin(context, login_method, uid, time_unix, sign, sign_extra_check, listener);
                        } else {
                            if (listener != null) {
                                listener.failure(WayiLibManager.getNoNetworkResponseData());
                            }
                        }
                    }

                    @Override
                    public void failure(ResponseData result) {
                        if (listener != null) {
                            listener.failure(result);
                        }
                    }
                });

            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    public static boolean hasNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, which gives false. A
        // network that exists but reports isAvailable false also gives false.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 除錯
     */
    public static void hideLog() {
        logEnabled = false;
    }

    /**
     * 初始化sdk
     *
     * @param client_id 發送的Client ID
     * @param client_secret 發送的Client secret
     */
    public static void initSDK(String client_id, String client_secret) {
        // The name is logged before the values are stored, so it appears only if showLog was
        // called first. Calling again replaces both values, and passing null for either makes
        // every later request stop at isConfigured.
        WayiLibManager.setLog("initSDK");
        WayiLibManager.client_id = client_id;
        WayiLibManager.client_secret = client_secret;
    }

    /**
     * 註冊WayiPlay帳號
     */
    public static void registerWayiAccount(Context context, String account, String password, String registerPhoneCode, String phone, final CallbackListener.OnCallbackListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("registerWayiAccount");
            if (WayiLibManager.hasNetwork(context)) {
                WayiApi.registerSms(account, password, registerPhoneCode, phone, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    public static void runTest(){
        // Replaces basePath for the whole process. Only another assignment sets it back.
        basePath = "http://10.0.1.87";
    }

    /**
     * 發送註冊簡訊
     *
     * @param phone 手機號碼
     * @param registerPhoneCode 註冊國碼
     */
    public static void sendRegisterSms(Context context, String phone, String registerPhoneCode, final CallbackListener.OnCallbackListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("sendRegisterSms");
            if (WayiLibManager.hasNetwork(context)) {
                WayiApi.sendRegSms(phone, registerPhoneCode, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * Writes to both Logcat under the tag WayiSDK and WayiApi.writeLog, but only while showLog is
     * in effect.
     */
    public static void setLog(String value) {
        if (logEnabled) {
            Log.d("WayiSDK", value);
            WayiApi.writeLog(value);
        }
    }

    /**
     * Joins pairs as name=value with an ampersand between them, then passes the string to
     * setLog(String). For example, pairs a/1 and b/2 give "a=1&b=2". Values are not URL-encoded,
     * and an empty list logs an empty string.
     */
    public static void setLog(ArrayList<NameValuePair> nvps) {
        if (logEnabled) {
            String value = "";
            for (NameValuePair nvp : nvps) {
                // An empty value means no pair has been added yet, so the first pair gets no
                // leading ampersand.
                if (value.equals("")) {
                    value = nvp.getName() + "=" + nvp.getValue();
                } else {
                    value = value + "&" + nvp.getName() + "=" + nvp.getValue();
                }
            }
            setLog(value);
        }
    }

    /**
     * 更新使用者登入伺服器
     *
     * @param uid 會員帳號
     * @param serverName 玩家伺服器
     */
    public static void setUserLoginServerId(Context context, String uid, String serverName, final CallbackListener.OnCallbackListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("setUserLoginServerId");
            if (WayiLibManager.hasNetwork(context)) {
                // WayiApi.userLoginLog takes serverName before uid, the reverse of this method's
                // parameter order.
                WayiApi.userLoginLog(serverName, uid, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 除錯
     */
    public static void showLog() {
        logEnabled = true;
    }

    /**
     * 提交付費紀錄
     *
     * @param uid 會員帳號
     * @param orderid 交易編號
     * @param productName 商品名稱(ProductId or GameItemId)
     * @param productItem 商品項目名稱(GameItemName)
     * @param productPrice 商品價錢
     * @param serverName 玩家伺服器
     * @param role 玩家角色
     * @param lv 遊戲等級
     */
    public static void transactionLog(Context context, String uid, String orderid, String productName, String productItem, String productPrice,
                                      String productCurrency,String productTitle, String serverName, String role, String lv,
                                      final CallbackListener.OnCallbackListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("transactionLog");
            if (WayiLibManager.hasNetwork(context)) {
                // The platform string "android" and the stored client_id are added here, so
                // callers supply neither.
                WayiApi.storePayLog(uid, "android", orderid, productName, productItem, productPrice,productCurrency, productTitle, client_id, serverName, role, lv, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 驗證使用者Access Token
     *
     */
    public static void verifyAccessToken(Context context, String access_token, final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("verifyAccessToken");
            if (WayiLibManager.hasNetwork(context)) {

                // The access token is forwarded as given, with no timestamp or sign, unlike the
                // quick-register token check.
                WayiApi.verifyAccessToken(access_token, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }

    /**
     * 會員登入 - WayiPlay帳號
     * <p/>
     * WayiPlay會員登入
     *
     * @param uid WayiPlay 會員號
     * @param password 密碼
     */
    public static void wayiLogin(Context context, String uid, String password, final CallbackListener.OnLoginListener listener) {
        if (WayiLibManager.isConfigured()) {
            WayiLibManager.setLog("wayiLogin");
            if (WayiLibManager.hasNetwork(context)) {
                // The password is passed straight to WayiApi without any local check or hashing
                // here.
                WayiApi.login(uid, password, listener);
            } else {
                if (listener != null) {
                    listener.failure(WayiLibManager.getNoNetworkResponseData());
                }
            }
        }
    }
}
