/*
 * Deletes the download through the preview activity, ignoring a click that comes within a second
 * of the previous one.
 */
package com.zenlanor.cma.clauncher.theme;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener
{
  final ThemePreviewActivity activity;

  DeleteClickListener(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // A click 999 ms after the last is dropped, while one at 1000 ms goes through and updates the
    // activity's lastClickTime.
    if (System.currentTimeMillis() - this.activity.lastClickTime < 1000L)
    {
      return;
    }
    this.activity.lastClickTime = System.currentTimeMillis();
    ThemePreviewActivity.deleteDownload(activity);
  }
}
