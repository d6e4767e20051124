/*
 * Robolectric tests for the preview screen's launch paths: launcher version rules, applying a
 * theme, installing or fetching an upgrade, reacting to package changes, the exit dialog, rating,
 * and the notice page link. Packages and activities are faked through the shadow package manager,
 * and started activities are read back in order from the shadow application.
 */
package com.zenlanor.cma.clauncher.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.zenlanor.cma.clauncher.download.DownloadUtils;
import com.zenlanor.cma.clauncher.theme.themeapp.R;
import com.zenlanor.cma.clauncher.util.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

public class LaunchTest extends ThemeTestBase
{
  static final String LITE = "com.cma.launcher.lite";

  Intent nextActivity()
  {
    // Removes and returns the next started intent, or null when none is left, so each call sees a
    // later start.
    return shadowOf(app).getNextStartedActivity();
  }

  void addActivity(String packageName, IntentFilter filter)
  {
    // Registers a fake activity under the package so that implicit intents matching the filter
    // resolve to it.
    ComponentName component = new ComponentName(packageName, packageName + ".Main");
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.addActivityIfNotPresent(component);
    pm.addIntentFilterForActivity(component, filter);
  }

  @Test
  public void launcherRules()
  {
    // Pins the boundary: 19 needs an install while 20 and 21 do not, so min_launcher_version is 20
    // here.
    assertTrue(DownloadUtils.needsLauncherInstall(app, 19));
    assertFalse(DownloadUtils.needsLauncherInstall(app, 20));
    assertFalse(DownloadUtils.needsLauncherInstall(app, 21));
    // With nothing installed, the main package is chosen; lite wins only while it is the sole one
    // installed.
    assertEquals(LAUNCHER, AppUtils.getLauncherPackage(app));
    install(LITE, 5);
    assertEquals(LITE, AppUtils.getLauncherPackage(app));
    install(LAUNCHER, 5);
    assertEquals(LAUNCHER, AppUtils.getLauncherPackage(app));
  }

  @Test
  public void applySendsTheStickyBroadcastAndStartsTheLauncher()
  {
    install(LAUNCHER, 30);
    start().onClickLaunch(null);
    // Registering a null receiver returns the current sticky broadcast for the action, which is
    // how the test reads what the apply step sent.
    Intent apply = app.registerReceiver(null, new IntentFilter("cyou.cma.clauncher.theme.apply.active"));
    assertEquals(LAUNCHER, apply.getPackage());
    assertEquals(app.getPackageName(), apply.getStringExtra("package"));
    Intent home = nextActivity();
    assertEquals(Intent.ACTION_MAIN, home.getAction());
    assertEquals(LAUNCHER, home.getPackage());
  }

  @Test
  public void oldLauncherInstallsTheDownloadedApkAtOnce() throws Exception
  {
    // Version 10 is below the minimum, and the status-4 record points at a file that exists, so
    // the kept APK is used.
    install(LAUNCHER, 10);
    File apk = folder.newFile();
    app.getSharedPreferences("download_record", 0).edit().putInt("status", 4)
        .putString("dst_file", apk.getPath()).commit();
    start().onClickLaunch(null);
    assertTrue(activity.installPending);
    Intent install = nextActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(apk.getPath(), install.getData().getPath());
  }

  @Test
  public void oldLauncherAsksToUpgradeThenChecksTheVersion()
  {
    install(LAUNCHER, 10);
    // Again below the minimum, but this time no finished download is recorded.
    promptThenCheckVersion("Upgrade CLauncher", R.string.tip_need_update, 10);
  }

  @Test
  public void oldLiteLauncherOpensItsStoreListing()
  {
    install(LITE, 10);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_BROWSABLE);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("market");
    // Gives the market intent an activity to resolve to.
    addActivity("com.android.vending", filter);
    start().onClickLaunch(null);
    // Only the prefix is checked, because the URI carries more parameters after the ampersand.
    assertTrue(nextActivity().getDataString().startsWith("market://details?id=" + LITE + "&"));
  }

  @Test
  public void packageChangesRefreshTheLaunchButton()
  {
    Button launch = start().launchButton;
    assertEquals("Download", launch.getText().toString());
    // Simulates an install already under way, which the ADDED broadcast must clear.
    activity.installPending = true;
    install(LAUNCHER, 30);
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
    idle();
    assertFalse(activity.installPending);
    assertEquals("Apply", launch.getText().toString());
    assertEquals(app.getColor(R.color.white), launch.getCurrentTextColor());
    // Removing the package brings its version back to 0, so the REMOVED broadcast turns the button
    // back to Download.
    shadowOf(app.getPackageManager()).removePackage(LAUNCHER);
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LAUNCHER)));
    idle();
    assertEquals("Download", launch.getText().toString());
  }

  @Test
  public void backShowsTheExitDialogToGetMoreThemesOrQuit()
  {
    start().onBackPressed();
    AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
    // The exit dialog is fetched as the latest alert dialog shown.
    exit.findViewById(R.id.bt_get_more_theme).performClick();
    assertFalse(exit.isShowing());
    assertTrue(nextActivity().getDataString().startsWith("market://search?q="));
    activity.onBackPressed();
    // The second back press shows a new dialog, so it is looked up again.
    exit = ShadowAlertDialog.getLatestAlertDialog();
    exit.findViewById(R.id.bt_quit).performClick();
    assertFalse(exit.isShowing());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void rateOpensTheStorePage()
  {
    start().toRate(null);
    Intent page = nextActivity();
    assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName() + "&hl=en", page.getDataString());
    // With no store app installed, the intent has no explicit component; once the store app is
    // installed, the intent targets it.
    assertNull(page.getComponent());
    install("com.android.vending", 1);
    activity.toRate(null);
    assertEquals("com.android.vending", nextActivity().getComponent().getPackageName());
  }

  @Test
  public void noticeTextOpensTheSelectedLauncher()
  {
    ((ViewPager) start().findViewById(R.id.view_pager)).setCurrentItem(2);
    idle();
    page(2).noticeText.performClick();
    // No launcher is installed yet, so the click starts nothing.
    assertNull(nextActivity());
    install(LAUNCHER, 30);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_HOME);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    // HOME lets the launcher resolve as a home app, and LAUNCHER gives it a launch intent.
    addActivity(LAUNCHER, filter);
    page(2).noticeText.performClick();
    Intent launch = nextActivity();
    assertEquals(LAUNCHER, launch.getComponent().getPackageName());
    assertEquals(app.getPackageName(), launch.getStringExtra("package"));
  }
}
