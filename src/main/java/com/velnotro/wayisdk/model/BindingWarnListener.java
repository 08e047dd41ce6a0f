/*
 * Top-button action of the account-settings dialog. It shows a binding warning prompt whose
 * confirm button starts binding and whose cancel button goes to BindingCancelListener, then closes
 * the settings dialog.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.view.View;

import com.velnotro.wayilib.classdef.LoginResponseData;

final class BindingWarnListener
  implements View.OnClickListener
{
  private AccountDialog dialog;
  private final Activity activity;
  private final LoginResponseData loginData;

  BindingWarnListener(AccountDialog dialog, Activity activity, LoginResponseData loginData)
  {
    this.dialog = dialog;
    this.activity = activity;
    this.loginData = loginData;
  }
  
  public final void onClick(View view)
  {
    // The warning is shown before the settings dialog is dismissed. loginData is handed on
    // unchanged, so the binding screen receives the same uid.
    AccountDialog accountDialog = new AccountDialog(this.activity);
    accountDialog.setDescription(UiUtils.getString(this.activity, "account_binging_warn_message"));
    accountDialog.topButton.setOnClickListener(new BindingStartListener(this, accountDialog, this.activity, this.loginData));
    accountDialog.bottomButton.setOnClickListener(new BindingCancelListener(this, accountDialog));
    accountDialog.dialog.show();
    
    this.dialog.dialog.dismiss();
  }
}
