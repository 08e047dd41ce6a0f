package com.velnotro.wayisdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.velnotro.AppTestBase;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.BindingAccountActivity;
import com.velnotro.wayisdk.login.StartActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountBindingTest extends AppTestBase {
    /**
     * Opens the account settings dialog with the game's own Wayi manager and settles.
     */
    void accountSettings() {
        WayiSDKManager.accountSettings(main, main.platformContext.wayiManager);
        host.settle();
    }

    /**
     * Finds a button by its resource name in the latest dialog, which must still be showing.
     */
    View dialogButton(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(UiUtils.getIdRes(main, id));
    }

    void clickDialog(String id) {
        dialogButton(id).performClick();
        host.settle();
    }

    /** Account settings -> bind -> the warning's OK -> the binding screen. */
    void openBinding() {
        accountSettings();
        clickDialog("btnTop");
        clickDialog("btnTop");
        assertTrue(host.top() instanceof BindingAccountActivity);
    }

    @Test
    public void quickAccountIsBoundToAWayiAccount() throws Exception {
        login();
        quickPlayer();
        openBinding();
        // Binding to a Wayi account raises a second success event with loginType 1, saves that
        // session with the same token and reports no binding error.
        wayiPlayer();
        assertSame(main, host.top());
        JSONObject bound = events("WAYI_LOGIN_SUCCESS").get(1);
        assertEquals(1, bound.getInt("loginType"));
        LoginResponseData saved = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(1, saved.loginType);
        assertEquals(bound.getString("accessToken"), saved.access_token);
        assertTrue(events("WAYI_BINDING_ERROR").isEmpty());
    }

    @Test
    public void wayiAccountCanOnlyChangeAccount() throws Exception {
        login();
        wayiPlayer();
        accountSettings();
        // For a Wayi account the bind button is hidden. The other button goes to a login screen
        // without quick login.
        assertEquals(View.GONE, dialogButton("btnTop").getVisibility());
        clickDialog("btnBottom");
        assertTrue(host.top() instanceof StartActivity);
        assertEquals(View.GONE, view("btnQuickLogin").getVisibility());
    }

    @Test
    public void quickAccountBoundToFacebookIsRefusedASecondBinding() throws Exception {
        login();
        LoginResponseData quick = quickPlayer();
        openBinding();
        click("btnFacebookLogin");
        assertSame(main, host.top());
        assertEquals(2, events("WAYI_LOGIN_SUCCESS").get(1).getInt("loginType"));
        // The Facebook binding is saved as the session, with loginType 2.
        assertEquals(2, LoginSessionHelper.loadLoginInfo(main).loginType);
        // the quick session comes back (as on a second device) and is bound again, to a Wayi account
        LoginSessionHelper.saveLoginInfo(main, quick);
        login();
        openBinding();
        wayiPlayer();
        assertSame(main, host.top());
        // The refused binding still raises a third success event. The error comes separately as
        // 1005, and the saved session stays the quick account, type 3, with its uid.
        assertEquals(3, events("WAYI_LOGIN_SUCCESS").size());
        JSONObject error = events("WAYI_BINDING_ERROR").get(0);
        assertEquals(1005, error.getInt("code"));
        assertEquals("此快速帳號已綁定", error.getString("msg"));
        LoginResponseData saved = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(3, saved.loginType);
        assertEquals(quick.uid, saved.uid);
    }
}
