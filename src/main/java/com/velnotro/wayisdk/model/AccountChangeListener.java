/*
 * Handles the account-change button of the account dialog. A player signed in with a full account
 * goes straight to a fresh quick-login. A quick-login or signed-out player first sees a
 * confirmation dialog. Either way the originating dialog is closed afterward.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.view.View;

import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;

final class AccountChangeListener
  implements View.OnClickListener
{
  private AccountDialog dialog;
  private final LoginResponseData loginData;
  private final Activity activity;

  AccountChangeListener(AccountDialog dialog, LoginResponseData loginData, Activity activity)
  {
    this.dialog = dialog;
    this.loginData = loginData;
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    // Any login type other than QUICK_LOGIN or NOT_LOGIN counts as a full account. The false here
    // contrasts with WayiSDKManager.login, which passes true for the same flag.
    if ((this.loginData.loginType != WayiSDKManager.QUICK_LOGIN) && (this.loginData.loginType != WayiSDKManager.NOT_LOGIN))
    {
      LoginSessionHelper.startQuickLogin(this.activity, false);
    }
    else
    {
      AccountDialog accountDialog = new AccountDialog(this.activity);
      accountDialog.setDescription(UiUtils.getString(this.activity, "account_change_warn_message"));
      accountDialog.topButton.setOnClickListener(new AccountChangeConfirmListener(this, accountDialog, this.activity));
      accountDialog.bottomButton.setOnClickListener(new AccountChangeCancelListener(this, accountDialog));
      accountDialog.dialog.show();
    }
    this.dialog.dialog.dismiss();
  }
}
