/*
 * Lists every activity that can act as a home screen by resolving a MAIN intent with the HOME
 * category.
 */
package com.zenlanor.cma.clauncher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class InstalledAppsUtils
{
  public static List<ResolveInfo> getInstalledApps(Context context)
  {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    return context.getPackageManager().queryIntentActivities(intent, 0);
  }
}
