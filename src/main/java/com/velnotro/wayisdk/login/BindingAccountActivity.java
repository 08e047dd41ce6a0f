/*
 * Offers a user whose account was made without registration, identified by the "noregID" intent
 * extra, a choice of Wayi, Facebook or Google login, or registration, to bind that account. The
 * buttons share one click listener built with this activity. A returned login has its uid replaced
 * by that id and is sent to WayiLibManager.bindEasyRegisterUserInfo behind a progress dialog. A
 * returned registration starts a login with the new credentials. The Facebook and Google choices
 * instead go to WayiSDKManager.onLoginBackListener, set the binding flag and close this screen.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.WayiSDKManager;
import com.velnotro.wayisdk.model.UiUtils;

public class BindingAccountActivity extends Activity {
	/**
	 * Read from the "noregID" extra in onCreate; onActivityResult writes it into the uid of a
	 * successful login before binding.
	 */
	private String noregId; // No register id
	private View.OnClickListener clickListener = new BindingClickListener(this);
	/**
	 * Created in onCreate after the views; bindAccount shows it and onDestroy dismisses it, so
	 * both rely on onCreate having run.
	 */
	ProgressDialog progressDialog;

	private void loadNoregId() {
		noregId = this.getIntent().getExtras().getString("noregID");
	}

    /**
     * Snapshot of four fields of WayiSDKManager.loginResponseData taken in initViews. It is a
     * separate object, so later changes to the shared data, such as the uid swap in
     * onActivityResult, do not reach it.
     */
    LoginResponseData loginData;

	/**
	 * Shows the blocking dialog, then sends the given uid and access token to the bind request;
	 * BindingCallback gets this activity and the same data to handle the reply.
	 */
	private void bindAccount(LoginResponseData loginData) {
		progressDialog.show();
		WayiLibManager.bindEasyRegisterUserInfo(this, loginData.uid, loginData.access_token, new BindingCallback(this, loginData));
	}

	private void initViews() {
		this.setContentView(UiUtils.getLayoutId(this, "activity_binding_account"));
		UiUtils.ScaleFactor scaleFactor = UiUtils.getScaleFactor(this);

		LinearLayout lltWayiLogin = (LinearLayout) findViewById(UiUtils.getIdRes(this, "lltWayiLogin"));
		Button btnWayiLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnWayiLogin"));
		btnWayiLogin.setTag("btnWayiLogin");
		btnWayiLogin.setOnClickListener(clickListener);

		LinearLayout lltFacebookLogin = (LinearLayout) findViewById(UiUtils.getIdRes(this, "lltFacebookLogin"));
		Button btnFacebookLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnFacebookLogin"));
		btnFacebookLogin.setTag("btnFacebookLogin");
		btnFacebookLogin.setOnClickListener(clickListener);

		LinearLayout lltGoogleLogin = (LinearLayout) findViewById(UiUtils.getIdRes(this, "lltGoogleLogin"));
		Button btnGoogleLogin = (Button) findViewById(UiUtils.getIdRes(this, "btnGoogleLogin"));
		btnGoogleLogin.setTag("btnGoogleLogin");
		btnGoogleLogin.setOnClickListener(clickListener);

		Button btnRegister = (Button) findViewById(UiUtils.getIdRes(this, "btnRegister"));
		btnRegister.setTag("btnRegister");
		btnRegister.setOnClickListener(clickListener);

		// Sizes are design units scaled by the screen factor: the three provider buttons are 105
		// square, the register button is 333 by 65.
		UiUtils.scaleViewSize(105.0F, 105.0F, btnWayiLogin, scaleFactor);
		UiUtils.scaleViewSize(105.0F, 105.0F, btnFacebookLogin, scaleFactor);
		UiUtils.scaleViewSize(105.0F, 105.0F, btnGoogleLogin, scaleFactor);
		UiUtils.scaleViewSize(333.0F, 65.0F, btnRegister, scaleFactor);

		// With the Wayi option off, both its login row and the register button are hidden.
		if(!WayiSDKManager.isShowWayi){
			lltWayiLogin.setVisibility(View.GONE);
			btnRegister.setVisibility(View.GONE);
		}

		if(!WayiSDKManager.isShowFacebook){
			lltFacebookLogin.setVisibility(View.GONE);
		}

		if(!WayiSDKManager.isShowGoogle){
			lltGoogleLogin.setVisibility(View.GONE);
		}

		loginData = new LoginResponseData();
		loginData.access_token = WayiSDKManager.loginResponseData.access_token;
		loginData.loginType = WayiSDKManager.loginResponseData.loginType;
		loginData.pid = WayiSDKManager.loginResponseData.pid;
		loginData.uid = WayiSDKManager.loginResponseData.uid;

	}

	/**
	 * Not cancellable by back or an outside touch, so it stays up until code dismisses it.
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(UiUtils.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		progressDialog.setMessage(UiUtils.getString(this, "please_wait"));
	}

	final void startWayiLogin() {
		// Starts the login with an empty account and password.
		LoginSessionHelper.startLogin(this, "", "", true);

	}

	/**
	 * Passes the Facebook choice to the SDK-wide listener, marks binding mode and closes this
	 * screen; with no listener set, nothing happens and the screen stays open.
	 */
	final void notifyFacebookLogin() {
		if (WayiSDKManager.onLoginBackListener != null) {
			WayiSDKManager.onLoginBackListener.clickFacebook();

			WayiSDKManager.isBinding = true;
			this.finish();
		}
	}

	/**
	 * Same as the Facebook case, for Google.
	 */
	final void notifyGoogleLogin() {
		if (WayiSDKManager.onLoginBackListener != null) {
			WayiSDKManager.onLoginBackListener.clickGoogle();

			WayiSDKManager.isBinding = true;
			this.finish();
		}
	}

	final void startRegister() {
		LoginSessionHelper.startRegisterPhone(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WayiSDKManager.RequestCode_Login:// from login
				// Overwrites the uid in the shared WayiSDKManager data, not a copy, so the bind
				// request carries the no-register id with the new login's access token.
				WayiSDKManager.loginResponseData.uid = noregId;
				bindAccount(WayiSDKManager.loginResponseData);
				break;

			case WayiSDKManager.RequestCode_Register:// from Register
				// Expects "account" and "password" extras in the registration result; they are
				// used at once to log in.
				String account = data.getExtras().getString("account");
				String password = data.getExtras().getString("password");
				LoginSessionHelper.startLogin(this, account, password, true);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The id is loaded before the views and the dialog are built.
		loadNoregId();

		initViews();

		initProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissed so the dialog window does not outlive the activity.
		progressDialog.dismiss();
	}

}
