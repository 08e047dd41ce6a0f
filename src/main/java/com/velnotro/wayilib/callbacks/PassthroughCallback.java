/*
 * Relays a reply to an OnCallbackListener after checking the JSON status inside it. result.msg is
 * parsed, its "code" overwrites result.code, and code 1 counts as success. The same ResponseData
 * travels on in every branch, so on success the listener still finds the full raw body in msg.
 * failure forwards its input untouched.
 */
package com.velnotro.wayilib.callbacks;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

final class PassthroughCallback implements CallbackListener.OnCallbackListener {

    private final CallbackListener.OnCallbackListener listener;

    PassthroughCallback(CallbackListener.OnCallbackListener listener) {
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
            result.code = jsonObject.getInt("code");
            // For the body {"code":2,"msg":"expired"}, result.code becomes 2 and msg becomes
            // "expired" before failure is called. Without a "msg" key the catch reports 999
            // instead.
            if (result.code != 1) {
                result.msg = jsonObject.getString("msg");
                if (listener != null) {
                    listener.failure(result);
                }
            }
            else {
                if (listener != null) {
                    listener.success(result);
                }
            }
        } catch (JSONException ex) {
            // 999 marks a body that could not be read as a JSON object with the expected keys. msg
            // then carries the exception text.
            ex.printStackTrace();
            result.code = 999;
            result.msg = ex.getMessage();
            if (listener != null) {
                listener.failure(result);
            }
        }
    }

}
