/*
 * Builds a popup from the custom_dialog layout, with a title, a description, a close button and
 * two action buttons. Every style, layout and view is looked up by resource name through UiUtils,
 * and each view is then resized by one scale factor taken from the activity. Callers set the text
 * through the two setters, reach the action buttons through the public fields and show or dismiss
 * the popup through the public dialog field.
 */
package com.velnotro.wayisdk.model;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseDialog
{
  public Dialog dialog;
  public Button topButton;
  public Button bottomButton;
  private TextView titleView;
  private TextView descriptionView;
  
  public BaseDialog(Activity activity)
  {
    // The layout found under "custom_dialog" must contain every id fetched below, because a
    // missing id yields null and the cast view fails when it is first used.
    this.dialog = new Dialog(activity, UiUtils.getStyleRes(activity, "dialog"));
    this.dialog.setContentView(UiUtils.getLayoutId(activity, "custom_dialog"));
    
    RelativeLayout rltDialogbox = (RelativeLayout)this.dialog.findViewById(UiUtils.getIdRes(activity, "rltDialogboxDn"));
    ImageView ivDialogbox = (ImageView)this.dialog.findViewById(UiUtils.getIdRes(activity, "ivDialogboxUp"));
    this.titleView = ((TextView)this.dialog.findViewById(UiUtils.getIdRes(activity, "tvTitle")));
    Button bCancel = (Button)this.dialog.findViewById(UiUtils.getIdRes(activity, "btnClose"));
    // DialogCloseListener reads this.dialog when the button is clicked, so any later reassignment
    // of that field changes which dialog the button closes.
    bCancel.setOnClickListener(new DialogCloseListener(this));
    this.descriptionView = ((TextView)this.dialog.findViewById(UiUtils.getIdRes(activity, "tvDescription")));
    this.topButton = ((Button)this.dialog.findViewById(UiUtils.getIdRes(activity, "btnTop")));
    this.bottomButton = ((Button)this.dialog.findViewById(UiUtils.getIdRes(activity, "btnBottom")));
    
    // The factor is computed once, and every size below is a fixed reference value passed with
    // that same factor.
    UiUtils.ScaleFactor scaleFactor = UiUtils.getScaleFactor(activity);
    
    UiUtils.scaleViewSize(30.0F, 30.0F, bCancel, scaleFactor);
    UiUtils.scaleViewSize(333.0F, 65.0F, this.topButton, scaleFactor);
    UiUtils.scaleViewSize(333.0F, 65.0F, this.bottomButton, scaleFactor);
    // Only the width of the outer box is scaled, so its height is left to the layout.
    UiUtils.scaleViewWidth(430.0F, rltDialogbox, scaleFactor);
    UiUtils.scaleViewSize(400.0F, 60.0F, ivDialogbox, scaleFactor);
  }
  
  /**
   * This only changes the text, and the popup appears only when a caller shows the dialog field.
   */
  public final void setTitle(String title)
  {
    this.titleView.setText(title);
  }
  
  public final void setDescription(String description)
  {
    this.descriptionView.setText(description);
  }
}
