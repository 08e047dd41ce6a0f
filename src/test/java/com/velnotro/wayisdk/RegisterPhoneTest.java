/*
 * Walks the phone registration screens, starting from the login screen. RegisterPhoneActivity
 * takes the phone and the agreement tick, RegisterCheckActivity takes the SMS code, and
 * RegisterPasswordActivity takes the password pair. openRegister, enterCode and enterPasswords
 * each fill one screen and press Next, so tests chain them in that order. The stub server issues
 * the SMS code and stores the accounts, which lets tests see whether a request went out.
 */
package com.velnotro.wayisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.velnotro.AppTestBase;
import com.velnotro.wayisdk.login.RegisterCheckActivity;
import com.velnotro.wayisdk.login.RegisterPasswordActivity;
import com.velnotro.wayisdk.login.RegisterPhoneActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterPhoneTest extends AppTestBase {
    static final String PHONE = "0912345678";

    /** From the game's login call to the phone screen, the phone typed and the agreement ticked as asked. */
    void openRegister(String phone, boolean agree) {
        login();
        click("btnWayiLogin");
        click("tvRegister");
        assertTrue(host.top() instanceof RegisterPhoneActivity);
        type("etPhone", phone);
        if (agree) click("btnCheck");
        click("btnNext");
    }

    void enterCode(String code) {
        type("etCheck", code);
        click("btnNext");
    }

    void enterPasswords(String password, String again) {
        type("etPassword", password);
        type("etPasswordRe", again);
        click("btnNext");
    }

    static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void newPlayerRegistersByPhoneAndIsLoggedIn() throws Exception {
        openRegister(PHONE, true);
        assertTrue(host.top() instanceof RegisterCheckActivity);
        // The check screen shows the typed number, leading 0 included, after the country code
        // +886.
        assertEquals("+886 " + PHONE, ((TextView) view("tvCheckViewPhone")).getText().toString());
        enterCode(server.smsCode(PHONE));
        assertTrue(host.top() instanceof RegisterPasswordActivity);
        enterPasswords("abc12345", "abc12345");
        assertEquals(str("register_success"), alertTitle());
        clickAlert(OK);
        assertSame(main, host.top());
        JSONObject done = events("WAYI_LOGIN_SUCCESS").get(0);
        assertEquals("10000001", done.getString("uid"));
        assertEquals(1, done.getInt("loginType"));
    }

    @Test
    public void phoneScreenRefusesUntickedAgreementAndAKnownPhone() {
        server.addAccount(PHONE, "old12345");
        openRegister(PHONE, false);
        // Without the tick, Next stops at the please_check_data alert and stays on the phone
        // screen.
        assertEquals(str("please_check_data"), latestAlertMessage());
        clickAlert(OK);
        click("btnCheck");
        click("btnNext");
        // With the tick, the known phone is refused with has_account, and no SMS code is issued
        // for it.
        assertEquals(str("has_account"), latestAlertMessage());
        assertNull(server.smsCode(PHONE));
        assertTrue(host.top() instanceof RegisterPhoneActivity);
    }

    @Test
    public void emptyAndWrongCodesAreRefused() {
        openRegister(PHONE, true);
        // A single space counts as an empty code.
        enterCode(" ");
        assertEquals(str("fill_verification_code"), latestAlertMessage());
        clickAlert(OK);
        assertTrue(host.top() instanceof RegisterCheckActivity);
        // Picks whichever of 000000 and 111111 differs from the real code, so the entry is wrong
        // whatever code was sent.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        enterCode(wrong);
        // The wrong code passes the check screen; the server refuses it only when the password
        // screen submits the registration, so the alert appears there.
        enterPasswords("abc12345", "abc12345");
        assertEquals("驗證碼錯誤", latestAlertMessage());
        assertTrue(host.top() instanceof RegisterPasswordActivity);
    }

    @Test
    public void passwordsBreakingTheRuleAreRefusedBeforeAnyRequest() throws Exception {
        openRegister(PHONE, true);
        enterCode(server.smsCode(PHONE));
        // Each row holds a password, its repeat and the expected message key: a seven-character
        // password, one with no digit, a repeat that differs, and an empty repeat.
        String[][] refused = {{"abc1234", "abc1234", "password_format_error"}, {"abcdefgh", "abcdefgh", "password_format_error"},
                {"abc12345", "abc12346", "password_not_same"}, {"abc12345", "", "please_input_check_password"}};
        for (String[] r : refused) {
            enterPasswords(r[0], r[1]);
            assertEquals(r[0] + "/" + r[1], str(r[2]), latestAlertMessage());
            clickAlert(OK);
        }
        // none reached the server: the phone is still free to register
        enterPasswords("abc12345", "abc12345");
        assertEquals(str("register_success"), alertTitle());
    }
}
