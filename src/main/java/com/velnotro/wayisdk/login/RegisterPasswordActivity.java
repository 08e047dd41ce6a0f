/*
 * Collects and confirms a password, then registers an account with the phone number, country code
 * and verification values already saved in the "LoginInfo_" preferences. The checks in
 * onNextClicked run in order and stop at the first failure, clearing the fields involved and
 * showing a one-button dialog. When all pass, the form is disabled and a progress dialog shown.
 * RegisterCallback later re-enables the form and hides the dialog.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayisdk.model.UiUtils;

public class RegisterPasswordActivity extends Activity {
	private EditText passwordEdit;
	private EditText passwordReEdit;
	private Button nextButton;

	/**
	 * Set by onNextClicked and sent by registerAccount.
	 */
	String password; // register password

	private String rePassword; // reinput password

	ProgressDialog progressDialog;

	private void initViews() {
		setContentView(UiUtils.getLayoutId(this, "register_password_view"));

		UiUtils.ScaleFactor scaleFactor = UiUtils.getScaleFactor(this);

		passwordEdit = (EditText) findViewById(UiUtils.getIdRes(this, "etPassword"));
		passwordReEdit = (EditText) findViewById(UiUtils.getIdRes(this, "etPasswordRe"));

		nextButton = (Button) findViewById(UiUtils.getIdRes(this, "btnNext"));
		nextButton.setOnClickListener(new NextClickListener(this));

		UiUtils.scaleViewSize(333.0F, 65.0F, passwordEdit, scaleFactor);
		UiUtils.scaleViewSize(333.0F, 65.0F, passwordReEdit, scaleFactor);
		UiUtils.scaleViewSize(333.0F, 65.0F, nextButton, scaleFactor);

		// Not cancellable, so it stays up until RegisterCallback hides it or onDestroy dismisses
		// it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(UiUtils.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		progressDialog.setMessage(UiUtils.getString(this, "verification"));
	}

	/**
	 * Turned off while a request is pending so the form cannot be sent twice; RegisterCallback
	 * turns it back on for either outcome.
	 */
	final void setInputsEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
		passwordEdit.setEnabled(enabled);
		passwordReEdit.setEnabled(enabled);
	}

	final void onNextClicked() {
		password = passwordEdit.getText().toString();

		// password empty
		if (UiUtils.isBlank(password)) {
			passwordEdit.setText("");
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "password_error"), UiUtils.getString(this, "please_input_password"), UiUtils.getString(this, "back"), null);
			return;
		}

		rePassword = passwordReEdit.getText().toString();

		// check password empty
		if (UiUtils.isBlank(rePassword)) {
			passwordReEdit.setText("");
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "password_error"), UiUtils.getString(this, "please_input_check_password"), UiUtils.getString(this, "back"), null);
			return;
		}

		// password wrong format
		if (!checkWordAndNumber(password)) {
			passwordEdit.setText("");
			passwordReEdit.setText("");
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "password_error"), UiUtils.getString(this, "password_format_error"), UiUtils.getString(this, "back"), null);
			return;
		}

		// two input password mismatch
		if (!password.equals(rePassword)) {
			passwordEdit.setText("");
			passwordReEdit.setText("");
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "password_error"), UiUtils.getString(this, "password_not_same"), UiUtils.getString(this, "back"), null);
			return;
		}

		setInputsEnabled(false);

		progressDialog.show();

		registerAccount();
	}

	private void registerAccount() {
		// Keys that were never stored are sent as empty strings.
		SharedPreferences config = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, MODE_PRIVATE);
		WayiLibManager.registerWayiAccount(this, config.getString("phoneNumber", ""), password, config.getString("countryCode", ""), config.getString("vaildate", ""), new RegisterCallback(this));
	}

	/**
	 * Accepts 8 to 12 characters with at least one ASCII letter and at least one digit; any other
	 * characters are allowed. For example "abc12345" passes, "abcdefgh" fails for lack of a digit
	 * and "ab1" fails on length. Character.isDigit also counts non-ASCII digits.
	 */
	public static boolean checkWordAndNumber(String str) {
		boolean result = false;
		int length = str.length();

		if (length < 8 || length > 12) {
			return false;
		} else {
			char[] c = str.toCharArray();

			boolean word = false, number = false;
			for (int i = 0; i < c.length; i++) {
				if ((c[i] >= 'A' && c[i] <= 'Z') || (c[i] >= 'a' && c[i] <= 'z')) {
					word = true;
				} else if (Character.isDigit(c[i])) {
					number = true;
				}
			}

			if (word && number) {
				result = true;
			}
		}

		return result;
	}

	final void hideKeyboard() {
		UiUtils.hideKeyboard(this, passwordEdit);
		UiUtils.hideKeyboard(this, passwordReEdit);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismissed so the dialog window does not outlive the activity.
		progressDialog.dismiss();
	}

}
