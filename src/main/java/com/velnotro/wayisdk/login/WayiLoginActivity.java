/*
 * Logs in with an account and password, in two steps. wayiLogin trades the credentials for a
 * token, then loginWithToken verifies that token. After verification, a normal start finishes the
 * session through LoginSessionHelper. A binding start instead saves the session, stores it in
 * WayiSDKManager.loginResponseData and returns RESULT_OK. While a request is pending, the loading
 * flag and the LoadView block further clicks. Extras or a finished registration can fill in the
 * fields and submit them automatically.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.LoadView;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

public class WayiLoginActivity extends Activity {
    EditText accountInput, passwordInput;
    private LoadView loadView;
    /**
     * Changed only through setLoading, so it always matches the LoadView's visibility.
     */
    boolean loading = false;
    /**
     * Set from the "isBinding" extra; it picks the save-and-return path over finishLogin.
     */
    boolean isBinding = false;

    /**
     * Bundle.getString returns null for a missing key, so the "account" and "password" extras must
     * both be present. Both must also be non-empty for the auto-login to run. The fields are
     * written here, so initViews must run first.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        String account = extras.getString("account");
        String password = extras.getString("password");
        isBinding = extras.getBoolean("isBinding");

        if (!account.equals("") && !password.equals("")) {
            accountInput.setText(account);
            passwordInput.setText(password);
            login();
        }
    }

    private void loginWithToken(String token) {
        setLoading(true);
        WayiLibManager.verifyAccessToken(this, token, new CallbackListener.OnLoginListener() {
            @Override
            public void failure(ResponseData responseData) {
                setLoading(false);
                UiUtils.showOneButtonDialog(WayiLoginActivity.this,
                        UiUtils.getString(WayiLoginActivity.this, "login_error"),
                        responseData.msg,
                        UiUtils.getString(WayiLoginActivity.this, "back"),
                        null);
            }

            @Override
            public void success(LoginResponseData loginResponseData) {
                setLoading(false);
                // The password is cleared as soon as login succeeds, so it does not stay in the
                // field.
                passwordInput.setText("");
                loginResponseData.loginType = WayiSDKManager.WAYI_LOGIN;
                // The binding path skips finishLogin. It saves the session itself, publishes it in
                // the shared manager field and returns RESULT_OK to its caller.
                if (isBinding) {
                    LoginSessionHelper.saveLoginInfo(WayiLoginActivity.this, loginResponseData);
                    WayiSDKManager.loginResponseData = loginResponseData;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LoginSessionHelper.finishLogin(WayiLoginActivity.this, loginResponseData);
                }
            }
        });
    }

    private void setLoading(boolean b) {
        if (b) {
            loadView.setVisibility(View.VISIBLE);
            loading = true;
        } else {
            loadView.setVisibility(View.GONE);
            loading = false;
        }
    }

    private void initViews() {
        UiUtils.ScaleFactor layoutScale = UiUtils.getScaleFactor(this);
        setContentView(UiUtils.getLayoutId(this, "wayi_login_activity"));

        accountInput = (EditText) findViewById(UiUtils.getIdRes(this, "etAccount"));
        passwordInput = (EditText) findViewById(UiUtils.getIdRes(this, "etPassword"));

        Button btnLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnLogin"));
        btnLogin.setTag("btnLogin");
        btnLogin.setOnClickListener(clickListener);

        TextView tvRegister = (TextView) findViewById(UiUtils.getIdRes(this, "tvRegister"));
        tvRegister.setTag("tvRegister");
        tvRegister.setOnClickListener(clickListener);

        TextView tvLoginProblem = (TextView) findViewById(UiUtils.getIdRes(this, "tvLoginProblem"));
        tvLoginProblem.setTag("tvLoginProblem");
        tvLoginProblem.setOnClickListener(clickListener);

        loadView = (LoadView) findViewById(UiUtils.getIdRes(this, "login_loadView"));
        loadView.setText(UiUtils.getString(this, "login"));

        UiUtils.scaleViewSize(333, 65, accountInput, layoutScale);
        UiUtils.scaleViewSize(333, 65, passwordInput, layoutScale);
        UiUtils.scaleViewSize(333, 65, btnLogin, layoutScale);
    }

    /**
     * The keyboard is hidden on every tap, even while loading; only the actions are ignored during
     * a pending request.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiUtils.hideKeyboard(WayiLoginActivity.this, accountInput);
            UiUtils.hideKeyboard(WayiLoginActivity.this, passwordInput);
            if (loading) {
                return;
            }
            String tag = (String) v.getTag();
            if (tag.equals("btnLogin")) {
                login();
            } else if (tag.equals("tvRegister")) {
                openRegister();
            } else if (tag.equals("tvLoginProblem")) {
                openLoginProblem();
            }
        }
    };

    /**
     * Returns silently when checkNetwork fails. Blank input clears that field and shows a dialog;
     * the account is checked before the password.
     */
    final void login() {
        if (!UiUtils.checkNetwork(this)) {
            return;
        }
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (UiUtils.isBlank(account)) {
            accountInput.setText("");
            UiUtils.showOneButtonDialog(this,
                    UiUtils.getString(this, "login_error"),
                    UiUtils.getString(this, "please_input_account"),
                    UiUtils.getString(this, "back"),
                    null);
        } else if (UiUtils.isBlank(password)) {
            passwordInput.setText("");
            UiUtils.showOneButtonDialog(this,
                    UiUtils.getString(this, "login_error"),
                    UiUtils.getString(this, "please_input_password"),
                    UiUtils.getString(this, "back"),
                    null);
        } else {
            setLoading(true);

            WayiLibManager.wayiLogin(this, account, password, new CallbackListener.OnLoginListener() {
                @Override
                public void failure(ResponseData responseData) {
                    setLoading(false);
                    UiUtils.showOneButtonDialog(WayiLoginActivity.this,
                            UiUtils.getString(WayiLoginActivity.this, "login_error"),
                            responseData.msg,
                            UiUtils.getString(WayiLoginActivity.this, "back"),
                            null);
                }

                @Override
                public void success(LoginResponseData loginResponseData) {
                    setLoading(false);
                    // Loading is cleared here and set again at once by loginWithToken, so the view
                    // is hidden only briefly between the two requests.
                    loginWithToken(loginResponseData.access_token);
                }
            });
        }
    }

    final void openRegister() {
        LoginSessionHelper.startRegisterPhone(this);
    }

    final void openLoginProblem() {
        LoginSessionHelper.startCustomerService(this);
    }


    /**
     * Only a successful registration result is handled. Registration may return an account and
     * password; otherwise the last saved pid fills the account field and the password field is
     * left as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WayiSDKManager.RequestCode_Register:
                    String account, password;
                    account = data.getExtras().getString("account");
                    password = data.getExtras().getString("password");
                    if (account == null || password == null) {
                        SharedPreferences settings = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, MODE_PRIVATE);// 使用上次登入的Pid
                        // With a default of "", account cannot be null after this line, so login()
                        // runs on both paths. If no pid is saved, the empty field leads to the
                        // "please input account" dialog.
                        account = settings.getString("pid", "");
                        accountInput.setText(account);
                    } else {
                        accountInput.setText(account);
                        passwordInput.setText(password);
                    }
                    if (account != null) {
                        login();
                    }
                    break;
            }
        }
    }

    /**
     * initViews must come before readExtras, because readExtras fills the input fields and may
     * start a login at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        readExtras();
    }
}
