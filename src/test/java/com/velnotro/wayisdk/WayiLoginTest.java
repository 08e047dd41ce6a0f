package com.velnotro.wayisdk;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotro.AppTestBase;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.ContactCustomerServiceActivity;
import com.velnotro.wayisdk.login.WayiLoginActivity;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.LoadView;

import org.json.JSONObject;
import org.junit.Test;

public class WayiLoginTest extends AppTestBase {
    @Test
    public void accountAndPasswordLogInWithAVerifiedSession() throws Exception {
        login();
        wayiPlayer();
        assertSame(main, host.top());
        JSONObject done = events("WAYI_LOGIN_SUCCESS").get(0);
        assertEquals(1, done.getInt("loginType"));
        assertEquals("10000001", done.getString("uid"));
        LoginResponseData saved = LoginSessionHelper.loadLoginInfo(main);
        assertEquals(1, saved.loginType);
        assertEquals("10000001", saved.uid);
        assertEquals(done.getString("accessToken"), saved.access_token);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        server.addAccount("player1", "pass1234");
        login();
        click("btnWayiLogin");
        type("etAccount", "  ");
        type("etPassword", "pass1234");
        click("btnLogin");
        assertEquals(str("please_input_account"), latestAlertMessage());
        clickAlert(OK);
        type("etAccount", "player1");
        type("etPassword", "");
        click("btnLogin");
        assertEquals(str("please_input_password"), latestAlertMessage());
        clickAlert(OK);
        type("etAccount", "player1");
        type("etPassword", "wrong123");
        click("btnLogin");
        assertEquals("密碼錯誤", latestAlertMessage());
        clickAlert(OK);
        assertTrue(host.top() instanceof WayiLoginActivity);
        assertTrue(events("WAYI_LOGIN_SUCCESS").isEmpty());
        assertEquals(0, LoginSessionHelper.loadLoginInfo(main).loginType);
    }

    @Test
    public void loginProblemShowsTheContactsInHalfWidth() {
        login();
        click("btnWayiLogin");
        click("tvLoginProblem");
        assertTrue(host.top() instanceof ContactCustomerServiceActivity);
        assertEquals("客服信箱:service@wayi.example", ((TextView) view("tvMail")).getText().toString());
        assertEquals("客服電話:(02)2702-1234", ((TextView) view("tvPhone")).getText().toString());
    }

    @Test
    public void loadingTextStaysRightOfTheSpinnerAfterAStyleChange() {
        login();
        click("btnWayiLogin");
        LoadView loadView = (LoadView) view("login_loadView");
        loadView.setProgressStyle(LoadView.STYLE_WHITE);
        loadView.setVisibility(View.VISIBLE);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        loadView.measure(unspecified, unspecified);
        loadView.layout(0, 0, loadView.getMeasuredWidth(), loadView.getMeasuredHeight());
        ViewGroup row = (ViewGroup) loadView.getChildAt(0);
        assertTrue(row.getChildAt(0).getWidth() > 0);
        assertTrue(row.getChildAt(1).getLeft() >= row.getChildAt(0).getRight());
    }
}
