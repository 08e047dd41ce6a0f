/*
 * Shows the login choice screen, with buttons for account, Facebook, Google and quick
 * (easy-register) login, and a logo that toggles library logging. onCreate builds the views, then
 * the progress dialog, then reads the "showQuick" extra. When that extra is set, the session saved
 * by LoginSessionHelper.loadLoginInfo is checked again through WayiLibManager, and the check
 * chosen depends on its login type. Every successful check goes to LoginSessionHelper.finishLogin.
 * The verification paths share the single progressDialog, so it must be created before
 * checkQuickLogin runs, which is why onCreate calls the setup methods in that order.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.UiUtils;
import com.velnotro.wayisdk.model.WayiSDKManager;

public class StartActivity extends Activity {
    private Button btnWayiLogin, btnFacebookLogin, btnGoogleLogin, btnQuickLogin;
    private ImageView ivLogo;
    private UiUtils.ScaleFactor scaleSetting;
    /**
     * Counts logo taps for the life of this activity; only every fifth tap toggles logging.
     */
    private int numberOfClick = 0;

    /**
     * Shared by every server call in this class; it is null until initProgressDialog runs.
     */
    ProgressDialog progressDialog;
    /**
     * Routes clicks by the String tag each view gets in initViews, so every view using this
     * listener needs such a tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String viewTag = (String) v.getTag();
            if (viewTag.equals("btnWayiLogin")) {
                loginWayi();
            } else if (viewTag.equals("btnFacebookLogin")) {
                loginFacebook();
            } else if (viewTag.equals("btnGoogleLogin")) {
                loginGoogle();
            } else if (viewTag.equals("btnQuickLogin")) {
                showQuickLoginPrompt();
            } else if (viewTag.equals("ivLogo")) {
                toggleLogDisplay();
            }
        }
    };

    /**
     * Creates a new easy-register account on the server and finishes login with it. It is used
     * both as the "create" button of the quick-login prompt and as the button of the follow-up
     * dialog shown when nothing is saved.
     */
    DialogInterface.OnClickListener noRegidListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            progressDialog.show();
            WayiLibManager.getEasyRegisterUserInfo(StartActivity.this, new CallbackListener.OnLoginListener() {
                @Override
                public void failure(ResponseData responseData) {
                    progressDialog.dismiss();
                    Toast.makeText(StartActivity.this, responseData.msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void success(LoginResponseData loginResponseData) {
                    progressDialog.dismiss();
                    // In this class the QUICK_LOGIN type selects loginWithEasyRegister, not
                    // token-only verification, whenever a saved session is replayed.
                    loginResponseData.loginType = WayiSDKManager.QUICK_LOGIN;
                    LoginSessionHelper.finishLogin(StartActivity.this, loginResponseData);

                }
            });
        }
    };


    private void initViews() {
        setContentView(UiUtils.getLayoutId(this, "start_activity"));
        scaleSetting = UiUtils.getScaleFactor(this);

        ivLogo = (ImageView) findViewById(UiUtils.getIdRes(this, "ivLogo"));

        // The logo image is chosen once, by the orientation the activity is created in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ivLogo.setImageDrawable(UiUtils.getDrawable(this, "img_horizontal"));
        } else {
            ivLogo.setImageDrawable(UiUtils.getDrawable(this, "img_vertical"));
        }


        // The row containers are kept so the flags below can hide the whole row, not just the
        // button inside it.
        LinearLayout lltWayiLogin = (LinearLayout) findViewById(UiUtils.getIdRes(this, "lltWayiLogin"));
        btnWayiLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnWayiLogin"));
        btnWayiLogin.setTag("btnWayiLogin");
        btnWayiLogin.setOnClickListener(clickListener);

        LinearLayout lltFacebookLogin = (LinearLayout) findViewById(UiUtils.getIdRes(this, "lltFacebookLogin"));
        btnFacebookLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnFacebookLogin"));
        btnFacebookLogin.setTag("btnFacebookLogin");
        btnFacebookLogin.setOnClickListener(clickListener);

        LinearLayout lltGoogleLogin = (LinearLayout) findViewById(UiUtils.getIdRes(this, "lltGoogleLogin"));
        btnGoogleLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnGoogleLogin"));
        btnGoogleLogin.setTag("btnGoogleLogin");
        btnGoogleLogin.setOnClickListener(clickListener);

        btnQuickLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnQuickLogin"));
        btnQuickLogin.setTag("btnQuickLogin");
        btnQuickLogin.setOnClickListener(clickListener);

        ivLogo = (ImageView) findViewById(UiUtils.getIdRes(this, "ivLogo"));
        ivLogo.setTag("ivLogo");
        ivLogo.setOnClickListener(clickListener);
        // Each view is sized from a fixed base size scaled by scaleSetting: 105 by 105 for the
        // three provider buttons, 333 by 65 for the quick bar and 347 by 317 for the logo.
        UiUtils.scaleViewSize(105, 105, btnWayiLogin, scaleSetting);
        UiUtils.scaleViewSize(105, 105, btnFacebookLogin, scaleSetting);
        UiUtils.scaleViewSize(105, 105, btnGoogleLogin, scaleSetting);
        UiUtils.scaleViewSize(333, 65, btnQuickLogin, scaleSetting);
        UiUtils.scaleViewSize(347, 317, ivLogo, scaleSetting);


        // The WayiSDKManager show flags are read only here, so changing them later has no effect
        // on a screen already created.
        if (!WayiSDKManager.isShowWayi) {
            lltWayiLogin.setVisibility(View.GONE);
        }
        if (!WayiSDKManager.isShowFacebook) {
            lltFacebookLogin.setVisibility(View.GONE);
        }
        if (!WayiSDKManager.isShowGoogle) {
            lltGoogleLogin.setVisibility(View.GONE);
        }
        if (!WayiSDKManager.isShowEasyRegister) {
            btnQuickLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Sends both the saved uid and the access token, unlike loginWithVerifyToken, which sends only
     * the token. The progressDialog stays up until either callback dismisses it.
     */
    private void loginWithEasyRegister(final LoginResponseData loginResponseData) {
        progressDialog.show();
        WayiLibManager.easyRegisterVerifyAccessToken(this, loginResponseData.uid, loginResponseData.access_token, new CallbackListener.OnLoginListener() {
            @Override
            public void failure(ResponseData responseData) {
                progressDialog.dismiss();
                Toast.makeText(StartActivity.this, responseData.msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(LoginResponseData responseData) {
                progressDialog.dismiss();
                responseData.loginType = WayiSDKManager.QUICK_LOGIN;
                LoginSessionHelper.finishLogin(StartActivity.this, responseData);
            }
        });
    }

    /**
     * The caller's loginType is copied onto the new result, so the session keeps the provider it
     * came from (Wayi, Facebook or Google).
     */
    private void loginWithVerifyToken(final LoginResponseData loginResponseData, final int loginType) {
        progressDialog.show();
        WayiLibManager.verifyAccessToken(this, loginResponseData.access_token, new CallbackListener.OnLoginListener() {
            @Override
            public void failure(ResponseData responseData) {
                progressDialog.dismiss();
                Toast.makeText(StartActivity.this, responseData.msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(LoginResponseData responseData) {
                progressDialog.dismiss();

                responseData.loginType = loginType;
                LoginSessionHelper.finishLogin(StartActivity.this, responseData);
            }
        });
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it stays up until a
     * callback dismisses it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setIndeterminateDrawable(UiUtils.getDrawable(this, "progress_dialog_icon_drawable_animation"));
        progressDialog.setMessage(UiUtils.getString(this, "please_wait"));
    }

    /**
     * getExtras() returns null when the intent carries no extras, so this screen must be started
     * with a bundle. A missing "showQuick" key reads as false, which hides the quick-login button.
     */
    private void checkQuickLogin() {
        Bundle extras = getIntent().getExtras();
        boolean showQuick = extras.getBoolean("showQuick");
        if (showQuick) {
            quickLogin();
        } else {
            btnQuickLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Replays the saved session by its type. NOT_LOGIN only writes a log line. WAYI, FB and GOOGLE
     * are checked by token alone, QUICK is checked by uid and token, and any other value does
     * nothing.
     */
    final void quickLogin() {
        LoginResponseData loginResponseData = LoginSessionHelper.loadLoginInfo(this);
        switch (loginResponseData.loginType) {
            case WayiSDKManager.NOT_LOGIN:
                WayiLibManager.setLog("未登入");
                break;
            case WayiSDKManager.WAYI_LOGIN:
                loginWithVerifyToken(loginResponseData, loginResponseData.loginType);
                break;
            case WayiSDKManager.FB_LOGIN:
                loginWithVerifyToken(loginResponseData, loginResponseData.loginType);
                break;
            case WayiSDKManager.QUICK_LOGIN:
                loginWithEasyRegister(loginResponseData);
                break;
            case WayiSDKManager.GOOGLE_LOGIN:
                loginWithVerifyToken(loginResponseData, loginResponseData.loginType);
                break;
        }
    }

    /**
     * Taps 1 to 4 do nothing, tap 5 shows the log, tap 10 hides it again, and so on. The flag is
     * flipped after the call, so it always holds the state just set.
     */
    final void toggleLogDisplay() {
        numberOfClick++;
        if (numberOfClick % 5 == 0) {
            if (!WayiSDKManager.isShowLog) {
                WayiLibManager.showLog();
                Toast.makeText(this, "show log, lib：" + WayiLibManager.getVersion() + " sdk：20160804", Toast.LENGTH_SHORT).show();
            } else {
                WayiLibManager.hideLog();
                Toast.makeText(this, "hide log, lib：" + WayiLibManager.getVersion() + " sdk：20160804", Toast.LENGTH_SHORT).show();
            }
            WayiSDKManager.isShowLog = !WayiSDKManager.isShowLog;
        }

    }

    /**
     * Opens the account login with an empty account, an empty password and false as the last
     * argument.
     */
    final void loginWayi() {
        LoginSessionHelper.startLogin(this, "", "", false);
    }

    /**
     * Facebook login is handed to the host app's listener. This screen closes only when such a
     * listener is registered; otherwise the tap has no effect.
     */
    final void loginFacebook() {
        if (WayiSDKManager.onLoginBackListener != null) {
            WayiSDKManager.onLoginBackListener.clickFacebook();
            finish();
        }
    }

    final void loginGoogle() {
        if (WayiSDKManager.onLoginBackListener != null) {
            WayiSDKManager.onLoginBackListener.clickGoogle();
            finish();
        }
    }

    /**
     * The first button replays a saved quick login, or offers to create one if none is saved; the
     * second button creates a new one straight away.
     */
    final void showQuickLoginPrompt() {
        UiUtils.showTwoButtonDialog(this,
                UiUtils.getString(this, "prompt"),
                UiUtils.getString(this, "prompt_create_noregid"),
                UiUtils.getString(this, "read_noregid"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginResponseData loginResponseData = LoginSessionHelper.loadLoginInfo(StartActivity.this);
                        // A new account is offered only when both uid and token are empty; if just
                        // one is empty, quickLogin still runs with the saved type.
                        if (loginResponseData.uid.equals("") && loginResponseData.access_token.equals("")) {
                            UiUtils.showOneButtonDialog(StartActivity.this,
                                    UiUtils.getString(StartActivity.this, "prompt"),
                                    UiUtils.getString(StartActivity.this, "no_noregid_create_noregid"),
                                    UiUtils.getString(StartActivity.this, "create_noregid"),
                                    noRegidListener);
                        } else {
                            quickLogin();
                        }
                    }
                },
                UiUtils.getString(this, "create_noregid"),
                noRegidListener);
    }


    /**
     * Any RESULT_OK, whatever the request code, is passed up to this screen's caller and closes
     * the screen; other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initProgressDialog();

        checkQuickLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog was created in onCreate, so it is not null here; dismissing it keeps its
        // window from outliving the activity.
        progressDialog.dismiss();
    }

    /**
     * If both uid and token are saved, Back just closes the screen. If either is missing and the
     * type is NOT_LOGIN, the user is asked to confirm leaving. Any other type re-verifies the
     * saved session instead of closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final LoginResponseData loginResponseData = LoginSessionHelper.loadLoginInfo(this);
            if (loginResponseData.uid.equals("") || loginResponseData.access_token.equals("")) {
                if (loginResponseData.loginType == WayiSDKManager.NOT_LOGIN) {
                    UiUtils.showTwoButtonDialog(StartActivity.this, UiUtils.getString(StartActivity.this, "prompt"),
                            UiUtils.getString(StartActivity.this, "finish_game"),
                            UiUtils.getString(StartActivity.this, "determine"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (WayiSDKManager.onLoginBackListener != null) {
                                        // On confirmed exit, the host receives loginSuccess with
                                        // the unauthenticated session data before the screen
                                        // closes.
                                        WayiSDKManager.onLoginBackListener.loginSuccess(loginResponseData);
                                    }
                                    finish();
                                }
                            },
                            UiUtils.getString(StartActivity.this, "cancel"),
                            null);
                } else if (loginResponseData.loginType != WayiSDKManager.QUICK_LOGIN) {
                    loginWithVerifyToken(loginResponseData, loginResponseData.loginType);
                } else {
                    loginWithEasyRegister(loginResponseData);
                }
            } else {
                finish();
            }
        }
        return false;
    }
}
