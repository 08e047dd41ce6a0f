/*
 * Drives StartActivity, the login screen opened by login(), and checks both what the engine
 * receives and what LoginSessionHelper saves. A saved session that verifies skips the screen: a
 * quick account comes back by its noreg id and a Wayi account by its token. A session the server
 * refuses leaves the screen up with a toast. Other tests cover buttons hidden through
 * WayiSDKManager, the back key's prompt to leave, and the logo taps that switch the log.
 */
package com.velnotro.wayisdk;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import com.velnotro.AppTestBase;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.StartActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestBase {
    @Test
    public void quickAccountIsCreatedAndLaterLoggedInAgainByItsNoregId() throws Exception {
        login();
        click("btnQuickLogin");
        // The first OK answers the prompt to read a saved quick account; with none saved, the next
        // alert offers to create one.
        clickAlert(OK); // "read" a saved quick account: there is none
        assertEquals(str("no_noregid_create_noregid"), latestAlertMessage());
        clickAlert(OK);
        JSONObject created = events("WAYI_LOGIN_SUCCESS").get(0);
        assertEquals(3, created.getInt("loginType"));
        assertSame(main, host.top());
        // The new account is saved with loginType 3 and the same uid and token the engine
        // received, which lets the next login skip the screen.
        LoginResponseData saved = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(3, saved.loginType);
        assertEquals(created.getString("uid"), saved.uid);
        assertEquals(created.getString("accessToken"), saved.access_token);

        login(); // the saved quick account logs in by itself
        assertSame(main, host.top());
        JSONObject again = events("WAYI_LOGIN_SUCCESS").get(1);
        assertEquals(created.getString("uid"), again.getString("uid"));
        assertEquals(3, again.getInt("loginType"));
    }

    @Test
    public void sessionTheServerRefusesLeavesTheLoginScreenWhereCreateMakesANewQuickAccount() throws Exception {
        LoginResponseData stale = new LoginResponseData();
        stale.uid = "10000001";
        stale.access_token = "expired";
        stale.loginType = 1;
        LoginSessionHelper.saveLoginInfo(main, stale);
        login();
        assertTrue(host.top() instanceof StartActivity);
        // The server refuses the stale token, so no login event is sent and the player must choose
        // an account again.
        assertEquals("登入憑證無效", ShadowToast.getTextOfLatestToast());
        assertTrue(events("WAYI_LOGIN_SUCCESS").isEmpty());
        quickPlayer();
        assertEquals(3, events("WAYI_LOGIN_SUCCESS").get(0).getInt("loginType"));
        assertEquals(3, LoginSessionHelper.loadLoginInfo(main).loginType);
        assertSame(main, host.top());
    }

    @Test
    public void savedWayiSessionLogsInAgainByItsToken() throws Exception {
        login();
        wayiPlayer();
        login();
        assertSame(main, host.top());
        JSONObject first = events("WAYI_LOGIN_SUCCESS").get(0), again = events("WAYI_LOGIN_SUCCESS").get(1);
        assertEquals(1, again.getInt("loginType"));
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertEquals(first.getString("accessToken"), again.getString("accessToken")); // verified, not a new login
    }

    @Test
    public void loginButtonsLessThoseTheGameHides() {
        String[] rows = {"lltWayiLogin", "lltFacebookLogin", "lltGoogleLogin", "btnQuickLogin"};
        Runnable[] hides = {WayiSDKManager::hideWayi, WayiSDKManager::hideFacebook, WayiSDKManager::hideGoogle, WayiSDKManager::hideEasyRegister};
        // hidden runs from -1, where every row is shown, up to 3, hiding one row per round.
        for (int hidden = -1; hidden < rows.length; hidden++) {
            // The flags are static and outlive each round, so all four are set back to true before
            // one is hidden.
            WayiSDKManager.isShowWayi = WayiSDKManager.isShowFacebook = WayiSDKManager.isShowGoogle = WayiSDKManager.isShowEasyRegister = true;
            if (hidden >= 0) hides[hidden].run();
            login();
            for (int i = 0; i < rows.length; i++) {
                assertEquals(rows[i] + " with " + hidden, i == hidden ? View.GONE : View.VISIBLE, view(rows[i]).getVisibility());
            }
            // Finishing the login screen before the next round makes view() read from the newly
            // opened screen.
            host.top().finish();
            host.settle();
        }
    }

    @Test
    public void backKeyWithoutSessionAsksToLeaveTheGame() throws Exception {
        login();
        StartActivity start = (StartActivity) host.top();
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertEquals(str("finish_game"), latestAlertMessage());
        clickAlert(OK);
        // Confirming the prompt to leave sends WAYI_LOGIN_SUCCESS with loginType 0 and returns to
        // main.
        assertEquals(0, events("WAYI_LOGIN_SUCCESS").get(0).getInt("loginType"));
        assertSame(main, host.top());
    }

    @Test
    public void fiveTapsOnTheLogoSwitchTheLog() {
        login();
        for (int i = 1; i <= 10; i++) {
            click("ivLogo");
            // The log is on from the fifth tap through the ninth and off again at the tenth, so
            // every five taps switch it.
            assertEquals("after " + i + " taps", i >= 5 && i < 10, WayiSDKManager.isShowLog);
        }
    }
}
