/*
 * Gives each test a DownloadService instance that also answers the activity's bind request, so the
 * service the activity talks to and the one the test drives are the same object. Started services
 * wait in the shadow application's queue until nextService() pops them. run() sends
 * DownloadService intents to that instance and every other intent to a new ThemeApiService.
 * start(), click() and await() drain the queue after acting, and idle() runs the main looper
 * between steps, so replies posted to it are handled before assertions.
 */
package com.zenlanor.cma.clauncher.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlanor.cma.clauncher.download.DownloadService;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import themeapi.ThemeApiServer;

/**
 * Plays the host: binds a DownloadService, runs the services the app starts and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ThemeTestBase
{
  static final String LAUNCHER = "com.zenlanor.cma.clauncher";
  /**
   * The properties file served for /api/detail; its relative path is resolved against the working
   * directory.
   */
  static final String DETAILS = "stubs/themes.properties";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  Application app;
  DownloadService downloadService;
  ActivityController<ThemePreviewActivity> controller;
  ThemePreviewActivity activity;
  HttpServer server;
  /**
   * Holds the exact bytes the server sends as the APK, kept for comparison with the installed
   * file.
   */
  byte[] served;

  @Before
  public void bindDownloadService()
  {
    app = RuntimeEnvironment.getApplication();
    downloadService = Robolectric.buildService(DownloadService.class).create().get();
    // Makes a bindService call for DownloadService's component receive this instance's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, DownloadService.class), downloadService.onBind(null));
  }

  @After
  public void leave()
  {
    if (server != null)
    {
      server.stop(0);
    }
    // takes the receivers away from LocalBroadcastManager, which outlives the test
    if (controller != null)
    {
      controller.pause().stop().destroy();
    }
  }

  ThemePreviewActivity start()
  {
    controller = Robolectric.buildActivity(ThemePreviewActivity.class).setup();
    activity = controller.get();
    runServices();
    return activity;
  }

  void startServer(int size, int version, String details) throws Exception
  {
    served = new byte[size];
    // Seeding Random with the size gives the same content on every run for a given size.
    new Random(size).nextBytes(served);
    File apk = folder.newFile();
    Files.write(apk.toPath(), served);
    // The port is read from the app's theme_api_url resource, so the app's requests reach this
    // server.
    int port = Uri.parse(app.getString(R.string.theme_api_url)).getPort();
    server = ThemeApiServer.start(port, apk, version, new File(details));
  }

  void install(String packageName, int version)
  {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionCode = version;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  String text(int id)
  {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static String dialogText(int id)
  {
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
  }

  static void clickDialog(int id)
  {
    ShadowDialog.getLatestDialog().findViewById(id).performClick();
  }

  Intent promptThenCheckVersion(String title, int message, int version)
  {
    // The first launch click is cancelled and must start nothing. The second is confirmed and must
    // start the version check with the expected version extra; -1 stands for a missing extra.
    start().onClickLaunch(null);
    assertEquals(title, dialogText(R.id.dialog_title));
    assertEquals(app.getString(message), dialogText(R.id.dialog_message));
    clickDialog(R.id.dialog_cancel);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertNull(nextService());
    activity.lastClickTime = 0;
    activity.onClickLaunch(null);
    clickDialog(R.id.dialog_confirm);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    Intent check = nextService();
    assertEquals("cyou.cma.clauncher.theme.check.version", check.getAction());
    assertEquals(version, check.getIntExtra("version", -1));
    return check;
  }

  PreviewFragment page(int index)
  {
    // FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager id>:<position>.
    return (PreviewFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
  }

  void click(int id)
  {
    activity.lastClickTime = 0;
    activity.findViewById(id).performClick();
    runServices();
  }

  Intent nextService()
  {
    // Runs pending main-looper work first, so that services started from posted tasks are queued,
    // then pops the next started intent, or null when there is none.
    idle();
    return shadowOf(app).getNextStartedService();
  }

  void run(Intent intent)
  {
    // The intent's target component picks the handler; any target other than DownloadService is
    // taken to be ThemeApiService.
    if (intent.getComponent().getClassName().equals(DownloadService.class.getName()))
    {
      downloadService.onStartCommand(intent, 0, 1);
    }
    else
    {
      // handleIntent() calls onHandleIntent directly on the test thread.
      Robolectric.buildIntentService(ThemeApiService.class, intent).create().handleIntent();
    }
    idle();
  }

  void runServices()
  {
    // Services started while earlier ones run join the queue and are run in the same loop.
    for (Intent intent = nextService(); intent != null; intent = nextService())
    {
      run(intent);
    }
  }

  void await(BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 5 ms for up to 20 s of wall-clock time, draining services and the looper each
    // round, which gives work on other threads, such as the HTTP server's, time to finish. A
    // condition that is already true returns at once, without running anything.
    for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(5))
    {
      assertTrue("timed out", System.currentTimeMillis() < end);
      runServices();
    }
  }
}
