/*
 * Builds the prompt dialogs of the account flow. The one-argument form is a generic confirm/cancel
 * prompt. The two-argument form is the account-settings menu: its top button opens the binding
 * warning and its bottom button the account-change flow.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.view.View;

import com.velnotro.wayilib.classdef.LoginResponseData;

public class AccountDialog
  extends BaseDialog
{
  public AccountDialog(Activity activity)
  {
    super(activity);
    setTitle(UiUtils.getString(activity, "prompt"));
    this.topButton.setText(UiUtils.getString(activity, "determine"));
    this.bottomButton.setText(UiUtils.getString(activity, "cancel"));
  }
  
  public AccountDialog(Activity activity, LoginResponseData loginData)
  {
    super(activity);
    // For a full account the top (binding) button is hidden and only the change message is shown.
    if ((loginData.loginType != WayiSDKManager.QUICK_LOGIN) && (loginData.loginType != WayiSDKManager.NOT_LOGIN))
    {
      this.topButton.setVisibility(View.GONE);
      setDescription(UiUtils.getString(activity, "account_change_message"));
    }
    this.topButton.setOnClickListener(new BindingWarnListener(this, activity, loginData));
    this.bottomButton.setOnClickListener(new AccountChangeListener(this, loginData, activity));
  }
}
