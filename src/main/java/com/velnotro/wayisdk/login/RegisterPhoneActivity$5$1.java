package com.velnotro.wayisdk.login;

import android.content.DialogInterface;

class RegisterPhoneActivity$5$1 implements android.content.DialogInterface.OnClickListener {
    RegisterPhoneActivity$5$1(RegisterPhoneActivity$5 callbackListener) {
        callback = callbackListener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        callback.activity.finish();
    }

    final RegisterPhoneActivity$5 callback;
}
