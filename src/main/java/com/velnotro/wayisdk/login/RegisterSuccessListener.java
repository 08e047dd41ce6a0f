/*
 * When a dialog button is pressed, returns the account and password to the caller of the
 * registering activity and then finishes that activity.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class RegisterSuccessListener implements DialogInterface.OnClickListener {
	final RegisterCallback outerCallback;
	private final String account;

	RegisterSuccessListener(RegisterCallback callback, String account) {
		outerCallback = callback;
		this.account = account;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		// The password is read from the activity at click time, but the account was fixed when
		// this listener was built.
		bundle.putString("password", outerCallback.outerActivity.password);
		intent.putExtras(bundle);

		outerCallback.outerActivity.setResult(Activity.RESULT_OK, intent);

		outerCallback.outerActivity.finish();
	}

}
