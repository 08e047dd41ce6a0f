package com.velnotro.wayisdk.login;

import android.content.DialogInterface;

class RegisterPhoneActivity$2 implements android.content.DialogInterface.OnClickListener {
    RegisterPhoneActivity$2(RegisterPhoneActivity registerphoneactivity) {
        activity = registerphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (i == 0) {
            activity.showCountryDialog();
            return;
        }
        if (i == 1) {
            activity.showOtherCountryDialog();
            return;
        } else {
            return;
        }
    }

    final RegisterPhoneActivity activity;
}
