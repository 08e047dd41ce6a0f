/*
 * Turns a message's response payload into a success or failure call on the owning requester's
 * callback. A null payload becomes a code-999 failure with a connection-failure message.
 */
package com.velnotro.wayilib.object;

import android.os.Handler;
import android.os.Message;

import com.velnotro.wayilib.classdef.ResponseData;

final class ResponseHandler extends Handler {

    private HttpRequester owner;

    ResponseHandler(HttpRequester owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {

        ResponseData result = (ResponseData)msg.obj;

        if (result == null) {
            result = new ResponseData();
            result.code = 999;
            result.msg = "伺服器連線失敗，請稍後再試。";
            // Callback may be unset, so every branch checks it first.
            if (owner.callback != null) {
                owner.callback.failure(result);
            }
        }
        else {

            // Only code 1 succeeds; any other code, such as 0 or 999, fails.
            if (result.code == 1) {
                if(owner.callback != null) {
                    owner.callback.success(result);
                }
            }
            else {
                if(owner.callback != null) {
                    owner.callback.failure(result);
                }
            }

        }

        super.handleMessage(msg);

    }

}
