/*
 * Shared close handler for BaseDialog: a click dismisses its Android dialog, which is read at
 * click time and not when the handler is built.
 */
package com.velnotro.wayisdk.model;

import android.view.View;

final class DialogCloseListener
  implements View.OnClickListener
{
  private BaseDialog baseDialog;

  DialogCloseListener(BaseDialog baseDialog)
  {
    this.baseDialog = baseDialog;
  }
  
  public final void onClick(View view)
  {
    this.baseDialog.dialog.dismiss();
  }
}
