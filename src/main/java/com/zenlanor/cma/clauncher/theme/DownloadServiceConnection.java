/*
 * On connect, marks the activity as bound, hands itself to the service as the report handler and
 * asks for the current status. Each report then updates the activity's stored state, progress bar
 * and button visibilities.
 */
package com.zenlanor.cma.clauncher.theme;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zenlanor.cma.clauncher.download.DownloadService;

/**
 * Binds the screen to DownloadService and shows its reports (arg1 the status, arg2 the percentage)
 * on the main thread; a completed download is installed.
 */
final class DownloadServiceConnection extends Handler implements ServiceConnection
{
  final ThemePreviewActivity activity;

  DownloadServiceConnection(ThemePreviewActivity activity)
  {
    // Tied to the main looper so that handleMessage can touch views even though reports are sent
    // from the worker thread.
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    activity.serviceBound = true;
    ((DownloadService.DownloadBinder) binder).setHandler(this);
    ThemePreviewActivity.requestDownloadStatus(activity);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    activity.serviceBound = false;
  }

  @Override
  public final void handleMessage(Message m)
  {
    // Completion counts only on a change from status 1 to 4, so a status-4 answer to the first
    // query after binding does not trigger an install.
    boolean completed = activity.downloadState == 1 && m.arg1 == 4;
    activity.downloadState = m.arg1;
    activity.downloadProgressBar.setProgress(m.arg2);
    if (m.arg1 == 1)
    {
      activity.setButtonVisibilities(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }
    else if (m.arg1 == 2 || m.arg1 == 5)
    {
      activity.setButtonVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }
    else
    {
      // Any other status, such as 0 or 4, lets the activity choose the launch button from what is
      // installed.
      ThemePreviewActivity.updateLaunchButton(activity);
    }
    if (completed)
    {
      ThemePreviewActivity.installDownloadedApk(activity);
    }
  }
}
