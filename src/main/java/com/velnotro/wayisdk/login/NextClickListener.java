/*
 * Forwards any tap to RegisterPasswordActivity, hiding the keyboard before onNextClicked runs.
 */
package com.velnotro.wayisdk.login;

import android.view.View;

class NextClickListener implements View.OnClickListener {
	final RegisterPasswordActivity outerActivity;

	NextClickListener(RegisterPasswordActivity activity) {
		outerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		outerActivity.hideKeyboard();
		outerActivity.onNextClicked();
	}

}
