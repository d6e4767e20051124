/*
 * Refreshes the launch button when either launcher package changes; an install of one also clears
 * the activity's pending-install flag.
 */
package com.zenlanor.cma.clauncher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageReceiver extends BroadcastReceiver
{
  final ThemePreviewActivity activity;

  PackageReceiver(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Package broadcasts carry a package: URI whose scheme-specific part is the package name.
    String packageName = intent.getData().getSchemeSpecificPart();
    // Broadcasts about any other package are ignored.
    if (!"com.zenlanor.cma.clauncher".equals(packageName)
        && !"com.cma.launcher.lite".equals(packageName))
    {
      return;
    }
    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
    {
      activity.installPending = false;
    }
    ThemePreviewActivity.updateLaunchButton(activity);
  }
}
