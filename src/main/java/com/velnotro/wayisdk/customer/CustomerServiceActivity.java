/*
 * Customer-service form that collects name, phone, mail, role id and question and sends them
 * through WayiLibManager.customerServiceCenter. onCreate first checks for a gameNo extra and a
 * logged-in user with a pid in the shared WayiSDKManager.loginResponseData, and otherwise finishes
 * with an error toast. Only after that check are the views sized and the progress dialog built,
 * and submitForm depends on that order. The confirm listener submits only when all five fields are
 * non-empty, and the server callback closes the screen only when retval is "K".
 */
package com.velnotro.wayisdk.customer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.CustomerServiceResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.model.WayiSDKManager;
import com.velnotro.wayisdk.model.UiUtils;

public class CustomerServiceActivity extends Activity {

	/**
	 * Assigned in initViews; they stay null if onCreate finishes early.
	 */
	EditText nameInput,phoneInput,mailInput,roleIdInput,questionInput;
	ProgressDialog progressDialog;
	
	private String gameNo;
	private String serverName;
	
	private void initViews(){
		setContentView(UiUtils.getLayoutId(this, "customer_service_view"));

		UiUtils.ScaleFactor sf = UiUtils.getScaleFactor(this);
		
		nameInput = (EditText) findViewById(UiUtils.getIdRes(this, "etName"));
		phoneInput = (EditText) findViewById(UiUtils.getIdRes(this, "etPhone"));
		mailInput = (EditText) findViewById(UiUtils.getIdRes(this, "etMail"));
		roleIdInput = (EditText) findViewById(UiUtils.getIdRes(this, "etRoleID"));
		questionInput = (EditText) findViewById(UiUtils.getIdRes(this, "etQuestion"));
		
		Button btnConfirm = (Button) findViewById(UiUtils.getIdRes(this, "btnConfirm"));
		btnConfirm.setOnClickListener(confirmClickListener);
		
		TextView tvNotice = (TextView) findViewById(UiUtils.getIdRes(this, "tvNotice"));
		String transferedText = UiUtils.cleanText(UiUtils.toHalfWidth(tvNotice.getText().toString()));
		tvNotice.setText(transferedText);
		
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(UiUtils.getIdRes(this, "rltBottom"));
		
		// Display width and height follow the current orientation, so width greater than height
		// means landscape. For example, 1920x1080 gives a question box height of 261, while
		// 1080x1920 keeps 156.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int height =  display.getHeight();
		int width =  display.getWidth();
		
		UiUtils.scaleViewSize(333.0f,65.0f,nameInput,sf);
		UiUtils.scaleViewSize(333.0f,65.0f,phoneInput,sf);
		UiUtils.scaleViewSize(333.0f,65.0f,mailInput,sf);
		UiUtils.scaleViewSize(333.0f,65.0f,roleIdInput,sf);
		
		// the question box is taller in landscape
		float h = 156.0f;
		if(width>height){
			h = 261.0f;
		}
		UiUtils.scaleViewSize(333.0f,h,questionInput,sf);
		UiUtils.scaleViewSize(333.0f,65.0f,btnConfirm,sf);
		
		UiUtils.scaleViewSize(50.0f,300.0f,relativeLayout,sf);
	}

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Any empty field blocks submission with the check_string toast; the server is
			// contacted only when all five fields hold text.
			if(isEmpty(nameInput) || isEmpty(phoneInput) || isEmpty(mailInput) || 
					isEmpty(roleIdInput) || isEmpty(questionInput)
					){
				Toast.makeText(getApplication(), UiUtils.getString(CustomerServiceActivity.this, "check_string"), Toast.LENGTH_SHORT).show();
			}else{
				submitForm();
			}
		}
	};
	
	/**
	 * True only for zero-length text; the value is not trimmed, so a field holding just spaces
	 * counts as filled.
	 */
	final boolean isEmpty(EditText et){
		return (et.getText().toString().equals(""));
	}
	
	/**
	 * Built once in onCreate and reused for every submission. Back and outside touches cannot
	 * dismiss it, so only the request callbacks close it.
	 */
	private void initProgressDialog(){
		this.progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminateDrawable(UiUtils.getDrawable(this, "progress_dialog_icon_drawable_animation"));
		progressDialog.setMessage(UiUtils.getString(this, "sending"));
	}
	
	/**
	 * Sends the five typed fields together with pid and uid from the logged-in data and the gameNo
	 * and serverName extras. The dialog is shown first and dismissed by both callbacks, each of
	 * which toasts the server's message.
	 */
	final void submitForm(){
		progressDialog.show();
		WayiLibManager.customerServiceCenter(this, 
				WayiSDKManager.loginResponseData.pid, 
				nameInput.getText().toString(), 
				phoneInput.getText().toString(), 
				mailInput.getText().toString(), 
				gameNo, 
				serverName, 
				roleIdInput.getText().toString(),
				WayiSDKManager.loginResponseData.uid,
				questionInput.getText().toString(), 
				new CallbackListener.OnCustomerServiceCenterListener() {
					
					@Override
					public void success(CustomerServiceResponseData msg) {
						progressDialog.dismiss();
						Toast.makeText(CustomerServiceActivity.this, msg.msg, Toast.LENGTH_LONG).show();
						// Only retval "K" closes the form; any other success reply leaves the
						// filled form open for another try.
						if(msg.retval.equals("K")){
							finish();
						}
					}
					
					@Override
					public void failure(ResponseData msg) {
						progressDialog.dismiss();
						Toast.makeText(CustomerServiceActivity.this, msg.msg, Toast.LENGTH_LONG).show();
					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = this.getIntent().getExtras();		
		this.gameNo = extras.getString("gameNo");
		this.serverName = extras.getString("serverName");
		
		// The null check on loginResponseData comes first, so the short-circuit prevents the later
		// loginType and pid reads from throwing.
		if(
				WayiSDKManager.loginResponseData == null || WayiSDKManager.loginResponseData.loginType == WayiSDKManager.NOT_LOGIN || 
				 
				UiUtils.isEmpty(this.gameNo) || 
				
				UiUtils.isEmpty(WayiSDKManager.loginResponseData.pid)){
			Toast.makeText(this, UiUtils.getString(this, "parameter_incorrect"), Toast.LENGTH_LONG).show();
			finish();
		}else{
			initViews();
			initProgressDialog();
			
			// Lets the window resize when the soft keyboard appears, so the lower fields and the
			// confirm button are not hidden behind it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
	
}
