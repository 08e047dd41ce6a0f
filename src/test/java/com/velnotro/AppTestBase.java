package com.velnotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velnotro.stubs.AndroidHost;
import com.velnotro.stubs.FacebookLogin;
import com.velnotro.stubs.GoogleSignIn;
import com.velnotro.stubs.PlayBilling;
import com.velnotro.stubs.ShadowDirectorJNI;
import com.velnotro.stubs.WayiServer;
import com.velnotro.taptap.MainActivity;
import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.WayiLoginActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test gets a new Wayi server stand-in, the SDK pointed at it and initialised, the app's static state as at a
 * fresh start, and the game started; helpers drive the engine's commands and the screens as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WayiServer server;
    protected AndroidHost host;
    protected MainActivity main;

    @Before
    public void startGame() {
        server = WayiServer.start(0);
        // Must be set before initSDK and before any request, so every call reaches this test's
        // server.
        WayiLibManager.basePath = server.url();
        WayiSDKManager.initSDK("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        // These static fields outlive a test in the same JVM; resetting them gives each test a
        // fresh start.
        WayiSDKManager.onLoginBackListener = null;
        WayiSDKManager.onWayiBillingState = null;
        WayiSDKManager.loginResponseData = null;
        WayiSDKManager.isBinding = false;
        WayiSDKManager.isShowLog = false;
        WayiSDKManager.isShowWayi = WayiSDKManager.isShowFacebook = WayiSDKManager.isShowGoogle = WayiSDKManager.isShowEasyRegister = true;
        WayiLibManager.hideLog();
        PlayBilling.setPaying(false);
        FacebookLogin.playerId = "fbtester";
        GoogleSignIn.playerId = "googletester";
        ShadowDirectorJNI.reset();
        host = new AndroidHost();
        main = host.launch(MainActivity.class);
        host.settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Hands an engine command to jniHelperCall from an engine thread, as the engine does; answers the answer. */
    protected String jni(String json) throws Exception {
        String[] answer = new String[1];
        // Called off the main thread so that runOnUiThread queues its work instead of running it
        // at once. Settling after join then runs that work.
        Thread engine = new Thread(() -> answer[0] = main.platformContext.jniHelperCall(main, json));
        engine.start();
        engine.join();
        host.settle();
        return answer[0];
    }

    /** call("cmd", name1, value1, ...): the answer as JSON. */
    protected JSONObject call(String cmd, Object... params) throws Exception {
        JSONObject p = new JSONObject();
        // Names and values alternate, as in call("cmd", "tag", "a"); an odd count throws.
        for (int i = 0; i < params.length; i += 2) {
            p.put((String) params[i], params[i + 1]);
        }
        return new JSONObject(jni(new JSONObject().put("cmd", cmd).put("params", p).toString()));
    }

    /** The view of that id on the activity on top. */
    protected View view(String id) {
        Activity top = host.top();
        return top.findViewById(UiUtils.getIdRes(top, id));
    }

    /** Clicks the view, lets the app settle; answers the activity then on top. */
    protected Activity click(String id) {
        view(id).performClick();
        return host.settle();
    }

    protected void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected static String str(String name) {
        return UiUtils.getString(RuntimeEnvironment.getApplication(), name);
    }

    /** The game's call to the SDK's login. */
    protected void login() {
        WayiSDKManager.login(main, main.platformContext.wayiManager);
        host.settle();
    }

    /** From the login (or binding) screen on top, player1 logs in with a Wayi account; answers the last WAYI_LOGIN_SUCCESS value. */
    protected JSONObject wayiPlayer() throws Exception {
        server.addAccount("player1", "pass1234");
        // The click must open the Wayi login screen, and logging in must return to the game.
        assertTrue(click("btnWayiLogin") instanceof WayiLoginActivity);
        type("etAccount", "player1");
        type("etPassword", "pass1234");
        assertSame(main, click("btnLogin"));
        List<JSONObject> logins = events("WAYI_LOGIN_SUCCESS");
        // The last event is taken because an earlier login in the same test also adds one.
        return logins.get(logins.size() - 1);
    }

    /** From the login screen on top, a new quick account is created and logged in; answers its saved session. */
    protected LoginResponseData quickPlayer() {
        click("btnQuickLogin");
        // On the quick-login dialog the negative button creates a new quick account.
        clickAlert(CANCEL); // create a quick account
        assertSame(main, host.top());
        LoginResponseData session = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(WayiSDKManager.QUICK_LOGIN, session.loginType);
        return session;
    }

    /** The values of the events of that name that the engine received, in order. */
    protected static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> values = new ArrayList<JSONObject>();
        // A copy, so events added while this loops cannot break the iteration.
        for (String event : new ArrayList<String>(ShadowDirectorJNI.events)) {
            JSONObject json = new JSONObject(event);
            if (name.equals(json.getString("event"))) {
                // null for events sent without a value.
                values.add(json.optJSONObject("value"));
            }
        }
        return values;
    }

    /** Clicks a button of the alert dialog shown last, then lets the app settle. */
    protected void clickAlert(int which) {
        // Only the latest dialog is reachable; an older one still open cannot be clicked this way.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        host.settle();
    }

    protected static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
