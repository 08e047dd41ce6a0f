/*
 * Shows the customer-service contact screen and rewrites the mail and phone texts that the layout
 * supplies.
 */
package com.velnotro.wayisdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velnotro.wayisdk.model.UiUtils;

public class ContactCustomerServiceActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(UiUtils.getLayoutId(this, "contact_customer_service"));

		TextView tvMail = (TextView) findViewById(UiUtils.getIdRes(this, "tvMail"));
		// Each text goes through toHalfWidth, then cleanText, and is written back to the same
		// view.
		tvMail.setText(UiUtils.cleanText(UiUtils.toHalfWidth(tvMail.getText().toString())));

		TextView tvPhone = (TextView) findViewById(UiUtils.getIdRes(this, "tvPhone"));
		tvPhone.setText(UiUtils.cleanText(UiUtils.toHalfWidth(tvPhone.getText().toString())));
	}
}
