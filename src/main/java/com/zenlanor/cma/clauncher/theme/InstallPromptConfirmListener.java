/*
 * Confirm handler for the install prompt: it closes the activity's dialog and asks for a version
 * check with the version given at construction.
 */
package com.zenlanor.cma.clauncher.theme;

import android.view.View;

final class InstallPromptConfirmListener implements View.OnClickListener
{
  final ThemePreviewActivity activity;
  final int version;

  InstallPromptConfirmListener(ThemePreviewActivity activity, int version)
  {
    this.activity = activity;
    this.version = version;
  }

  @Override
  public final void onClick(View v)
  {
    activity.dialog.dismiss();
    ThemePreviewActivity.requestVersionCheck(activity, version);
  }
}
