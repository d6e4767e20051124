/*
 * Confirm handler for the install dialog: it closes the activity's dialog, logs a click event
 * naming the package, and asks the activity for a version check with version 0.
 */
package com.zenlanor.cma.clauncher.theme;

import android.view.View;

import com.zenlanor.cma.clauncher.analytics.Analytics;
import com.zenlanor.cma.clauncher.model.LauncherItem;

final class DownloadDialogListener implements View.OnClickListener
{
  final ThemePreviewActivity activity;
  final String packageName;

  DownloadDialogListener(ThemePreviewActivity activity, LauncherItem selectedItem, String packageName)
  {
    this.activity = activity;
    this.packageName = packageName;
  }

  @Override
  public final void onClick(View v)
  {
    activity.dialog.dismiss();
    Analytics.sendEvent("install_dialog", "click_ok", packageName);
    ThemePreviewActivity.requestVersionCheck(activity, 0);
  }
}
