package com.zenlanor.cma.clauncher.theme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import themeapi.ThemeApiServer;

/**
 * Plays the host: binds the activity to a real DownloadService, runs the services it starts and
 * the main looper, installs packages, and starts the theme API stand-in on the app's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ThemeTestBase
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  Application app;
  DownloadService downloadService;
  ThemePreviewActivity activity;
  HttpServer server;

  @Before
  public void bindDownloadService()
  {
    app = RuntimeEnvironment.getApplication();
    downloadService = Robolectric.buildService(DownloadService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, DownloadService.class), downloadService.onBind(null));
  }

  @After
  public void stopServer()
  {
    if (server != null)
    {
      server.stop(0);
    }
  }

  ThemePreviewActivity start()
  {
    activity = Robolectric.buildActivity(ThemePreviewActivity.class).setup().get();
    runServices();
    return activity;
  }

  /**
   * Serves an APK of the given size and version, and the details file of stubs/.
   */
  File startServer(int size, int version) throws IOException
  {
    byte[] data = new byte[size];
    new java.util.Random(size).nextBytes(data);
    File apk = folder.newFile("served.apk");
    Files.write(apk.toPath(), data);
    int port = Uri.parse(app.getString(R.string.theme_api_url)).getPort();
    server = ThemeApiServer.start(port, apk, version, new File("stubs/themes.properties"));
    return apk;
  }

  static void install(String packageName, int version)
  {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionCode = version;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Runs each service the app started as Android would, then the main looper.
   */
  void runServices()
  {
    idle();
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null)
    {
      if (intent.getComponent().getClassName().equals(DownloadService.class.getName()))
      {
        downloadService.onStartCommand(intent, 0, 1);
      }
      else
      {
        Robolectric.buildIntentService(ThemeApiService.class, intent).create().handleIntent();
      }
      idle();
    }
  }

  void await(BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean())
    {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(5);
      runServices();
    }
  }
}
