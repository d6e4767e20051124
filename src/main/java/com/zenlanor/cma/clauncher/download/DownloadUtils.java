/*
 * Reads an installed package's version code, compares a version with the min_launcher_version
 * resource, and finds the APK that DownloadService finished, using the download_record preferences
 * that service writes.
 */
package com.zenlanor.cma.clauncher.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

import java.io.File;

public class DownloadUtils
{
  public static int getLauncherVersion(Context context, String packageName)
  {
    try
    {
      return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    } catch (PackageManager.NameNotFoundException e)
    {
      // An absent package counts as version 0, which is below any positive minimum.
      return 0;
    }
  }

  public static boolean needsLauncherInstall(Context context, int version)
  {
    return version < context.getResources().getInteger(R.integer.min_launcher_version);
  }

  public static String getDownloadedApkPath(Context context)
  {
    SharedPreferences record = context.getSharedPreferences("download_record", Context.MODE_PRIVATE);
    String dstFile = record.getString("dst_file", "");
    // Status 4 is not enough on its own; the file must also still exist, otherwise an empty string
    // is returned.
    if (record.getInt("status", 0) == 4 && new File(dstFile).exists())
    {
      return dstFile;
    }
    return "";
  }
}
