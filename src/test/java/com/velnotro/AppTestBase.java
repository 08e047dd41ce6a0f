package com.velnotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velnotro.stubs.AndroidHost;
import com.velnotro.stubs.FacebookLogin;
import com.velnotro.stubs.GoogleSignIn;
import com.velnotro.stubs.PlayBilling;
import com.velnotro.stubs.ShadowDirectorJNI;
import com.velnotro.stubs.WayiServer;
import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each test gets a new Wayi server stand-in, the SDK pointed at it and initialised, and the app's static state as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WayiServer server;
    protected AndroidHost host;

    @Before
    public void startHost() {
        server = WayiServer.start(0);
        WayiLibManager.basePath = server.url();
        WayiSDKManager.initSDK("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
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
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The values of the events of that name that the engine received, in order. */
    protected static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> values = new ArrayList<JSONObject>();
        for (String event : new ArrayList<String>(ShadowDirectorJNI.events)) {
            JSONObject json = new JSONObject(event);
            if (name.equals(json.getString("event"))) {
                values.add(json.optJSONObject("value"));
            }
        }
        return values;
    }

    /** Clicks a button of the alert dialog shown last, then lets the app settle. */
    protected void clickAlert(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        host.settle();
    }

    protected static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
