/*
 * Builds form-encoded POST requests, plus one GET, to the Wayi server under
 * WayiLibManager.basePath. Each request gets an HttpRequester with a callback that parses the
 * reply before the caller's listener sees it. Every parameter list starts with client_id. The
 * oauth, noreg, facebook, social, log and crm calls go through postWithAuth, which also passes the
 * client id and secret, while the member check, SMS and register calls use plain post. basePath
 * and client_id are read when each request is made, so they must be set before any request. The
 * class also provides an appending debug-log writer and an MD5 hex helper.
 */
package com.velnotro.wayilib.callbacks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayilib.object.HttpRequester;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Wayi伺服器API：每個請求帶遊戲的client_id，回應由同套件的callback解析
 */
public final class WayiApi {

    //請求參數，第一個必為client_id
    private static ArrayList<NameValuePair> params(String... namesAndValues) {
        // Names and values alternate. For example, params("a","1","b","2") gives client_id, a=1,
        // b=2. An odd argument count throws ArrayIndexOutOfBoundsException on the last name.
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("client_id", WayiLibManager.client_id));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            nvps.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        WayiLibManager.setLog(nvps);
        return nvps;
    }

    private static void post(String path, ArrayList<NameValuePair> nvps, CallbackListener.OnCallbackListener callback) {
        // Every path here starts with a slash and is appended to basePath as is.
        new HttpRequester(callback).post(WayiLibManager.basePath + path, nvps);
    }

    //伺服器須知道是哪個遊戲的請求
    private static void postWithAuth(String path, ArrayList<NameValuePair> nvps, CallbackListener.OnCallbackListener callback) {
        // The client id is sent twice: as the client_id form field and as a credential alongside
        // the secret.
        new HttpRequester(callback).postWithAuth(WayiLibManager.basePath + path, nvps, WayiLibManager.client_id, WayiLibManager.client_secret);
    }

    /**
     * 寫入除錯紀錄檔
     */
    public static void writeLog(String text) {
        // Opened in append mode, so each call adds one line prefixed with the local time in
        // yyyy-MM-dd HH:mm:ss format. Write failures are logged to logcat and never thrown.
        try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "wayisdk_log.txt"), true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text + "\n");
        } catch (Exception ex) {
            Log.e("WayiSDK", "writeLog failed: " + ex.getMessage());
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Each byte is masked with 0xff and printed as two lowercase hex digits, so the
                // result is always 32 characters. For example, byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception ex) {
            // Checked exceptions from the digest or the charset are rethrown unchecked, so callers
            // need no try block.
            throw new RuntimeException(ex);
        }
    }

    public static void getTime(CallbackListener.OnGetTimeListener listener) {
        try {
            // This is the only GET request. client_id travels URL-encoded in the query string, and
            // String.valueOf turns a null id into the text "null" instead of throwing.
            new HttpRequester(new TimeCallback(listener)).get(WayiLibManager.basePath + "/api/time?client_id="
                    + URLEncoder.encode(String.valueOf(WayiLibManager.client_id), "UTF-8"));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void login(String uid, String password, CallbackListener.OnLoginListener listener) {
        postWithAuth("/oauth/login", params("username", uid, "password", password), new LoginCallback(listener));
    }

    public static void verifyAccessToken(String access_token, CallbackListener.OnLoginListener listener) {
        postWithAuth("/oauth/verify", params("access_token", access_token), new LoginCallback(listener));
    }

    public static void getNoregId(String timestamp, String sign, CallbackListener.OnLoginListener listener) {
        // The timestamp and sign are sent exactly as the caller gives them; no signature is
        // computed in this class.
        postWithAuth("/noreg/create", params("time", timestamp, "sign", sign), new NoregLoginCallback(listener));
    }

    public static void noregLogin(String noreg_id, String timestamp, String sign, String uid, CallbackListener.OnLoginListener listener) {
        postWithAuth("/noreg/login", params("noreg_id", noreg_id, "time", timestamp, "sign", sign, "uid", uid), new NoregLoginCallback(listener));
    }

    public static void bindNoregId(String noreg_id, String access_token, CallbackListener.OnCallbackListener listener) {
        postWithAuth("/noreg/bind", params("noreg_id", noreg_id, "access_token", access_token), new GenericCallback(listener));
    }

    public static void checkAccount(String account, CallbackListener.OnCallbackListener listener) {
        // This is plain post, so no client credentials go with the account check, the SMS request
        // or the registration.
        post("/member/check", params("account", account), new GenericCallback(listener));
    }

    public static void sendRegSms(String phone, String registerPhoneCode, CallbackListener.OnCallbackListener listener) {
        post("/member/sms", params("phone", phone, "country_code", registerPhoneCode), new GenericCallback(listener));
    }

    public static void registerSms(String account, String password, String registerPhoneCode, String smsCode, CallbackListener.OnCallbackListener listener) {
        post("/member/register", params("account", account, "password", password, "country_code", registerPhoneCode, "sms_code", smsCode), new GenericCallback(listener));
    }

    public static void getFacebookBusinessIds(String access_token, String sign, CallbackListener.OnFacebookBusinessIdsListener listener) {
        postWithAuth("/facebook/business_ids", params("access_token", access_token, "sign", sign), new FacebookBusinessIdsCallback(listener));
    }

    public static void socialLogin(Context context, String login_method, String uid, String time, String sign, String sign_extra_check, CallbackListener.OnLoginListener listener) {
        postWithAuth("/social/login", params("login_method", login_method, "uid", uid, "time", time, "sign", sign, "sign_extra_check", sign_extra_check), new LoginCallback(listener));
    }

    public static void userLoginLog(String serverName, String uid, CallbackListener.OnCallbackListener listener) {
        postWithAuth("/log/login", params("server_name", serverName, "uid", uid), new GenericCallback(listener));
    }

    public static void storePayLog(String uid, String platform, String orderid, String productName, String productItem, String productPrice,
                                   String productCurrency, String productTitle, String appId, String serverName, String role, String lv,
                                   CallbackListener.OnCallbackListener listener) {
        // orderid is sent under the name order_id, and all twelve values follow client_id in this
        // order.
        postWithAuth("/log/pay", params("uid", uid, "platform", platform, "order_id", orderid, "product_name", productName,
                "product_item", productItem, "product_price", productPrice, "product_currency", productCurrency,
                "product_title", productTitle, "app_id", appId, "server_name", serverName, "role", role, "lv", lv),
                new GenericCallback(listener));
    }

    public static void submitCustomerServiceCrm(String name, String email, String phone, String title, String content, String priority,
                                                String uid, String serverName, String role, CallbackListener.OnCustomerServiceCenterListener listener) {
        // The reply goes through CustomerServiceCallback, so the listener gets retval, FLAG and
        // ACCOUNT only when the server answers with code 1.
        postWithAuth("/crm/submit", params("name", name, "email", email, "phone", phone, "title", title, "content", content,
                "priority", priority, "uid", uid, "server_name", serverName, "role", role), new CustomerServiceCallback(listener));
    }
}
