/*
 * Confirm action of the binding warning: closes that warning and opens the binding screen for the
 * current account.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velnotro.wayilib.classdef.LoginResponseData;
import com.velnotro.wayisdk.login.BindingAccountActivity;

final class BindingStartListener
  implements View.OnClickListener
{
  private final AccountDialog dialog;
  private final Activity activity;
  private final LoginResponseData loginData;

  BindingStartListener(BindingWarnListener warnListener, AccountDialog dialog, Activity activity, LoginResponseData loginData)
  {
    this.dialog = dialog;
    this.activity = activity;
    this.loginData = loginData;
  }
  
  public final void onClick(View view)
  {
    this.dialog.dialog.dismiss();
    Intent intent = new Intent(this.activity, BindingAccountActivity.class);
    Bundle bundle = new Bundle();
    // The account's uid travels under the key noregID. The result comes back to the host activity
    // tagged with RequestCode_Binding (2), so it can be told apart from other results.
    bundle.putString("noregID", this.loginData.uid);
    intent.putExtras(bundle);
    this.activity.startActivityForResult(intent, WayiSDKManager.RequestCode_Binding);
  }
}
