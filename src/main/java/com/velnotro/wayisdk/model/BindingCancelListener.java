/*
 * Cancel handler for the binding warning: a click only dismisses the wrapped Android dialog and
 * starts nothing else.
 */
package com.velnotro.wayisdk.model;

import android.view.View;

final class BindingCancelListener
  implements View.OnClickListener
{
  private final AccountDialog dialog;

  BindingCancelListener(BindingWarnListener warnListener, AccountDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void onClick(View view)
  {
    this.dialog.dialog.dismiss();
  }
}
