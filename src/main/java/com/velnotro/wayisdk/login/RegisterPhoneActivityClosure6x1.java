package com.velnotro.wayisdk.login;

import android.content.DialogInterface;

class RegisterPhoneActivityClosure6x1 implements android.content.DialogInterface.OnClickListener {
    RegisterPhoneActivityClosure6x1(RegisterPhoneActivityClosure6 callbackListener) {
        callback = callbackListener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        callback.activity.onRegisterSuccess();
    }

    final RegisterPhoneActivityClosure6 callback;
}
