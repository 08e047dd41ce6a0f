/*
 * Handles confirmation of an account change: a click dismisses the account dialog and then starts
 * the quick-login flow for the activity stored at construction.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.view.View;

import com.velnotro.wayisdk.loginsupport.LoginSessionHelper;

final class AccountChangeConfirmListener
  implements View.OnClickListener
{
  private final AccountDialog dialog;
  private final Activity activity;

  AccountChangeConfirmListener(AccountChangeListener accountChangeListener, AccountDialog dialog, Activity activity)
  {
    this.dialog = dialog;
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    // The dialog is dismissed before login starts, so it does not stay open behind the flow that
    // the next call begins.
    this.dialog.dialog.dismiss();
    LoginSessionHelper.startQuickLogin(this.activity, false);
  }
}
