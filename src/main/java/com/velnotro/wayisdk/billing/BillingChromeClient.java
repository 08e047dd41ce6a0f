/*
 * Silences JavaScript alerts in the billing web view: each alert is cancelled and true is
 * returned, so WebView shows no dialog.
 */
package com.velnotro.wayisdk.billing;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BillingChromeClient extends WebChromeClient {
	BillingChromeClient(WayiBillingActivity wayiBillingActivity) {
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{
		result.cancel();
		return true;
	}
}
