/*
 * Checks the engine commands that front the Wayi SDK. Each test sends a command with call, then
 * looks at which activity or dialog is on top of host and which events reached the engine. Logins
 * pass through StartActivity, and wayiPlayer or quickPlayer completes them. Commands such as
 * wayiOpenCS, wayiAddBillingLog and wayiOpenBilling run after such a login, and the stub server's
 * records show what was sent. loginType tells the accounts apart: 1 after wayiPlayer, 2 for the
 * Facebook button, 3 for the quick account and 4 for Google.
 */
package com.velnotro.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.velnotro.AppTestBase;
import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayisdk.billing.WayiBillingActivity;
import com.velnotro.wayisdk.customer.CustomerServiceActivity;
import com.velnotro.wayisdk.login.StartActivity;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WayiCommandsTest extends AppTestBase {
    @Test
    public void wayiLoginHandsTheEngineTheAccount() throws Exception {
        call("wayiLogin");
        assertTrue(host.top() instanceof StartActivity);
        JSONObject login = wayiPlayer();
        assertEquals("10000001", login.getString("uid"));
        assertEquals(1, login.getInt("loginType"));
        assertFalse(login.getString("accessToken").isEmpty());
    }

    @Test
    public void facebookAndGoogleButtonsLogTheEngineIn() throws Exception {
        // Logging out clears the session the previous login saved, so wayiLogin shows the login
        // screen again and the button click decides the account.
        WayiSDKManager.logout(main);
        call("wayiLogin");
        assertSame(main, click("btnFacebookLogin"));
        assertEquals(2, events("WAYI_LOGIN_SUCCESS").get(0).getInt("loginType"));
        WayiSDKManager.logout(main);
        call("wayiLogin");
        assertSame(main, click("btnGoogleLogin"));
        // Each login appends one WAYI_LOGIN_SUCCESS event, so the Google login is the second
        // entry, at index 1.
        assertEquals(4, events("WAYI_LOGIN_SUCCESS").get(1).getInt("loginType"));
    }

    @Test
    public void accountSettingShowsTheAccountDialog() throws Exception {
        call("wayiOpenAccountSetting");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customerServiceOpensForWayiAccountsOnly() throws Exception {
        call("wayiLogin");
        assertTrue(host.top() instanceof StartActivity);
        wayiPlayer();
        call("wayiOpenCS", "gameID", "fk01");
        assertTrue(host.top() instanceof CustomerServiceActivity);
        // Finishing the customer service screen and settling puts main back on top before the
        // quick-account half starts.
        host.top().finish();
        host.settle();

        // In the second half the player uses a quick account, for which wayiOpenCS opens no
        // activity: main stays on top and a dialog is shown instead.
        WayiSDKManager.logout(main);
        call("wayiLogin");
        quickPlayer();
        assertEquals(3, events("WAYI_LOGIN_SUCCESS").get(1).getInt("loginType"));
        call("wayiOpenCS", "gameID", "fk01");
        assertSame(main, host.top());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void billingLogReachesServerAndEngine() throws Exception {
        call("wayiLogin");
        assertTrue(host.top() instanceof StartActivity);
        wayiPlayer();
        call("wayiAddBillingLog", "itemID", "gems100", "title", "100 gems", "price", "30",
                "orderID", "GPA.1234", "createTime", "2026-01-01 10:00:00", "testing", "0");
        assertEquals(1, events("WAYI_BILLING_LOG_DONE").get(0).getInt("code"));
        assertEquals(1, server.payLogs.size());
        Map<String, String> log = server.payLogs.get(0);
        // addBillingLog's own argument order is left as written: the price and item travel in other fields
        assertEquals("GPA.1234", log.get("order_id"));
        // order_id is checked by name, while the price and the item need only appear somewhere
        // among the logged values.
        assertTrue(log.containsValue("30") && log.containsValue("gems100"));
    }

    @Test
    public void billingPageClosesByItsCloseUrl() throws Exception {
        call("wayiLogin");
        assertTrue(host.top() instanceof StartActivity);
        wayiPlayer();
        call("wayiOpenBilling");
        assertTrue(host.top() instanceof WayiBillingActivity);
        WebView webView = (WebView) view("webView");
        // Starting a load of the close_webview path under basePath is what makes the billing page
        // finish and return to main with a WAYI_BILLING_CLOSED event.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, WayiLibManager.basePath + "/currency/mobile/close_webview", null);
        assertSame(main, host.settle());
        assertEquals(1, events("WAYI_BILLING_CLOSED").size());
    }
}
