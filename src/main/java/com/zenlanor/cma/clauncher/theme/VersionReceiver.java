/*
 * Handles the version-check answer. An answer counts only if it carries version, which is compared
 * with the version code of the launcher package that AppUtils picks.
 */
package com.zenlanor.cma.clauncher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.clauncher.download.DownloadUtils;
import com.zenlanor.cma.clauncher.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

/**
 * Downloads a version newer than the installed launcher; else tells of none, or of a failure.
 */
final class VersionReceiver extends BroadcastReceiver
{
  final ThemePreviewActivity activity;

  VersionReceiver(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    boolean answered = intent.hasExtra("version");
    // Remote 25 against installed 20 starts a download, while 20 against 20 shows the
    // no-new-version tip. With no launcher installed, the local version is 0, so any positive
    // remote version downloads.
    if (answered && intent.getIntExtra("version", 0)
        > DownloadUtils.getLauncherVersion(activity, AppUtils.getLauncherPackage(activity)))
    {
      ThemePreviewActivity.startDownload(activity, intent.getStringExtra("md5"),
          intent.getIntExtra("size", 0), intent.getStringExtra("url"));
    }
    else
    {
      // The title is the same in both cases; a missing version picks the check-failed text,
      // because failures carry no extras.
      ThemePreviewActivity.showMessageDialog(activity, activity.getString(R.string.dialog_version_title),
          activity.getString(answered ? R.string.tip_no_new_version : R.string.tip_version_check_failed));
    }
  }
}
