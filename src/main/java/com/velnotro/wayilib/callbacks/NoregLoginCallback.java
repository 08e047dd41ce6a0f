/*
 * Converts a JSON login reply carried in result.msg into a LoginResponseData for an
 * OnLoginListener. On success a fresh LoginResponseData holds the parsed fields. Rejections and
 * parse errors go back through the original ResponseData, so the listener's failure sees the
 * incoming object while its success sees a new one. failure just logs and forwards.
 */
package com.velnotro.wayilib.callbacks;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

final class NoregLoginCallback implements CallbackListener.OnCallbackListener {

    private final CallbackListener.OnLoginListener listener;

    NoregLoginCallback(CallbackListener.OnLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public final void failure(ResponseData result) {
        WayiLibManager.setLog(result.msg);
        if (listener != null) {
            listener.failure(result);
        }
    }

    @Override
    public final void success(ResponseData result) {
        try {
            WayiLibManager.setLog(result.msg);
            JSONObject jsonObject = new JSONObject(result.msg);
            LoginResponseData loginResult = new LoginResponseData();
            loginResult.code = jsonObject.getInt("code");
            // Only the code is parsed into loginResult on this path. Because loginResult is not
            // passed on, the code is copied onto result, which the failure report carries.
            if(loginResult.code != 1) {
                result.code = loginResult.code;
                result.msg = jsonObject.getString("msg");
                if (listener != null) {
                    listener.failure(result);
                }
            }
            else {
                // If any of these getString calls throws, even after code 1, the catch reports
                // failure with 999. The user id comes from the "noreg_id" key, and pid is set to
                // an empty string on this path.
                loginResult.access_token = jsonObject.getString("access_token");
                loginResult.uid = jsonObject.getString("noreg_id");
                loginResult.pid = "";
                if (listener != null) {
                    listener.success(loginResult);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            result.code = 999;
            result.msg = ex.getMessage();
            if (listener != null) {
                listener.failure(result);
            }
        }
    }

}
