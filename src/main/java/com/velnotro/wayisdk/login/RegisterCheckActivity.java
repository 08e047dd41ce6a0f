/*
 * A registration step that shows the phone number saved in the per-client LoginInfo preferences
 * and asks for a verification code. On Next, a blank code raises a one-button dialog. Otherwise
 * the trimmed code is saved under the key "vaildate" and RegisterPasswordActivity is started for
 * result. An OK result from that screen is passed up with its data and this screen finishes; any
 * other result leaves it open.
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
import com.velnotro.wayisdk.model.UiUtils;

public class RegisterCheckActivity extends Activity {
	private EditText checkEdit;

	private void initViews() {
		setContentView(UiUtils.getLayoutId(this, "register_check_view"));

		UiUtils.ScaleFactor scaleFactor = UiUtils.getScaleFactor(this);

		// The preferences file name includes the client id, so each client id keeps separate login
		// data.
		SharedPreferences config = getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, MODE_PRIVATE);
		TextView phoneText = (TextView) findViewById(UiUtils.getIdRes(this, "tvCheckViewPhone"));
		// For example, country code 886 and number 912345678 display as "+886 912345678". Missing
		// values display as "+ ".
		phoneText.setText("+" + config.getString("countryCode", "") + " " + config.getString("phoneNumber", ""));

		checkEdit = (EditText) findViewById(UiUtils.getIdRes(this, "etCheck"));

		Button nextButton = (Button) findViewById(UiUtils.getIdRes(this, "btnNext"));
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.hideKeyboard(RegisterCheckActivity.this, checkEdit);
				onNextClicked();
			}
		});

		UiUtils.scaleViewSize(333.0F, 65.0F, checkEdit, scaleFactor);
		UiUtils.scaleViewSize(333.0F, 65.0F, nextButton, scaleFactor);
	}

	final void onNextClicked() {
		String code = checkEdit.getText().toString();

		// verification code empty
		if (UiUtils.isBlank(code)) {
			// Clears a whitespace-only entry so the field is really empty when the dialog returns
			// the player to it.
			checkEdit.setText("");
			UiUtils.showOneButtonDialog(this, UiUtils.getString(this, "register_check_view_title"), UiUtils.getString(this, "fill_verification_code"), UiUtils.getString(this, "back"), null);
			return;
		}

		// commit writes synchronously, so the code is stored before the next screen starts and
		// reads it. The key "vaildate" must stay spelled as whatever reads it expects.
		getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, MODE_PRIVATE).edit().putString("vaildate", code.trim()).commit();

		startActivityForResult(new Intent(this, RegisterPasswordActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves this screen open so the player can enter the code
		// again.
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

}
