/*
 * Receives the theme-detail answer and, when it carries a theme, stores the theme's name as the
 * app-wide name and shows it as the top bar title.
 */
package com.zenlanor.cma.clauncher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.ThemeApplication;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

final class DetailReceiver extends BroadcastReceiver
{
  final ThemePreviewActivity activity;

  DetailReceiver(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    ThemeModel theme = intent.getParcelableExtra("theme");
    // A failed lookup arrives without extras, so theme is null and the current title stays.
    if (theme != null)
    {
      ThemeApplication.getInstance().themeName = theme.name;
      ((TextView) activity.findViewById(R.id.topbar_title)).setText(theme.name);
    }
  }
}
