/*
 * Dialog button handler that closes the dialog and opens a store search for themes in a new task.
 */
package com.zenlanor.cma.clauncher.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MoreThemeClickListener implements View.OnClickListener
{
  final AlertDialog dialog;
  final Activity activity;

  public MoreThemeClickListener(AlertDialog dialog, Activity activity)
  {
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    dialog.dismiss();
    // The query is URL-encoded, with %20 standing for the space; the market scheme resolves only
    // if an app handles it.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=clauncher%20theme"));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
}
