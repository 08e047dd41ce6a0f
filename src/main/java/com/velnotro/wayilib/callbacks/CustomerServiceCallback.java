/*
 * Adapts the raw HTTP outcome of a customer-service submission to the customer-service listener.
 * Transport failures are logged and passed on unchanged. A successful body is parsed as JSON, and
 * its code field decides between the listener's success and failure. Code 1 yields a
 * CustomerServiceResponseData filled with retval, FLAG and ACCOUNT; any other code overwrites code
 * and msg on the incoming result and reports failure. Malformed JSON or a missing key becomes a
 * failure with code 999 and the parser's message. A null listener is allowed, and then nothing is
 * reported.
 */
package com.velnotro.wayilib.callbacks;

import com.velnotro.wayilib.WayiLibManager;
import com.velnotro.wayilib.classdef.CustomerServiceResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

final class CustomerServiceCallback implements CallbackListener.OnCallbackListener {

    private final CallbackListener.OnCustomerServiceCenterListener listener;

    CustomerServiceCallback(CallbackListener.OnCustomerServiceCenterListener listener) {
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
            CustomerServiceResponseData serviceResult = new CustomerServiceResponseData();
            serviceResult.code = jsonObject.getInt("code");
            serviceResult.msg = jsonObject.getString("msg");
            // For example, {"code":0,"msg":"busy"} reaches the listener as a failure with code 0
            // and msg "busy".
            if(serviceResult.code != 1) {
                result.code = serviceResult.code;
                result.msg = serviceResult.msg;
                if (listener != null) {
                    listener.failure(result);
                }
            }
            else {
                // A reply with code 1 but no FLAG key throws here and ends as the 999 failure, so
                // success requires all three fields.
                serviceResult.retval = jsonObject.getString("retval");
                serviceResult.FLAG = jsonObject.getString("FLAG");
                serviceResult.ACCOUNT = jsonObject.getString("ACCOUNT");
                if (listener != null) {
                    listener.success(serviceResult);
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
