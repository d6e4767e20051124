/*
 * Exercises the activity against ThemeApiServer on loopback: the detail request that sets the
 * title, the version check and its dialogs, downloading and installing the launcher APK, pausing,
 * resuming and deleting it, and a checksum mismatch. Each test starts the server with a chosen APK
 * size and version and registers an installed launcher where it needs one. It then runs every
 * started service by hand through ThemeTestBase and asserts on views, dialogs, the download_record
 * preferences and the next started activity.
 */
package com.zenlanor.cma.clauncher.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ThemeApiTest extends ThemeTestBase
{
  /**
   * Holds the download record the tests read; its status and dst_file keys are checked after
   * install and delete.
   */
  SharedPreferences record()
  {
    return app.getSharedPreferences("download_record", 0);
  }

  void startVersionCheck(int version)
  {
    start();
    ThemePreviewActivity.requestVersionCheck(activity, version);
    run(nextService());
  }

  void pausedDownload(int version) throws Exception
  {
    // 16 << 20 gives a 16,777,216-byte APK; the second run() below handles the service that the
    // version check started.
    startServer(16 << 20, 30, DETAILS);
    startVersionCheck(version);
    run(nextService());
    click(R.id.launch_btn);
    assertEquals(2, activity.downloadState);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.resume_button).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_button).getVisibility());
  }

  void assertInstalled() throws Exception
  {
    // Waits, running services and the main looper, until the activity sets installPending. The
    // saved file must then match served byte for byte, and the next started activity must carry
    // the APK MIME type.
    await(() -> activity.installPending);
    assertEquals(4, record().getInt("status", 0));
    assertArrayEquals(served, Files.readAllBytes(new File(record().getString("dst_file", "")).toPath()));
    assertEquals("application/vnd.android.package-archive",
        shadowOf(app).getNextStartedActivity().getType());
  }

  @Test
  public void detailNameShowsInTheTitle() throws Exception
  {
    startServer(1, 30, DETAILS);
    start();
    assertEquals("Ocean Waves", text(R.id.topbar_title));
  }

  @Test
  public void unknownThemeLeavesTheTitle() throws Exception
  {
    // An empty properties file holds no entry for the theme, so the server answers 404 and the
    // default title stays.
    startServer(1, 30, folder.newFile().getPath());
    start();
    assertEquals("Ocean", text(R.id.topbar_title));
  }

  @Test
  public void sameVersionOrNoServerShowsAMessage() throws Exception
  {
    install(LAUNCHER, 30);
    startServer(1, 30, DETAILS);
    startVersionCheck(30);
    assertEquals(app.getString(R.string.tip_no_new_version), dialogText(R.id.dialog_message));
    clickDialog(R.id.dialog_confirm);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    // The same check against the stopped server must end in the failure message instead.
    server.stop(0);
    ThemePreviewActivity.requestVersionCheck(activity, 30);
    runServices();
    assertEquals(app.getString(R.string.tip_version_check_failed), dialogText(R.id.dialog_message));
  }

  @Test
  public void noNetworkToastsAndStartsNothing()
  {
    start();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    ThemePreviewActivity.requestVersionCheck(activity, 0);
    assertEquals(app.getString(R.string.tip_newtwork_unavailable), ShadowToast.getTextOfLatestToast());
    // Null here means the activity started no service.
    assertNull(nextService());
  }

  @Test
  public void themeModelSurvivesAParcel() throws Exception
  {
    Parcel parcel = Parcel.obtain();
    new ThemeModel(new JSONObject("{\"objectId\":\"t1\",\"name\":\"Sea\"}")).writeToParcel(parcel, 0);
    // Reading starts at the parcel's current position, which writing left at the end, so the
    // position is reset first.
    parcel.setDataPosition(0);
    ThemeModel copy = (ThemeModel) ThemeModel.CREATOR.createFromParcel(parcel);
    assertEquals("t1", copy.objectId);
    assertEquals("Sea", copy.name);
  }

  @Test
  public void missingLauncherIsDownloadedAndInstalled() throws Exception
  {
    startServer(50000, 30, DETAILS);
    // No launcher is installed, so the download prompt appears and the check intent carries
    // version 0.
    run(promptThenCheckVersion(app.getString(R.string.dialog_download), R.string.dialog_download_text, 0));
    assertInstalled();
  }

  @Test
  public void pausedDownloadResumesThenIsDeleted() throws Exception
  {
    pausedDownload(0);
    click(R.id.resume_button);
    assertInstalled();
    click(R.id.delete_button);
    assertEquals(0, record().getInt("status", 0));
    assertFalse(new File(app.getFilesDir(), "launcher.apk").exists());
    assertEquals("Download", text(R.id.launch_btn));
  }

  @Test
  public void wrongMd5FailsWithoutInstall() throws Exception
  {
    startServer(1000, 30, DETAILS);
    startVersionCheck(0);
    // The md5 extra of the download intent is overwritten before it runs, so the service checks
    // the file against that value instead of the server's digest.
    run(nextService().putExtra("md5", "00000000000000000000000000000000"));
    await(() -> activity.downloadState == 5);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.resume_button).getVisibility());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void resumableDownloadGoesThroughTheVersionCheckAfterReentering() throws Exception
  {
    install(LAUNCHER, 10);
    pausedDownload(10);
    // Destroys the first activity; start() then builds a new one, which must come back in the same
    // download state.
    controller.pause().stop().destroy();
    start();
    assertEquals(2, activity.downloadState);
    click(R.id.launch_btn);
    assertInstalled();
  }
}
