/*
 * Closes the account-change dialog without any other action: a click on the cancel control
 * dismisses the Android dialog held inside the AccountDialog.
 */
package com.velnotro.wayisdk.model;

import android.view.View;

final class AccountChangeCancelListener
  implements View.OnClickListener
{
  private final AccountDialog dialog;

  AccountChangeCancelListener(AccountChangeListener accountChangeListener, AccountDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    this.dialog.dialog.dismiss();
  }
}
