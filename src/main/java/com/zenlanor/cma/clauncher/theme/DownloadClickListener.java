/*
 * Handles taps on the preview screen's resume button by asking DownloadService to continue, after
 * a one-second guard against repeated taps.
 */
package com.zenlanor.cma.clauncher.theme;

import android.util.Log;
import android.view.View;

final class DownloadClickListener implements View.OnClickListener
{
  final ThemePreviewActivity activity;

  DownloadClickListener(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    Log.e("jia", "jia");
    // lastClickTime is shared with onClickLaunch, so an accepted tap on either button blocks both
    // for 1000 ms.
    if (System.currentTimeMillis() - this.activity.lastClickTime < 1000L)
    {
      return;
    }
    this.activity.lastClickTime = System.currentTimeMillis();
    // download states from which the download can be resumed
    if (this.activity.downloadState == 2
        || this.activity.downloadState == 5)
    {
      ThemePreviewActivity.resumeDownload(activity);

    }
  }
}
