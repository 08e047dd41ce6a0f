/*
 * Reacts to the outcome of a binding request made from BindingAccountActivity; both paths first
 * dismiss that activity's progress dialog, which must already exist.
 */
package com.velnotro.wayisdk.login;

import android.widget.Toast;

import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;
import com.velnotro.wayisdk.model.WayiSDKManager;

class BindingCallback implements CallbackListener.OnCallbackListener {
	final BindingAccountActivity outerActivity;
	private final LoginResponseData loginData;

	BindingCallback(BindingAccountActivity activity, LoginResponseData loginData) {
		outerActivity = activity;
		this.loginData = loginData;
	}

	@Override
	public void failure(ResponseData responseObject) {
		outerActivity.progressDialog.dismiss();

		Toast.makeText(outerActivity, responseObject.msg, Toast.LENGTH_LONG).show();
		// Even when binding fails the login is kept: the activity's own loginData is saved and
		// made the current session before the listener hears the error code and message.
		LoginSessionHelper.saveLoginInfo(outerActivity, outerActivity.loginData);
		WayiSDKManager.loginResponseData = outerActivity.loginData;

		if (WayiSDKManager.onLoginBackListener != null) {
			WayiSDKManager.onLoginBackListener.bindingError(responseObject.code, responseObject.msg);
		}

		outerActivity.finish();
	}

	@Override
	public void success(ResponseData responseObject) {
		outerActivity.progressDialog.dismiss();

		// On success, the login data given to the constructor completes the login.
		LoginSessionHelper.finishLogin(outerActivity, loginData);
	}
}
