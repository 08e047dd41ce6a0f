package com.velnotro.wayisdk.login;

import android.content.DialogInterface;

import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;

class RegisterPhoneActivity$3 implements android.content.DialogInterface.OnClickListener {
    RegisterPhoneActivity$3(RegisterPhoneActivity registerphoneactivity) {
        activity = registerphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        LoginSessionHelper loginsessionhelper = (LoginSessionHelper) activity.regularCountries.get(i);
        activity.countryText.setText(loginsessionhelper.value);
        activity.countryCodeText.setText((new StringBuilder()).append("+").append(loginsessionhelper.key).toString());
    }

    final RegisterPhoneActivity activity;
}
