package com.velnotro.wayisdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.BindingAccountActivity;
import com.velnotro.wayisdk.login.StartActivity;
import com.velnotro.wayisdk.login.WayiLoginActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountBindingTest extends SdkTestBase {
    void accountSettings() {
        WayiSDKManager.accountSettings(main, main.platformContext.wayiManager);
        host.settle();
    }

    View dialogButton(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(UiUtils.getIdRes(main, id));
    }

    void clickDialog(String id) {
        dialogButton(id).performClick();
        host.settle();
    }

    /** A new quick account, logged in; answers its session. */
    LoginResponseData quickAccount() {
        login();
        click("btnQuickLogin");
        clickAlert(CANCEL);
        return LoginSessionHelper.loadLoginInfo(main);
    }

    /** Account settings -> bind -> the warning's OK -> the binding screen. */
    void openBinding() {
        accountSettings();
        clickDialog("btnTop");
        clickDialog("btnTop");
        assertTrue(host.top() instanceof BindingAccountActivity);
    }

    void bindWithWayi() {
        openBinding();
        click("btnWayiLogin");
        assertTrue(host.top() instanceof WayiLoginActivity);
        wayiLogin("player1", "pass1234");
    }

    @Test
    public void quickAccountIsBoundToAWayiAccount() throws Exception {
        server.addAccount("player1", "pass1234");
        quickAccount();
        bindWithWayi();
        assertSame(main, host.top());
        JSONObject bound = events("WAYI_LOGIN_SUCCESS").get(1);
        assertEquals(1, bound.getInt("loginType"));
        LoginResponseData saved = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(1, saved.loginType);
        assertEquals(bound.getString("accessToken"), saved.access_token);
        assertTrue(events("WAYI_BINDING_ERROR").isEmpty());
    }

    @Test
    public void wayiAccountCanOnlyChangeAccount() {
        server.addAccount("player1", "pass1234");
        login();
        click("btnWayiLogin");
        wayiLogin("player1", "pass1234");
        accountSettings();
        assertEquals(View.GONE, dialogButton("btnTop").getVisibility());
        clickDialog("btnBottom");
        assertTrue(host.top() instanceof StartActivity);
        assertEquals(View.GONE, view("btnQuickLogin").getVisibility());
    }

    @Test
    public void quickAccountBoundToFacebookIsRefusedASecondBinding() throws Exception {
        server.addAccount("player1", "pass1234");
        LoginResponseData quick = quickAccount();
        openBinding();
        click("btnFacebookLogin");
        assertSame(main, host.top());
        assertEquals(2, events("WAYI_LOGIN_SUCCESS").get(1).getInt("loginType"));
        assertEquals(2, LoginSessionHelper.loadLoginInfo(main).loginType);
        // the quick session comes back (as on a second device) and is bound again, to a Wayi account
        LoginSessionHelper.saveLoginInfo(main, quick);
        login();
        bindWithWayi();
        assertSame(main, host.top());
        assertEquals(3, events("WAYI_LOGIN_SUCCESS").size());
        JSONObject error = events("WAYI_BINDING_ERROR").get(0);
        assertEquals(1005, error.getInt("code"));
        assertEquals("此快速帳號已綁定", error.getString("msg"));
        LoginResponseData saved = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(3, saved.loginType);
        assertEquals(quick.uid, saved.uid);
    }
}
