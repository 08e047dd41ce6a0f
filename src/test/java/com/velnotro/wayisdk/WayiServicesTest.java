package com.velnotro.wayisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.velnotro.AppTestBase;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener.OnCallbackListener;
import com.velnotro.wayisdk.billing.WayiBillingActivity;
import com.velnotro.wayisdk.customer.CustomerServiceActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WayiServicesTest extends AppTestBase {
    @Test
    public void customerServiceTicketReachesTheServerAndClosesTheScreen() throws Exception {
        login();
        wayiPlayer();
        WayiSDKManager.customerService(main, "G01", "S1", main.platformContext.wayiManager);
        Activity cs = host.settle();
        assertTrue(cs instanceof CustomerServiceActivity);
        String[][] form = {{"etName", "Amy"}, {"etPhone", "0912345678"}, {"etMail", "amy@example.com"}, {"etRoleID", "hero42"}, {"etQuestion", "lost my sword"}};
        for (int i = 0; i < form.length - 1; i++) type(form[i][0], form[i][1]);
        click("btnConfirm"); // the question is left empty
        assertEquals(str("check_string"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.tickets.isEmpty());
        assertSame(cs, host.top());

        type("etQuestion", "lost my sword");
        click("btnConfirm");
        assertEquals(1, server.tickets.size());
        Map<String, String> ticket = server.tickets.get(0);
        for (String[] field : form) assertTrue(field[1], ticket.containsValue(field[1]));
        assertTrue(ticket.containsValue("G01"));
        assertEquals("客服單已送出", ShadowToast.getTextOfLatestToast());
        assertSame(main, host.top());
    }

    @Test
    public void webBillingLoadsThePlayersPageAndClosesOnTheCloseUrl() throws Exception {
        login();
        String token = wayiPlayer().getString("accessToken");
        WayiSDKManager.wayiBilling(main, "&item=1", main.platformContext.wayiManager, main.platformContext.wayiManager);
        assertTrue(host.settle() instanceof WayiBillingActivity);
        WebView web = (WebView) view("webView");
        assertEquals(server.url() + "/currency/mobile?access_token=" + token + "&appid=YOUR_CLIENT_ID&item=1", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, server.url() + "/currency/mobile/close_webview", null);
        assertSame(main, host.settle());
        assertEquals(0, events("WAYI_BILLING_CLOSED").get(0).getInt("closeButtonTag"));
    }

    /** The account settings dialog (with its bind button, as a quick player sees it) is shown over the game. */
    Dialog accountSettingsShown() {
        assertSame(main, host.settle());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(UiUtils.getIdRes(main, "btnTop")).getVisibility());
        return dialog;
    }

    @Test
    public void quickPlayersGetAccountSettingsAndBillingNeedsAToken() throws Exception {
        login();
        quickPlayer();
        WayiSDKManager.customerService(main, "G01", "S1", main.platformContext.wayiManager);
        Dialog settings = accountSettingsShown();
        settings.dismiss();
        WayiSDKManager.wayiBilling(main, "&item=1", main.platformContext.wayiManager, main.platformContext.wayiManager);
        assertNotSame(settings, accountSettingsShown());

        main.startActivity(new Intent(main, WayiBillingActivity.class).putExtra("otherArgument", "&item=1"));
        assertSame(main, host.settle());
        assertEquals(str("parameter_incorrect"), ShadowToast.getTextOfLatestToast());
        assertTrue(events("WAYI_BILLING_CLOSED").isEmpty());
    }

    @Test
    public void loginAndBillingLogsReachTheServer() throws Exception {
        login();
        String uid = wayiPlayer().getString("uid");
        List<String> answers = new ArrayList<String>();
        OnCallbackListener callback = new OnCallbackListener() {
            public void success(ResponseData r) { answers.add("success"); }
            public void failure(ResponseData r) { answers.add("failure " + r.msg); }
        };
        WayiSDKManager.setUserLoginLog(main, "server-7", callback);
        host.settle();
        assertEquals(1, server.loginLogs.size());
        assertEquals(uid, server.loginLogs.get(0).get("uid"));
        assertEquals("server-7", server.loginLogs.get(0).get("server_name"));

        WayiSDKManager.addBillingLog(main, "order-9", "google", "1", "gem pack", "TWD", "30", "gem1", "2024-01-01 10:00:00", callback);
        host.settle();
        assertEquals(1, server.payLogs.size());
        assertTrue(server.payLogs.get(0).containsValue("order-9"));
        assertEquals(List.of("success", "success"), answers);
    }

    @Test
    public void logoutClearsTheSavedSession() throws Exception {
        login();
        wayiPlayer();
        assertFalse(LoginSessionHelper.loadLoginInfo(main).uid.isEmpty());
        WayiSDKManager.logout(main);
        LoginResponseData session = LoginSessionHelper.loadLoginInfo(main);
        assertEquals("", session.uid);
        assertEquals("", session.access_token);
        assertEquals(WayiSDKManager.NOT_LOGIN, session.loginType);
    }
}
