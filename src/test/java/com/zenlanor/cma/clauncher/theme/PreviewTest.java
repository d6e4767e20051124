package com.zenlanor.cma.clauncher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.component.ScreenNumView;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import android.os.Looper;

public class PreviewTest extends ThemeTestBase
{
  PreviewFragment page(int index)
  {
    return (PreviewFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
  }

  @Test
  public void showsTitleOnePagePerPreviewAndFollowsPages()
  {
    start();
    assertEquals("Ocean", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());
    ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
    ScreenNumView indicator = (ScreenNumView) activity.findViewById(R.id.screen_indicator);
    assertEquals(3, activity.pageCount);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(3, indicator.screenCount);
    ImageView image = (ImageView) page(0).getView().findViewById(R.id.preview_theme_image);
    assertNotNull(image.getDrawable());
    pager.setCurrentItem(1);
    idle();
    assertEquals(1, indicator.currentScreen);
  }

  @Test
  public void lastPageFillsTheStarsInOrderThenShowsTheNotice() throws Exception
  {
    start();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
    pager.setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    PreviewFragment notice = page(2);
    ImageView[] stars = {notice.star1, notice.star2, notice.star3, notice.star4, notice.star5};
    long end = System.currentTimeMillis() + 10000;
    int filled = 0;
    while (notice.noticeText.getVisibility() != View.VISIBLE)
    {
      assertTrue(System.currentTimeMillis() < end);
      Thread.sleep(5);
      idle();
      int now = 0;
      while (now < 5 && shadowOf(stars[now].getBackground()).getCreatedFromResId() == R.drawable.star_full)
      {
        now++;
      }
      for (int i = now; i < 5; i++)
      {
        assertTrue(shadowOf(stars[i].getBackground()).getCreatedFromResId() != R.drawable.star_full);
      }
      assertTrue(now >= filled);
      filled = now;
    }
    assertEquals(5, filled);
  }

  @Test
  public void resumeAndPauseReachTheStatsStandIns()
  {
    Robolectric.buildActivity(ThemePreviewActivity.class).setup().pause();
    assertEquals(2, ShadowLog.getLogsForTag("SessionAgent").size());
    assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream()
        .filter(log -> log.msg.startsWith("on")).count());
  }
}
