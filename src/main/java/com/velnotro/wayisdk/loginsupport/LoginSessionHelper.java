/*
 * Static helpers for the login flow. They save and reload the last login's uid, access token and
 * login type in a per-client SharedPreferences file, publish a finished login to WayiSDKManager
 * and its listener, and start the login, quick-start, phone registration and customer-service
 * screens. The login and registration screens are started for a result under WayiSDKManager
 * request codes, and finishLogin answers with RESULT_OK. The class also holds file helpers for
 * external storage, plus key and value fields set by its constructor.
 */
package com.velnotro.wayisdk.loginsupport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.ContactCustomerServiceActivity;
import com.velnotro.wayisdk.login.RegisterPhoneActivity;
import com.velnotro.wayisdk.login.StartActivity;
import com.velnotro.wayisdk.login.WayiLoginActivity;
import com.velnotro.wayisdk.model.WayiSDKManager;

import java.io.File;
import java.io.IOException;

public class LoginSessionHelper {
	
	public String key;
	public String value;
	
	public LoginSessionHelper(String k,String v){
		key = k;
		value = v;
	}

	/**
	 * Reads the same file that saveLoginInfo writes. When nothing has been saved, uid and token
	 * come back as empty strings and loginType as 0.
	 */
	public static LoginResponseData loadLoginInfo(Context ctx){
		LoginResponseData data = new LoginResponseData();
		
		// The file name includes the client id, so each client id keeps its own saved login.
		SharedPreferences sp = ctx.getSharedPreferences(
				"LoginInfo_" + WayiLibManager.client_id,
				Context.MODE_PRIVATE);
		
		data.uid = 			sp.getString("uid","");
		data.access_token = sp.getString("accessToken","");
		data.loginType = 	sp.getInt("loginType",0);
		
		return data;
	}
	
	public static void startCustomerService(Activity activity) {
		
		Intent intent = new Intent(activity, ContactCustomerServiceActivity.class);
		activity.startActivity(intent);
		
	}

	/**
	 * Order: persist the data, set the shared login data, notify the listener, then return
	 * RESULT_OK and finish the calling activity.
	 */
	public static void finishLogin(Activity activity,LoginResponseData data) {
		//save login information
		saveLoginInfo(activity,data);
		
		//set data change notify
		WayiSDKManager.loginResponseData = data;
		
		if(WayiSDKManager.onLoginBackListener != null && data != null){
			WayiSDKManager.onLoginBackListener.loginSuccess(data);
		}
		
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
	public static void startLogin(Activity activity,String account,String password,boolean isBinding){
		Intent intent = new Intent(activity, WayiLoginActivity.class);
		
		Bundle bdl = new Bundle();
		bdl.putString("account", account);
		bdl.putString("password", password);
		bdl.putBoolean("isBinding", isBinding);
		
		intent.putExtras(bdl);
		activity.startActivityForResult(intent, WayiSDKManager.RequestCode_Login);
	}
	
	public static void startQuickLogin(Activity activity,boolean showQuick){
		Intent intent = new Intent(activity, StartActivity.class);
		Bundle bdl = new Bundle();
		bdl.putBoolean("showQuick", showQuick);
		intent.putExtras(bdl);
		
		activity.startActivityForResult(intent, WayiSDKManager.RequestCode_Login);
	}
	
	public static void saveLoginInfo(Context ctx,LoginResponseData data){
		SharedPreferences sp = ctx.getSharedPreferences(
				"LoginInfo_" + WayiLibManager.client_id,
				Context.MODE_PRIVATE);
		
		// Our preferences are "private"
		sp.edit().putString("uid", data.uid).commit();
		sp.edit().putString("accessToken", data.access_token).commit();
		sp.edit().putInt("loginType", data.loginType).commit();
		
	}
	
	/**
	 * Works only while external storage is mounted. Returns createNewFile's result, or false when
	 * storage is missing, the old file survives deletion, or an IOException occurs.
	 */
	public static boolean createFile(String destFileName) {

		// SD卡是否存在
		boolean isHasSDCard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

		if (isHasSDCard) {

			// 删除已存在的文件
			deleteFile(destFileName);
			try {
				File file = new File(destFileName);
				// Reached after deleteFile, so an existing file here means the delete failed.
				if (file.exists()) {
					// 文件已经存在,不再执行后续步骤
					return false;
				}

				// 上级目录不存在则先建立目录,再建立文件
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				// 创建文件
				return file.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	public static void startRegisterPhone(Activity activity) {
		Intent intent = new Intent(activity, RegisterPhoneActivity.class);
		activity.startActivityForResult(intent, WayiSDKManager.RequestCode_Register);
	}
	
	/**
	 * Returns true only when a file existed and was deleted. A missing path or any exception gives
	 * false.
	 */
	public static boolean deleteFile(String destFileName) {
		// 删除文件
		try {
			File file = new File(destFileName);
			if (file.exists()) {
				return file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
}
