package com.velnotro.wayisdk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velnotro.AppTestBase;
import com.velnotro.taptap.MainActivity;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The game started; helpers to drive the SDK's screens as a player does. */
abstract class SdkTestBase extends AppTestBase {
    MainActivity main;

    @Before
    public void startGame() {
        main = host.launch(MainActivity.class);
        host.settle();
    }

    void login() {
        WayiSDKManager.login(main, main.platformContext.wayiManager);
        host.settle();
    }

    View view(String id) {
        Activity top = host.top();
        return top.findViewById(UiUtils.getIdRes(top, id));
    }

    void click(String id) {
        view(id).performClick();
        host.settle();
    }

    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Logs in with a Wayi account from the Wayi login screen on top. */
    void wayiLogin(String account, String password) {
        type("etAccount", account);
        type("etPassword", password);
        click("btnLogin");
    }

    static String str(String name) {
        return UiUtils.getString2(RuntimeEnvironment.getApplication(), name);
    }
}
