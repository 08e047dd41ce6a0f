/*
 * Tests the Wayi network client against the stub server. Each call gets a Got listener,
 * host.settle lets the request finish, and then ok or refused reads the single answer. ok fails on
 * any failure answer and expects code 1. refused expects exactly the given code and message, with
 * no success answer. The tests cover time and the Wayi, quick, phone, Facebook and Google logins,
 * login and payment logs, customer service tickets, and calls made with no client credentials,
 * with no network, or with the log switched on.
 */
package com.velnotro.wayilib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.velnotro.AppTestBase;
import com.velnotro.wayilib.classdef.*;
import com.velnotro.wayilib.object.CallbackListener.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WayiLibManagerTest extends AppTestBase {
    /**
     * Every WayiLibManager call in these tests receives the application context.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /** Keeps what the client hands a listener; every answer must come on the main thread. */
    static class Got implements OnLoginListener, OnCallbackListener, OnGetTimeListener, OnCustomerServiceCenterListener {
        ResponseData ok, fail;
        /**
         * calls counts every answer, success or failure, so a test can prove the listener was
         * never called at all.
         */
        int calls;
        void got(ResponseData r, boolean success) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls++;
            // A later answer of the same kind replaces the earlier one, so only the last success
            // and the last failure are kept.
            if (success) ok = r; else fail = r;
        }
        /**
         * Every overload funnels into got, so one Got serves as any of the four listener
         * interfaces.
         */
        public void success(ResponseData r) { got(r, true); }
        public void success(LoginResponseData r) { got(r, true); }
        public void success(TimeResponseData r) { got(r, true); }
        public void success(CustomerServiceResponseData r) { got(r, true); }
        public void failure(ResponseData r) { got(r, false); }
    }

    /**
     * Each request gets a fresh Got, so answers from one request never carry over into the next
     * check.
     */
    Got run(Consumer<Got> call) {
        Got g = new Got();
        call.accept(g);
        host.settle();
        return g;
    }

    @SuppressWarnings("unchecked")
    <T extends ResponseData> T ok(Consumer<Got> call) {
        Got g = run(call);
        // A failure answer is reported with its code and message, so the test does not fail on a
        // bare null.
        if (g.fail != null) fail(g.fail.code + " " + g.fail.msg);
        // If no answer came at all, reading g.ok.code throws and the test fails.
        assertEquals(1, g.ok.code);
        // The cast is unchecked: the caller picks T, and a wrong choice surfaces as a
        // ClassCastException where the result is used.
        return (T) g.ok;
    }

    void refused(int code, String msg, Consumer<Got> call) {
        Got g = run(call);
        assertNull(g.ok);
        assertEquals(code, g.fail.code);
        assertEquals(msg, g.fail.msg);
    }

    LoginResponseData wayiLogin(String account, String password) {
        return ok(g -> WayiLibManager.wayiLogin(ctx, account, password, g));
    }

    @Test
    public void timestampIsTheServersUnixTime() {
        TimeResponseData t = ok(WayiLibManager::getTimestamp);
        // The server's time is in seconds, so the device clock is divided by 1000, and the two may
        // differ by up to 59 seconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(t.time)) < 60);
        WayiLibManager.basePath = server.url() + "/gone"; // the server answers 404
        // A failed request reaches the listener as a failure with code 999 rather than being
        // thrown.
        refused(999, "伺服器連線失敗，請稍後再試。", WayiLibManager::getTimestamp);
    }

    @Test
    public void wayiLoginGivesATokenThatVerifies() {
        server.addAccount("amy", "pw1");
        LoginResponseData login = wayiLogin("amy", "pw1");
        // Verifying the login's token must return the same uid, with the account name as pid.
        LoginResponseData verified = ok(g -> WayiLibManager.verifyAccessToken(ctx, login.access_token, g));
        assertEquals("amy", verified.pid);
        assertEquals(login.uid, verified.uid);
        refused(1003, "密碼錯誤", g -> WayiLibManager.wayiLogin(ctx, "amy", "bad", g));
    }

    @Test
    public void quickAccountIsSignedLogsInAgainAndBinds() {
        // A quick account needs no input, and its uid starts with "noreg".
        LoginResponseData noreg = ok(g -> WayiLibManager.getEasyRegisterUserInfo(ctx, g));
        assertTrue(noreg.uid.startsWith("noreg"));
        // Verifying the quick account's own uid and token returns the same pair, so a saved quick
        // session logs in again unchanged.
        LoginResponseData again = ok(g -> WayiLibManager.easyRegisterVerifyAccessToken(ctx, noreg.uid, noreg.access_token, g));
        assertEquals(noreg.uid, again.uid);
        assertEquals(noreg.access_token, again.access_token);
        refused(1002, "快速帳號不存在", g -> WayiLibManager.easyRegisterVerifyAccessToken(ctx, "noreg99", "t", g));

        server.addAccount("amy", "pw1");
        String token = wayiLogin("amy", "pw1").access_token;
        // Binding attaches the quick uid to the Wayi account whose token is passed; an unknown
        // quick uid is refused with 1002.
        ok(g -> WayiLibManager.bindEasyRegisterUserInfo(ctx, noreg.uid, token, g));
        refused(1002, "綁定失敗", g -> WayiLibManager.bindEasyRegisterUserInfo(ctx, "noreg99", token, g));
    }

    @Test
    public void phoneRegistrationCreatesAnAccountThatLogsIn() {
        String phone = "912345678";
        // The phone path runs in this order: the account must be free, an SMS code is sent for
        // country code 886, and registration needs that code.
        ok(g -> WayiLibManager.checkAccount(ctx, phone, g));
        ok(g -> WayiLibManager.sendRegisterSms(ctx, phone, "886", g));
        String code = server.smsCode(phone);
        // The "x" prefix makes the code wrong whatever its value.
        refused(1006, "驗證碼錯誤", g -> WayiLibManager.registerWayiAccount(ctx, phone, "pw2", "886", "x" + code, g));
        ok(g -> WayiLibManager.registerWayiAccount(ctx, phone, "pw2", "886", code, g));
        assertEquals(phone, wayiLogin(phone, "pw2").pid);
        // Once the phone is registered, a second SMS is refused with 801 and the account check
        // with 1019.
        refused(801, "驗證簡訊已發送", g -> WayiLibManager.sendRegisterSms(ctx, phone, "886", g));
        refused(1019, "帳號已存在", g -> WayiLibManager.checkAccount(ctx, phone, g));
    }

    @Test
    public void facebookAndGoogleTokensLogIn() {
        // The stub turns "fb-token-x" into pid "facebook:x" and "google-token-y" into "google:y",
        // so the pid shows which token was verified.
        LoginResponseData fb = ok(g -> WayiLibManager.facebookLogin(ctx, "fb-token-x", "YOUR_FACEBOOK_KEY", g));
        assertEquals("facebook:x", fb.pid);
        assertNotNull(fb.access_token);
        // this.<LoginResponseData> fixes T, because the result is used inline where no assignment
        // gives the type.
        assertEquals("google:y", this.<LoginResponseData>ok(g -> WayiLibManager.googleLogin(ctx, "google-token-y", g)).pid);
        refused(1002, "Facebook驗證失敗", g -> WayiLibManager.facebookLogin(ctx, "bad", "YOUR_FACEBOOK_KEY", g));
        refused(1002, "Google驗證失敗", g -> WayiLibManager.googleLogin(ctx, "bad", g));
    }

    @Test
    public void loginAndPayLogsReachTheServer() {
        ok(g -> WayiLibManager.setUserLoginServerId(ctx, "10000001", "s1", g));
        // Map equality means the login log carries exactly client_id, server_name and uid, with no
        // other field.
        assertEquals(Map.of("client_id", "YOUR_CLIENT_ID", "server_name", "s1", "uid", "10000001"), server.loginLogs.get(0));
        ok(g -> WayiLibManager.transactionLog(ctx, "10000001", "o1", "gem", "Gems", "30", "TWD", "30 Gems", "s1", "hero", "7", g));
        Map<String, String> pay = server.payLogs.get(0);
        // Joining eleven fields in a fixed order checks them all at once. The title "30 Gems" adds
        // two words to the joined string, and the client id arrives as app_id.
        assertEquals("o1 gem Gems 30 TWD 30 Gems YOUR_CLIENT_ID s1 hero 7 android", String.join(" ", pay.get("order_id"),
                pay.get("product_name"), pay.get("product_item"), pay.get("product_price"), pay.get("product_currency"),
                pay.get("product_title"), pay.get("app_id"), pay.get("server_name"), pay.get("role"), pay.get("lv"), pay.get("platform")));
        assertEquals("10000001", pay.get("uid"));
    }

    @Test
    public void customerServiceTicketIsAcceptedOrRefusedWhenEmpty() {
        CustomerServiceResponseData r = ok(g -> WayiLibManager.customerServiceCenter(ctx, "Amy", "a@b.c", "0912", "Lost", "gems gone", "1", "amy", "s1", "hero", g));
        // retval "K" marks an accepted ticket. Empty content gives "E" yet still arrives as a
        // success answer, and the server keeps no second ticket.
        assertEquals("K amy", r.retval + " " + r.ACCOUNT);
        assertEquals("gems gone", server.tickets.get(0).get("content"));
        CustomerServiceResponseData empty = ok(g -> WayiLibManager.customerServiceCenter(ctx, "Amy", "a@b.c", "0912", "Lost", "", "1", "amy", "s1", "hero", g));
        assertEquals("E", empty.retval);
        assertEquals(1, server.tickets.size());
    }

    @Test
    public void withoutInitNothingIsSentNorAnswered() {
        // With client_id and client_secret cleared, the calls below send no request and never call
        // the listener.
        WayiLibManager.client_id = WayiLibManager.client_secret = null;
        Got g = run(l -> {
            WayiLibManager.sendRegisterSms(ctx, "912345678", "886", l);
            WayiLibManager.setUserLoginServerId(ctx, "1", "s1", l);
            WayiLibManager.transactionLog(ctx, "1", "o1", "gem", "Gems", "30", "TWD", "t", "s1", "hero", "7", l);
        });
        // A count of zero means neither a success nor a failure was delivered.
        assertEquals(0, g.calls);
        assertTrue(server.smsCode("912345678") == null && server.loginLogs.isEmpty() && server.payLogs.isEmpty());
    }

    @Test
    public void withoutNetworkTheListenerGets999() {
        // With a null active network, the client answers 999 and the server records no log.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refused(999, "沒有網路", g -> WayiLibManager.setUserLoginServerId(ctx, "1", "s1", g));
        assertTrue(server.loginLogs.isEmpty());
    }

    @Test
    public void logSwitchWritesTheLogFileOnlyWhenShown() throws Exception {
        // The log file sits at the root of external storage.
        File log = new File(Environment.getExternalStorageDirectory(), "wayisdk_log.txt");
        WayiLibManager.showLog();
        ok(g -> WayiLibManager.checkAccount(ctx, "amy", g));
        String text = Files.readString(log.toPath());
        // With the log shown, the file holds the method name on its own line, the posted form body
        // and the server's answer.
        assertTrue(text, text.contains(" checkAccount\n") && text.contains("client_id=YOUR_CLIENT_ID&account=amy") && text.contains("可以註冊"));
        WayiLibManager.hideLog();
        ok(g -> WayiLibManager.checkAccount(ctx, "bob", g));
        // After hideLog the second call adds nothing, so the file text is unchanged.
        assertEquals(text, Files.readString(log.toPath()));
    }
}
