package com.velnotro.wayisdk.login;

import android.view.View;

class RegisterPhoneActivity$1 implements View.OnClickListener {
    RegisterPhoneActivity$1(RegisterPhoneActivity registerphoneactivity) {
        activity = registerphoneactivity;
    }

    @Override
    public void onClick(View view) {
        String s = (String) view.getTag();
        if (s.equals("btnCombo")) {
            activity.showComboDialog();
            return;
        }
        if (s.equals("btnCheck")) {
            activity.toggleAgree();
            return;
        }
        if (s.equals("btnNext")) {
            activity.onNextClick();
            return;
        } else {
            return;
        }
    }

    final RegisterPhoneActivity activity;
}
