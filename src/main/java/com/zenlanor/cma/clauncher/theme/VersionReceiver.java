package com.zenlanor.cma.clauncher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.cma.clauncher.download.DownloadUtils;
import com.zenlanor.cma.clauncher.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

/**
 * Takes the version check's answer: a version newer than the installed launcher is downloaded;
 * none newer, or a failed check, is told in a message dialog.
 */
final class VersionReceiver extends BroadcastReceiver
{
  final ThemePreviewActivity activity;

  VersionReceiver(ThemePreviewActivity activity, byte unused)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String title = activity.getString(R.string.dialog_version_title);
    if (!intent.hasExtra("version"))
    {
      ThemePreviewActivity.showMessageDialog(activity, title,
          activity.getString(R.string.tip_version_check_failed));
    }
    else if (intent.getIntExtra("version", 0)
        > DownloadUtils.getLauncherVersion(activity, AppUtils.getLauncherPackage(activity)))
    {
      ThemePreviewActivity.startDownload(activity, intent.getStringExtra("md5"),
          intent.getIntExtra("size", 0), intent.getStringExtra("url"));
    }
    else
    {
      ThemePreviewActivity.showMessageDialog(activity, title,
          activity.getString(R.string.tip_no_new_version));
    }
  }
}
