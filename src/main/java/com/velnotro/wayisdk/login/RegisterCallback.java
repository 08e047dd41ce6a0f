/*
 * Handles the reply to the Wayi account registration started by RegisterPasswordActivity. Both
 * outcomes re-enable the form and hide its progress dialog. Failure shows the server message.
 * Success records the phone number as "pid" and shows a confirmation whose button is handled by
 * RegisterSuccessListener.
 */
package com.velnotro.wayisdk.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.model.UiUtils;

class RegisterCallback implements CallbackListener.OnCallbackListener {
	final RegisterPasswordActivity outerActivity;

	RegisterCallback(RegisterPasswordActivity activity) {
		outerActivity = activity;
	}

	@Override
	public void failure(ResponseData responseObject) {
		outerActivity.setInputsEnabled(true);

		outerActivity.progressDialog.hide();
		UiUtils.showOneButtonDialog(outerActivity, UiUtils.getString(outerActivity, "password_error"), responseObject.msg, UiUtils.getString(outerActivity, "determine"), null);
	}

	@Override
	public void success(ResponseData responseObject) {
		outerActivity.setInputsEnabled(true);

		outerActivity.progressDialog.hide();

		// register success
		SharedPreferences config = outerActivity.getSharedPreferences("LoginInfo_" + WayiLibManager.client_id, Context.MODE_PRIVATE);
		String userName = config.getString("phoneNumber", "");
		config.edit().putString("pid", userName).commit();

		String title = UiUtils.getString(outerActivity, "register_success");

		AlertDialog.Builder builder = new AlertDialog.Builder(outerActivity);
		builder.setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton(UiUtils.getString(outerActivity, "determine"), new RegisterSuccessListener(this, userName));
		builder.create().show();
	}
}
