/*
 * Dialog button handler that closes the dialog and then finishes the activity.
 */
package com.zenlanor.cma.clauncher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public final class QuitClickListener implements View.OnClickListener
{
  final AlertDialog dialog;
  final Activity activity;

  public QuitClickListener(AlertDialog dialog, Activity activity)
  {
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // Dismissed first so that the dialog does not outlive its finished activity.
    dialog.dismiss();
    activity.finish();
  }
}
