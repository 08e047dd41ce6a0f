/*
 * Reads a time reply from the JSON in result.msg and delivers it to an OnGetTimeListener. On
 * success the "time" string goes into a new TimeResponseData with code 1. Server rejections and
 * parse errors are reported through the original ResponseData. failure logs and forwards
 * unchanged, and with a null listener every path ends in logging alone.
 */
package com.velnotro.wayilib.callbacks;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.classdef.TimeResponseData;
import com.velnotro.wayilib.object.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeCallback implements CallbackListener.OnCallbackListener {

    private final CallbackListener.OnGetTimeListener listener;

    TimeCallback(CallbackListener.OnGetTimeListener listener) {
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
            TimeResponseData timeResult = new TimeResponseData();
            timeResult.code = jsonObject.getInt("code");
            // timeResult is dropped on this path, so its code is copied onto result, which the
            // failure callback receives.
            if (timeResult.code != 1) {
                result.code = timeResult.code;
                result.msg = jsonObject.getString("msg");
                if (listener != null) {
                    listener.failure(result);
                }
            }
            else {
                // A missing "time" key throws into the catch, so a reply with code 1 can still end
                // as failure 999.
                timeResult.time = jsonObject.getString("time");
                if (listener != null) {
                    listener.success(timeResult);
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
