package com.velnotro.wayisdk.login;

import android.content.DialogInterface;

import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;

class RegisterPhoneActivity$4 implements android.content.DialogInterface.OnClickListener {
    RegisterPhoneActivity$4(RegisterPhoneActivity registerphoneactivity) {
        activity = registerphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        LoginSessionHelper loginsessionhelper = (LoginSessionHelper) activity.countries.get(i);
        activity.countryText.setText(loginsessionhelper.value);
        activity.countryCodeText.setText((new StringBuilder()).append("+").append(loginsessionhelper.key).toString());
    }

    final RegisterPhoneActivity activity;
}
