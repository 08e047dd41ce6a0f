/*
 * Routes taps on the binding screen's buttons to BindingAccountActivity, using the string tag each
 * view carries.
 */
package com.velnotro.wayisdk.login;

import android.view.View;

class BindingClickListener implements View.OnClickListener {
	final BindingAccountActivity outerActivity;

	BindingClickListener(BindingAccountActivity activity) {
		outerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each clicked view must carry a String tag; tags other than the four below are ignored.
		String tag = (String) v.getTag();
		if (tag.equals("btnWayiLogin")) {
			outerActivity.startWayiLogin();
		} else if (tag.equals("btnFacebookLogin")) {
			outerActivity.notifyFacebookLogin();
		} else if (tag.equals("btnGoogleLogin")) {
			outerActivity.notifyGoogleLogin();
		} else if (tag.equals("btnRegister")) {
			outerActivity.startRegister();
		}

	}

}
