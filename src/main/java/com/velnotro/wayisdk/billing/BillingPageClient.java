/*
 * Watches the billing WebView: dismisses the loading dialog once a page finishes, closes billing
 * and reports state 0 when a started URL contains the close URL, and lets the shared callback
 * decide link overriding.
 */
package com.velnotro.wayisdk.billing;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velnotro.wayisdk.model.WayiSDKManager;

final class BillingPageClient extends WebViewClient {
	private WayiBillingActivity billingActivity;
	
	private final ProgressDialog loadingDialog;

	BillingPageClient(WayiBillingActivity billingAct, ProgressDialog loadingDialog) {
		this.billingActivity = billingAct;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public final void onPageFinished(WebView webView,String url) {
		this.loadingDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView webView, String url,Bitmap bitmap) {
		// A substring match, so the close URL with extra query text still triggers closing.
		if (url.contains(this.billingActivity.closeUrl)){
			this.billingActivity.closeBilling();
			
			if(WayiSDKManager.onWayiBillingState != null){
				WayiSDKManager.onWayiBillingState.call(0);
			}
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url){
		// With no callback registered, false lets the WebView load the link itself.
		if(WayiSDKManager.onWayiBillingState != null){
			return WayiSDKManager.onWayiBillingState.shouldOverrideUrlLoading(url);
		}
		return false;
		
	}
}
