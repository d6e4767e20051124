package com.zenlanor.cma.clauncher.theme;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.zenlanor.cma.clauncher.download.DownloadService;

/**
 * Binds the screen to DownloadService and shows its reports: the progress while downloading,
 * resume and delete once paused or failed, and the install when a download completes.
 */
final class DownloadServiceConnection implements ServiceConnection, DownloadService.Callback
{
  final ThemePreviewActivity activity;

  DownloadServiceConnection(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    activity.serviceBound = true;
    ((DownloadService.DownloadBinder) binder).setCallback(this);
    ThemePreviewActivity.requestDownloadStatus(activity);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    activity.serviceBound = false;
  }

  @Override
  public final void onDownloadStatus(int status, int progress)
  {
    boolean completed = activity.downloadState == 1 && status == 4;
    activity.downloadState = status;
    activity.downloadProgressBar.setProgress(progress);
    if (status == 1)
    {
      activity.setButtonVisibilities(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }
    else if (status == 2 || status == 5)
    {
      activity.setButtonVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }
    else
    {
      ThemePreviewActivity.updateLaunchButton(activity);
    }
    if (completed)
    {
      ThemePreviewActivity.installDownloadedApk(activity);
    }
  }
}
