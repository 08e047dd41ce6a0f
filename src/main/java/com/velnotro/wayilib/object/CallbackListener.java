/*
 * Holds one optional listener per request kind: general, login, Facebook IDs, time and customer
 * service. Each interface pairs a success method taking that kind's payload with a failure method
 * taking only the base ResponseData, so failures carry just code and msg. Listeners are public
 * fields set through plain setters; one never set stays null, so whoever invokes it must check
 * first.
 */
package com.velnotro.wayilib.object;

import com.velnotro.wayilib.classdef.CustomerServiceResponseData;
import com.velnotro.wayilib.classdef.FacebookBusinessIdsData;
import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.classdef.TimeResponseData;

public class CallbackListener {

    /**
     * 取得一般回應事件
     */
    public OnCallbackListener onCallbackListener;

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    /**
     * Success takes the base type, so reading a subclass field needs a cast.
     */
    public interface OnCallbackListener {

        public void success(ResponseData result);
        public void failure(ResponseData result);

    }

    /**
     * 取得登入回應事件
     */
    public OnLoginListener onLoginListener;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    /**
     * Success gets the token, uid, pid and loginType; failure gets only code and msg.
     */
    public interface OnLoginListener {

        public void success(LoginResponseData result);
        public void failure(ResponseData result);

    }

    /**
     * 取得Facebook使用者編號回應事件
     */
    public OnFacebookBusinessIdsListener onFacebookBusinessIdsListener;

    public void setOnFacebookBusinessIdsListener(OnFacebookBusinessIdsListener onFacebookBusinessIdsListener) {
        this.onFacebookBusinessIdsListener = onFacebookBusinessIdsListener;
    }

    /**
     * FacebookBusinessIdsData does not extend ResponseData, so success here carries no code or
     * msg.
     */
    public interface OnFacebookBusinessIdsListener {

        public void success(FacebookBusinessIdsData result);
        public void failure(ResponseData result);

    }

    /**
     * 取得時間事件
     */
    public OnGetTimeListener onGetTimeListener;

    public void setOnGetTimeListener(OnGetTimeListener onGetTimeListener) {
        this.onGetTimeListener = onGetTimeListener;
    }

    public interface OnGetTimeListener {

        public void success(TimeResponseData result);
        public void failure(ResponseData result);

    }

    /**
     * 取得線上客服資訊事件
     */
    public OnCustomerServiceCenterListener onCustomerServiceCenterListener;

    public void setOnCustomerServiceCenterListener(OnCustomerServiceCenterListener onCustomerServiceCenterListener) {
        this.onCustomerServiceCenterListener = onCustomerServiceCenterListener;
    }

    /**
     * Success delivers retval, FLAG and ACCOUNT, each empty rather than null unless set.
     */
    public interface OnCustomerServiceCenterListener {

        public void success(CustomerServiceResponseData result);
        public void failure(ResponseData result);

    }

}
