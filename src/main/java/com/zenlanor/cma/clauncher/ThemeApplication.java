/*
 * Keeps a process-wide handle to the running application, set in onCreate, and a theme name that
 * starts from the theme_name string resource and can be overwritten later.
 */
package com.zenlanor.cma.clauncher;

import android.app.Application;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

public class ThemeApplication extends Application
{
  private static ThemeApplication instance;

  /**
   * DetailReceiver replaces this with the fetched theme's name.
   */
  public String themeName;

  public static ThemeApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
    themeName = getString(R.string.theme_name);
  }
}
