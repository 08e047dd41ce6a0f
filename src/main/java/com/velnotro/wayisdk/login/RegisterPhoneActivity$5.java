package com.velnotro.wayisdk.login;

import com.velnotro.wayilib.classdef.ResponseData;
import com.velnotro.wayilib.object.CallbackListener;
import com.velnotro.wayisdk.model.UiUtils;

class RegisterPhoneActivity$5 implements CallbackListener.OnCallbackListener {
    RegisterPhoneActivity$5(RegisterPhoneActivity registerphoneactivity) {
        activity = registerphoneactivity;
    }

    @Override
    public void success(ResponseData responsedata) {
        RegisterPhoneActivity.countryCode = new String(activity.countryCodeText.getText().toString().substring(1));
        activity.sendRegisterSms();
    }

    @Override
    public void failure(ResponseData responsedata) {
        activity.setButtonsEnabled(true);
        activity.progressDialog.hide();
        if (responsedata.code == 1019) {
            android.content.DialogInterface.OnClickListener onclicklistener = new RegisterPhoneActivity$5$1(this);
            UiUtils.showTwoButtonDialog(activity, UiUtils.getString2(activity, "register_error"), UiUtils.getString2(activity, "has_account"), UiUtils.getString2(activity, "determine"), null, UiUtils.getString2(activity, "cancel"), onclicklistener);
            return;
        } else {
            UiUtils.showOneButtonDialog(activity, UiUtils.getString2(activity, "register_error"), responsedata.msg, UiUtils.getString2(activity, "back"), null);
            return;
        }
    }

    final RegisterPhoneActivity activity;
}
