package com.velnotro.wayisdk.login;

import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.model.UiUtils;

class RegisterPhoneActivityClosure6 implements CallbackListener.OnCallbackListener {
    final RegisterPhoneActivity activity;

    RegisterPhoneActivityClosure6(RegisterPhoneActivity registerPhoneActivity) {
        this.activity = registerPhoneActivity;
    }

    @Override
    public void success(ResponseData responseData) {
        this.activity.onRegisterSuccess();
    }

    @Override
    public void failure(ResponseData responseData) {
        this.activity.setButtonsEnabled(true);
        this.activity.progressDialog.hide();
        if (responseData.code == 801) {
            UiUtils.showOneButtonDialog(this.activity, UiUtils.getString2(this.activity, "register_error"), UiUtils.getString2(this.activity, "has_sms"), UiUtils.getString2(this.activity, "determine"), new RegisterPhoneActivityClosure6x1(this));
            return;
        }
        UiUtils.showOneButtonDialog(this.activity, UiUtils.getString2(this.activity, "register_error"), responseData.msg, UiUtils.getString2(this.activity, "determine"), null);
    }
}
