/*
 * Hosts the billing web page in a WebView. onCreate requires an accessToken extra, shows a
 * non-cancellable progress dialog, clears cookies and loads the billing URL built from the base
 * path, the token, the client id and an optional suffix. The dialog is handed to
 * BillingPageClient, and BillingChromeClient suppresses alerts. The back key steps back through
 * the page history and, once there is none, calls closeBilling to stop loading and finish.
 */
package com.velnotro.wayisdk.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayisdk.model.UiUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WayiBillingActivity extends Activity {
	/**
	 * Built once per instance from the shared base path, so it uses whatever
	 * WayiLibManager.basePath holds when the activity is created.
	 */
	final String closeUrl = WayiLibManager.basePath + "/currency/mobile/close_webview"; 
	
	private WebView webView;
	private String accessToken,otherArgument;

	final void closeBilling() {
		this.webView.stopLoading();
		this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(UiUtils.getLayoutId(this, "webview"));

		//get extra
		Bundle extras = this.getIntent().getExtras();		
		this.accessToken = extras.getString("accessToken");
		// Without a token the activity shows an error toast and finishes before the progress
		// dialog is shown, the WebView is configured or any URL is loaded.
		if(accessToken == null){
			Log.e("WayiSDK","accessToken is null.");
			Toast.makeText(this, UiUtils.getString(this, "parameter_incorrect"), Toast.LENGTH_LONG).show();
			finish();
			return;
		}else{
			this.otherArgument = extras.getString("otherArgument");
			// otherArgument is appended directly after the appid value, so any extra parameters
			// must carry their own leading '&'. A null value becomes empty so that "null" is not
			// written into the URL.
			if(this.otherArgument == null){
				this.otherArgument = "";
			}
		}
		
		//create loading view
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(UiUtils.getString(this, "please_wait"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(UiUtils.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		progressDialog.show();
		
		//clean cookie
		CookieSyncManager.createInstance(this);
		CookieManager cm = CookieManager.getInstance();

		// Clears every stored cookie before the page loads, so no earlier web session goes out
		// with the billing request.
		cm.removeAllCookie();
		
		//set webview
		this.webView = (WebView) findViewById(UiUtils.getIdRes(this, "webView"));
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		this.webView.requestFocus(View.FOCUS_DOWN);
		// The page client receives the progress dialog; this activity never dismisses the dialog
		// itself.
		this.webView.setWebViewClient(new BillingPageClient(this, progressDialog));
		this.webView.setWebChromeClient(new BillingChromeClient(this));
		this.webView.loadUrl(WayiLibManager.basePath + "/currency/mobile?access_token=" + this.accessToken
				+ "&appid=" + WayiLibManager.client_id + this.otherArgument);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// While history exists, back returns to the previous billing page; from the first page
			// it closes billing. Returning true consumes the key, so the default back handling
			// does not also run.
			if (!this.webView.canGoBack()) {closeBilling();} else {this.webView.goBack();}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
