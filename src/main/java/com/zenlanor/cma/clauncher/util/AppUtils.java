/*
 * Static helpers over assets, the package manager and system services. They load preview images,
 * tell which of the two launcher packages is installed, check for the network and the store app,
 * and build intents to install, launch or select apps. A package counts as installed when
 * DownloadUtils reports a version code above 0.
 */
package com.zenlanor.cma.clauncher.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.zenlanor.cma.clauncher.download.DownloadUtils;
import com.zenlanor.cma.clauncher.model.LauncherItem;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AppUtils
{
  static final String LAUNCHER_PACKAGE = "com.zenlanor.cma.clauncher";
  static final String LITE_PACKAGE = "com.cma.launcher.lite";

  public static Bitmap loadPreviewBitmap(Context context, String assetPath)
  {
    try (InputStream in = context.getAssets().open(assetPath))
    {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e)
    {
      // An unreadable asset gives null instead of an exception.
      return null;
    }
  }

  public static String[] getPreviewImages(Context context)
  {
    try
    {
      // Returns names relative to the preview folder; an I/O error gives an empty array.
      return context.getAssets().list("preview");
    } catch (IOException e)
    {
      return new String[0];
    }
  }

  public static Bundle getNoticeArguments(Context context)
  {
    Bundle args = new Bundle();
    // The bundle carries only type=notice.
    args.putString("type", "notice");
    return args;
  }

  private static boolean isInstalled(Context context, String packageName)
  {
    // A package whose version code is 0 therefore counts as not installed.
    return DownloadUtils.getLauncherVersion(context, packageName) > 0;
  }

  public static boolean isLauncherInstalled(Context context)
  {
    return isInstalled(context, LAUNCHER_PACKAGE) || isInstalled(context, LITE_PACKAGE);
  }

  /**
   * The lite launcher only when it is the one installed, else the main launcher.
   */
  public static String getLauncherPackage(Context context)
  {
    // Neither installed gives main, only lite gives lite, and both give main.
    return !isInstalled(context, LAUNCHER_PACKAGE) && isInstalled(context, LITE_PACKAGE)
        ? LITE_PACKAGE : LAUNCHER_PACKAGE;
  }

  public static boolean isGooglePlayInstalled(Context context)
  {
    return isInstalled(context, "com.android.vending");
  }

  public static boolean isNetworkAvailable(Context context)
  {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static void installApk(Context context, File apk)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Hands the file URI to whatever handles the APK MIME type, normally the package installer.
    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    // Needed because the context may not be an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Selects the main launcher when it is among them, else the lite one.
   */
  public static List<LauncherItem> toLauncherItems(List<ResolveInfo> apps)
  {
    List<LauncherItem> items = new ArrayList<LauncherItem>();
    // Starts as lite so that lite is chosen when main is absent. If lite isn't in the list either,
    // no item ends up selected.
    String selected = LITE_PACKAGE;
    for (ResolveInfo info : apps)
    {
      LauncherItem item = new LauncherItem();
      item.packageName = info.activityInfo.packageName;
      // Once main has been seen it stays chosen, so later items can't change it.
      selected = LAUNCHER_PACKAGE.equals(item.packageName) ? LAUNCHER_PACKAGE : selected;
      items.add(item);
    }
    for (LauncherItem item : items)
    {
      // A second pass is needed because the choice is known only after every item has been seen.
      item.selected = selected.equals(item.packageName);
    }
    return items;
  }

  public static void launchApp(Context context, String packageName, String themePackage,
      boolean newTask)
  {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    // The theme package goes in the package extra for the launched app to read.
    intent.putExtra("package", themePackage);
    if (newTask)
    {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public static int getScreenWidth(Context context)
  {
    // Taken from the current display metrics, in pixels.
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static String getThemeObjectId(Context context)
  {
    return context.getString(R.string.theme_object_id);
  }
}
