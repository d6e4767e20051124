/*
 * Theme preview screen: a pager of preview images ending in a notice page, a page indicator, and a
 * bottom button that either applies the theme to the launcher or leads the user through
 * downloading, resuming or installing that launcher. Downloads are driven by starting
 * DownloadService with an integer "action" extra, while the same service is also bound from
 * onStart to onStop. Theme details and version checks are requested from ThemeApiService. Three
 * receivers registered in onCreate and removed in onDestroy react to package changes and service
 * callbacks, and helper listener classes work through this activity's package-visible fields and
 * static helpers.
 */
package com.zenlanor.cma.clauncher.theme;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.SessionAgent;
import com.zenlanor.cma.clauncher.ThemeApplication;
import com.zenlanor.cma.clauncher.model.LauncherItem;
import com.zenlanor.cma.clauncher.adapter.PreviewPagerAdapter;
import com.zenlanor.cma.clauncher.util.AppUtils;
import com.zenlanor.cma.clauncher.util.InstalledAppsUtils;
import com.zenlanor.cma.clauncher.util.MoreThemeClickListener;
import com.zenlanor.cma.clauncher.util.QuitClickListener;
import com.zenlanor.cma.clauncher.component.DialogBuilder;
import com.zenlanor.cma.clauncher.component.ScreenNumView;
import com.zenlanor.cma.clauncher.analytics.Analytics;
import com.zenlanor.cma.clauncher.download.DownloadService;
import com.zenlanor.cma.clauncher.download.DownloadUtils;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemePreviewActivity extends FragmentActivity
{
  /**
   * Time of the last accepted tap, shared by onClickLaunch and DownloadClickListener; taps within
   * 1000 ms of it are ignored.
   */
  long lastClickTime;
  private ImageView resumeButton;
  private ImageView deleteButton;
  Button launchButton;
  ProgressBar downloadProgressBar;
  ScreenNumView screenIndicator;

  /**
   * Compared against fixed codes: 1 makes the launch button send action 3, and 2 or 5 let the
   * resume button send action 2.
   */
  int downloadState;

  /**
   * The dialog most recently built; DismissClickListener dismisses whatever this holds, so it must
   * be assigned before that listener can fire.
   */
  DialogBuilder dialog;

  /**
   * onStop unbinds the download service only while this is true and then clears it.
   */
  boolean serviceBound = false;

  /**
   * Set just before an installer is launched for a downloaded APK.
   */
  boolean installPending = false;

  private PackageReceiver packageReceiver;

  private DetailReceiver detailReceiver;

  private VersionReceiver versionReceiver;
  private int currentPage = 0;

  /**
   * Refreshed from AppUtils in refreshTopBar and onStart; onStart uses it to choose which
   * analytics event to send.
   */
  private boolean clauncherInstalled =
      false;

  /**
   * Passed to bindService in onStart and to unbindService in onStop.
   */
  private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

  /**
   * Number of pager pages: one per preview image plus the trailing notice page.
   */
  int pageCount;

  /**
   * Preview image file names, used both to build the image pages and as the "preview" extra of the
   * apply broadcast.
   */
  String[] previewImages;

  @Override
  protected void onDestroy()
  {
    // Each receiver is removed from the same place it was registered in onCreate: the package
    // receiver from this context, the other two from LocalBroadcastManager. An exception in one
    // call skips the calls after it, but super.onDestroy still runs.
    try
    {
      if (packageReceiver != null)
      {
        unregisterReceiver(packageReceiver);
      }
      if (detailReceiver != null)
      {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(detailReceiver);
      }
      if (versionReceiver != null)
      {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
      }
      
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Session and analytics tracking are paired with the matching calls in onPause.
    SessionAgent.onResume(this);
    Analytics.onResume(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    SessionAgent.onPause(this);
    Analytics.onPause(this);
  }

  final void refreshTopBar()
  {
    // Re-reads whether the launcher is installed, puts the application's theme name in the title
    // and restores the button to the apply text; updateLaunchButton uses this to undo the download
    // label.
    clauncherInstalled = AppUtils.isLauncherInstalled(this);
    TextView textView = (TextView) findViewById(R.id.topbar_title);
    textView.setText(ThemeApplication.getInstance().themeName);

    launchButton.setText(R.string.bottom_btn_text_apply);
  }

  private static LauncherItem findSelectedItem(List<LauncherItem> themes)
  {
    // Returns the first item whose selected flag is set, or null when none is set or the list is
    // empty.
    LauncherItem selectedItem = null;
    Iterator<LauncherItem> iter = themes.iterator();
    while (iter.hasNext())
    {
      LauncherItem item = iter.next();
      if (item.selected)
      {
        selectedItem = item;
        break;
      }
    }

    return selectedItem;
  }

  /**
   * 检测线上版本是否大于本地版本,需要网络
   */
  private void checkVersion(int version)
  {

    // Without a network only a toast is shown and no service is started.
    if (AppUtils.isNetworkAvailable(this))
    {

      // The request carries the local version with the APK type, the channel string resource and
      // the device SDK level.
      Intent intent = new Intent(this, ThemeApiService.class);
      intent.setAction("cyou.cma.clauncher.theme.check.version");
      Bundle bundle = new Bundle();
      bundle.putInt("version", version);
      bundle.putString("apkType", "CLauncher");
      bundle.putString("channel", getString(R.string.channel));
      bundle.putInt("sdkVersion", Build.VERSION.SDK_INT);
      intent.putExtras(bundle);
      startService(intent);

    }
    else
    {
      Toast.makeText(this, getString(R.string.tip_newtwork_unavailable), Toast.LENGTH_LONG).show();
    }

  }

  final void setButtonVisibilities(int resume, int delete, int progress)
  {
    // The launch button is always made visible; the other three controls take View visibility
    // constants such as View.VISIBLE or View.INVISIBLE.
    launchButton.setVisibility(View.VISIBLE);
    resumeButton.setVisibility(resume);
    deleteButton.setVisibility(delete);
    downloadProgressBar.setVisibility(progress);
  }

  static void startDownload(ThemePreviewActivity activity, String md5, int size, String url)
  {
    // Action 1 is the only request in this class that also carries md5, size and url extras.
    Intent intent = new Intent(activity, DownloadService.class);
    intent.putExtra("action", 1);
    intent.putExtra("md5", md5);
    intent.putExtra("size", size);
    intent.putExtra("url", url);
    activity.startService(intent);
  }

  static void showMessageDialog(ThemePreviewActivity activity, String title, String message)
  {
    // The new dialog is stored in the field first, so the DismissClickListener on both buttons,
    // which reads that field, closes this dialog.
    activity.dialog = DialogBuilder.newInstance(activity);
    DialogBuilder.setDialogTitle(title);
    DialogBuilder.setDialogMessage(message);
    DialogBuilder.setConfirmListener(new DismissClickListener(activity));
    DialogBuilder.setCancelListener(new DismissClickListener(activity));
    activity.dialog.show();
  }

  private List<Fragment> buildFragments()
  {
    // Pages are built in order: one image page per entry with path "preview/<name>", then the
    // notice page last. Three images yield four fragments, matching pageCount, and an empty array
    // yields only the notice page.
    List<Fragment> fragments = new ArrayList<Fragment>(pageCount);
    for (String img : previewImages)
    {
      Bundle imageArgs = new Bundle();
      imageArgs.putString("type", "image");
      imageArgs.putString("path", "preview" + File.separator + img);
      fragments.add(PreviewFragment.newInstance(imageArgs));
    }
    Bundle noticeArgs = AppUtils.getNoticeArguments(this);
    fragments.add(PreviewFragment.newInstance(noticeArgs));
    return fragments;
  }

  static void requestVersionCheck(ThemePreviewActivity activity, int version)
  {
    // Static bridge so that helper classes can reach the private checkVersion.
    activity.checkVersion(version);
  }

  static void resumeDownload(ThemePreviewActivity activity)
  {
    // Sends action 2 alone; DownloadClickListener calls this for download states 2 and 5.
    Intent intent = new Intent(activity, DownloadService.class);
    intent.putExtra("action", 2);
    activity.startService(intent);
  }

  static void updateLaunchButton(ThemePreviewActivity activity)
  {
    // Shows the download label only when all three hold: the launcher needs installing at its
    // current version, no downloaded APK path is recorded, and AppUtils reports
    // com.zenlanor.cma.clauncher as the launcher package.
    if (DownloadUtils.needsLauncherInstall(activity,
        DownloadUtils.getLauncherVersion(activity, AppUtils.getLauncherPackage(activity)))
        && TextUtils.isEmpty(DownloadUtils.getDownloadedApkPath(activity))
        && TextUtils.equals("com.zenlanor.cma.clauncher", AppUtils.getLauncherPackage(activity)))
    {
      activity.launchButton.setText(R.string.bottom_btn_text_download);
      activity.launchButton.setTextColor(activity.getResources().getColor(R.color.light_green));
      activity.launchButton.setBackgroundResource(R.drawable.customize_button_frame);
    }
    else
    {
      // Otherwise refreshTopBar resets the text to apply, and the button gets white text on blue.
      activity.refreshTopBar();
      activity.launchButton.setTextColor(activity.getResources().getColor(R.color.white));
      activity.launchButton.setBackgroundColor(activity.getResources().getColor(R.color.blue));
    }
    // Either way the resume, delete and progress controls are hidden while the launch button stays
    // visible.
    activity.setButtonVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
  }

  static void installDownloadedApk(ThemePreviewActivity activity)
  {
    // The install runs only when the stored download record has status 4 and a non-empty
    // destination file; otherwise nothing happens.
    SharedPreferences settings = activity.getSharedPreferences("download_record", Context.MODE_PRIVATE);
    int status = settings.getInt("status", 0);
    String dstFile = settings.getString("dst_file", "");
    if (status == 4 && !TextUtils.isEmpty(dstFile))
    {
      activity.installPending = true;
      AppUtils.installApk(activity, new File(dstFile));
    }
  }

  static void requestDownloadStatus(ThemePreviewActivity activity)
  {
    Intent intent = new Intent(activity, DownloadService.class);
    // Sends only action 0, with no data extras.
    intent.putExtra("action", 0);
    activity.startService(intent);
  }

  static void deleteDownload(ThemePreviewActivity activity)
  {
    Intent intent = new Intent(activity, DownloadService.class);
    // Sends only action 4, with no data extras.
    intent.putExtra("action", 4);
    activity.startService(intent);
  }

  public void onClickLastPageLaunch(View w)
  {
    Analytics.sendEvent("homepage", "click_install_txt",
        getPackageName());
    // Launcher items are rebuilt from the installed apps on each tap, so the choice follows the
    // current install state.
    List<LauncherItem> themes = AppUtils.toLauncherItems(InstalledAppsUtils.getInstalledApps(this));
    // Null when no launcher is installed; the tap then does nothing.
    LauncherItem selectedItem = findSelectedItem(themes);
    if (selectedItem == null)
    {
      return;
    }

    // Opens the selected launcher through the application context, passing this package name and
    // true.
    AppUtils.launchApp(getApplicationContext(), selectedItem.packageName,
        getPackageName(), true);

  }

  public void onClickLaunch(View w)
  {
    // Same 1000 ms guard and shared timestamp as DownloadClickListener; a rejected tap does not
    // move the timestamp.
    if (System.currentTimeMillis() - lastClickTime < 1000)
    {
      return;
    }
    lastClickTime = System.currentTimeMillis();
    Intent intent;
    // While the download state is 1, the tap only sends action 3 to DownloadService and skips
    // every other branch.
    if (downloadState == 1)
    {
      intent = new Intent(this, DownloadService.class);
      intent.putExtra("action", 3);
      startService(intent);

    }
    else
    {
      // Version of the configured launcher package; 0 leads to the first-download dialog below.
      int localMarketVersion = DownloadUtils.getLauncherVersion(this, AppUtils.getLauncherPackage(this));

      // When no install or upgrade is needed, the final else branch applies the theme instead.
      if (DownloadUtils.needsLauncherInstall(this, localMarketVersion))
      {

        if (localMarketVersion == 0)
        {
          Analytics.sendEvent("install_btn",
              "click_install_btn", getPackageName());
          String title = getString(R.string.dialog_download);
          String text = getString(R.string.dialog_download_text);
          // selectedItem may be null when no launcher is selected; it is passed to
          // DownloadDialogListener as it is.
          List<LauncherItem> themes = AppUtils.toLauncherItems(InstalledAppsUtils.getInstalledApps(this));
          LauncherItem selectedItem = findSelectedItem(themes);

          String pkg = getPackageName();

          // The dialog field is replaced before the listeners are set, so DismissClickListener
          // closes this dialog.
          dialog = DialogBuilder.newInstance(this);
          DialogBuilder.setDialogTitle(title);
          DialogBuilder.setDialogMessage(text);
          DialogBuilder.setConfirmListener(new DownloadDialogListener(this, selectedItem, pkg));

          DialogBuilder.setCancelListener(new DismissClickListener(this));
          dialog.show();

          Analytics.sendEvent("install_dialog", "show", pkg);

        }
        else
        {

          // A non-empty downloaded APK path goes straight to the installer without a dialog.
          String tempFilePath = DownloadUtils.getDownloadedApkPath(this);

          if (!TextUtils.isEmpty(tempFilePath))
          {
            // install clauncher

            installPending = true;

            AppUtils.installApk(this, new File(tempFilePath));
          }
          else
          {

            boolean canDownload = false;
            SharedPreferences settings = getSharedPreferences("download_record", Context.MODE_PRIVATE);
            // A stored status of 2 or 5 counts only when the files at both the tmp_file and
            // cfg_file paths still exist.
            int st = settings.getInt("status", 0);
            if (st == 2 || st == 5)
            {
              String file = settings.getString("tmp_file", "");
              String cfgFile = settings.getString("cfg_file", "");
              File checkFile = new File(file);
              File cfgCheckFile = new File(cfgFile);
              if (checkFile.exists() && cfgCheckFile.exists())
              {
                canDownload = true;
              }
            }
            // With no usable partial download the user is prompted; with one, checkVersion runs
            // instead.
            if (!canDownload)
            {
              // localMarketVersion is non-zero here: for example 12 gives "Upgrade CLauncher" with
              // tip_need_update, while any value not above 0 gives the install title with
              // tip_need_download.
              String title =
                  localMarketVersion > 0 ? "Upgrade CLauncher"
                      : "Install CLauncher";
              int summaryId =
                  localMarketVersion > 0 ? R.string.tip_need_update : R.string.tip_need_download;
              String summary = getString(summaryId);

              // For the lite launcher package no dialog is shown: the market page opens only when
              // some activity can handle the link, and otherwise the tap does nothing.
              if (TextUtils.equals("com.cma.launcher.lite",
                  AppUtils.getLauncherPackage(this)))
              {
                Intent marketIntent =
                    new Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.cma.launcher.lite&referrer=channel_id%3Dthemes%26utm_source%3Dthemes%26utm_medium%3Dapply_page%26utm_campaign%3Dapply_page"));
                marketIntent.addCategory("android.intent.category.BROWSABLE");

                PackageManager pm = this.getPackageManager();
                // MATCH_DEFAULT_ONLY limits the check to activities that accept the default
                // category, the same way startActivity resolves the intent.
                List<ResolveInfo> list =
                    pm.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);

                boolean lite = list != null && list.size() > 0;
                if (lite)
                {
                  marketIntent =
                      new Intent(
                          "android.intent.action.VIEW",
                          Uri.parse("market://details?id=com.cma.launcher.lite&referrer=channel_id%3Dthemes%26utm_source%3Dthemes%26utm_medium%3Dapply_page%26utm_campaign%3Dapply_page"));
                  marketIntent.addCategory("android.intent.category.BROWSABLE");
                  // The intent is rebuilt with FLAG_ACTIVITY_NEW_TASK before starting; if no
                  // activity is found, the error is only logged.
                  marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  try
                  {
                    startActivity(marketIntent);
                  } catch (ActivityNotFoundException e)
                  {
                    Log.e("Util", e.getMessage());
                  }
                }

              }
              else
              {
                dialog = DialogBuilder.newInstance(this);

                DialogBuilder.setDialogTitle(title);

                DialogBuilder.setDialogMessage(summary);

                DialogBuilder.setCancelListener(new DismissClickListener(this));

                // The confirm button goes to InstallPromptConfirmListener with the local version;
                // cancel only dismisses.
                DialogBuilder.setConfirmListener(new InstallPromptConfirmListener(this, localMarketVersion));

                dialog.show();
              }
            }
            else
            {
              checkVersion(localMarketVersion);
            }
          }
        }
      }
      else
      {

        // Apply path: the broadcast is limited to the launcher package and carries this package
        // name, a file name, a properties file name and the preview image list.
        Intent themeIntent = new Intent();
        themeIntent.putExtra("package", getPackageName());
        themeIntent.putExtra("filename", "320.amr");

        themeIntent.putExtra("property", "customize_theme.properties");
        themeIntent.putExtra("preview", previewImages);
        themeIntent.setPackage(AppUtils.getLauncherPackage(this));
        themeIntent.setAction("cyou.cma.clauncher.theme.apply.active");

        // Sent sticky, so it stays available to receivers that register after it is sent, such as
        // a launcher started by the home intent below.
        sendStickyBroadcast(themeIntent);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        homeIntent.setPackage(AppUtils.getLauncherPackage(this));
        // NEW_TASK with RESET_TASK_IF_NEEDED brings the launcher's main activity up in its own
        // task.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(homeIntent);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    // super.onBackPressed is never called, so Back does not finish the activity here; it shows an
    // exit dialog whose quit and more-themes buttons have their own listeners.
    AlertDialog exitDialog = new AlertDialog.Builder(this).create();
    View exitView = View.inflate(this, R.layout.exit_dialog, null);
    int width = AppUtils.getScreenWidth(this);
    ImageView preview = (ImageView) exitView.findViewById(R.id.iv_background);
    TextView quit = (TextView) exitView.findViewById(R.id.bt_quit);
    TextView getMore = (TextView) exitView.findViewById(R.id.bt_get_more_theme);
    // Sizes follow the screen width: the dialog is a square 97% of it and the top image half that
    // height, so 1080 px gives 1047 by 1047 and an image 523 px tall.
    preview.getLayoutParams().height = (int) (width * 0.97f) / 2;
    quit.setOnClickListener(new QuitClickListener(exitDialog, this));
    getMore.setOnClickListener(new MoreThemeClickListener(exitDialog, this));
    Window dialogWindow = exitDialog.getWindow();
    WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
    layoutParams.gravity = Gravity.CENTER; // 此处可以设置dialog显示的位置
    layoutParams.width = (int) (width * 0.97f);
    layoutParams.height = (int) (width * 0.97f);
    dialogWindow.setAttributes(layoutParams);
    exitDialog.show();
    // The content view is set after show because AlertDialog builds its own layout when it is
    // first shown, which would replace a view set earlier.
    exitDialog.setContentView(exitView);
    Analytics.sendEvent("more_dialog", "show", getPackageName());

  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.theme_preview_activity);
    // The "package" data scheme is needed because package added and removed broadcasts carry a
    // package: URI, and a filter with actions alone would not match them.
    packageReceiver = new PackageReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addDataScheme("package");

    registerReceiver(packageReceiver, filter);

    // The detail and version callbacks arrive through LocalBroadcastManager, so onDestroy
    // unregisters them there too.
    detailReceiver = new DetailReceiver(this);
    IntentFilter detailFilter = new IntentFilter();
    detailFilter.addAction("cyou.cma.clauncher.theme.detail.callback");

    LocalBroadcastManager.getInstance(this).registerReceiver(detailReceiver, detailFilter);

    versionReceiver = new VersionReceiver(this);
    IntentFilter versionFilter = new IntentFilter();
    versionFilter.addAction("cyou.cma.clauncher.theme.version.callback");

    LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver, versionFilter);

    // Views are looked up before refreshTopBar, which writes to launchButton.
    launchButton = (Button) this.findViewById(R.id.launch_btn);
    resumeButton = (ImageView) this.findViewById(R.id.resume_button);
    deleteButton = (ImageView) this.findViewById(R.id.delete_button);
    downloadProgressBar = (ProgressBar) this.findViewById(R.id.download_progress_bar);
    screenIndicator = (ScreenNumView) this.findViewById(R.id.screen_indicator);
    refreshTopBar();

    resumeButton.setOnClickListener(new DownloadClickListener(this));
    deleteButton.setOnClickListener(new DeleteClickListener(this));
    ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
    // previewImages and pageCount must be set before buildFragments, which loops over the array
    // and sizes its list from the count.
    previewImages = AppUtils.getPreviewImages(this);
    pageCount = previewImages.length + 1;

    List<Fragment> fragments = buildFragments();
    PagerAdapter pageAdapter =
        new PreviewPagerAdapter(getSupportFragmentManager(), fragments);

    viewPager.setAdapter(pageAdapter);

    viewPager.setCurrentItem(currentPage);
    // The page listener receives the same fragment list that the adapter shows.
    viewPager.setOnPageChangeListener(new PageChangeListener(this, fragments));

    // The indicator starts on the same page as the pager and is sized for pageCount pages.
    screenIndicator.initScreens(pageCount, currentPage);
    int screenNumWidth = this.getResources().getDimensionPixelSize(R.dimen.screennum_gap);
    screenIndicator.setParameters(screenNumWidth);

    // Theme details are requested only with a network and a non-empty object id; otherwise no
    // request is made and no message is shown.
    if (AppUtils.isNetworkAvailable(this))
    {

      String objectId = AppUtils.getThemeObjectId(this);
      if (!TextUtils.isEmpty(objectId))
      {
        Intent intent = new Intent(this, ThemeApiService.class);
        intent.setAction("cyou.cma.clauncher.theme.get.detail");
        intent.putExtra("objectId", objectId);
        this.startService(intent);
      }

    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Bound in every onStart and released in onStop; BIND_AUTO_CREATE starts the service if it is
    // not running.
    this.bindService(new Intent(this, DownloadService.class), serviceConnection,
        Context.BIND_AUTO_CREATE);

    // Same refresh as refreshTopBar, followed by an analytics event chosen by whether the launcher
    // is installed.
    clauncherInstalled = AppUtils.isLauncherInstalled(this);
    TextView textView = (TextView) findViewById(R.id.topbar_title);
    textView.setText(ThemeApplication.getInstance().themeName);

    launchButton.setText(R.string.bottom_btn_text_apply);
    if (clauncherInstalled)
    {
      Analytics.sendEvent("homepage", "show_clauncher_installed",
          getPackageName());
    }
    else
    {
      Analytics.sendEvent("homepage", "show_clauncher_not_installed", getPackageName());
    }
  }

  @Override
  protected void onStop()
  {
    if (serviceBound)
    {
      this.unbindService(serviceConnection);
      serviceBound = false;
    }
    super.onStop();
  }

  public void toRate(View w)
  {
    String packageName = getPackageName();
    Log.e("packageName", packageName);
    Analytics.sendEvent("homepage", "click_rate_btn", packageName);
    Context context = getApplicationContext();
    Intent intent;
    // Both branches open the same Play store page for this package; with Google Play installed the
    // intent goes to an explicit Play activity, and otherwise any app that handles the link may
    // open it.
    if (AppUtils.isGooglePlayInstalled(context))
    {
      String directoryUrl =
          "https://play.google.com/store/apps/details?id=" + packageName + "&hl=en";
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directoryUrl));
      intent.setClassName("com.android.vending",
          "com.android.vending.AssetBrowserActivity");
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
      // context, not from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
    else
    {
      String directoryUrl =
          "https://play.google.com/store/apps/details?id=" + packageName + "&hl=en";
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directoryUrl));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
