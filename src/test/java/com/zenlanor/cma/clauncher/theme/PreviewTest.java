/*
 * Drives the theme preview screen without an API server. It checks the default title and that the
 * activity, pager and page indicator agree on the page count. It also checks the star animation
 * and notice on the last page, and the session and analytics logging on resume and pause.
 */
package com.zenlanor.cma.clauncher.theme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zenlanor.cma.clauncher.component.ScreenNumView;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class PreviewTest extends ThemeTestBase
{
  @Test
  public void showsTitleOnePagePerPreviewAndFollowsPages()
  {
    start();
    assertEquals("Ocean", text(R.id.topbar_title));
    ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
    ScreenNumView indicator = (ScreenNumView) activity.findViewById(R.id.screen_indicator);
    assertEquals(3, activity.pageCount);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(3, indicator.screenCount);
    assertNotNull(((ImageView) page(0).getView().findViewById(R.id.preview_theme_image)).getDrawable());
    pager.setCurrentItem(1);
    // Lets work posted on the main looper run before the indicator is read.
    idle();
    assertEquals(1, indicator.currentScreen);
  }

  @Test
  public void lastPageFillsTheStarsInOrderThenShowsTheNotice() throws Exception
  {
    start();
    ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
    // Advances the main looper clock by a second, so delayed tasks due by then run before the last
    // page is looked up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    PreviewFragment notice = page(2);
    ImageView[] stars = {notice.star1, notice.star2, notice.star3, notice.star4, notice.star5};
    // Steps 0 to 4 each wait for star number step to show star_full, and step 5 waits for the
    // notice. After each step, the notice must still be hidden and no later star may be full yet,
    // which proves the stars fill one at a time, in order.
    for (int star = 0; star <= 5; star++)
    {
      // The lambda needs an effectively final copy of star, which changes on every pass.
      int filled = star;
      await(() -> filled == 5 ? notice.noticeText.getVisibility() == View.VISIBLE
          : shadowOf(stars[filled].getBackground()).getCreatedFromResId() == R.drawable.star_full);
      assertTrue(star == 5 || notice.noticeText.getVisibility() != View.VISIBLE);
      for (int later = star + 1; later < 5; later++)
      {
        assertNotEquals(R.drawable.star_full, shadowOf(stars[later].getBackground()).getCreatedFromResId());
      }
    }
  }

  @Test
  public void resumeAndPauseReachTheStatsStandIns()
  {
    Robolectric.buildActivity(ThemePreviewActivity.class).setup().pause();
    // setup() resumes the activity once and pause() pauses it once, so the logging stub writes
    // exactly two lines, onResume and onPause.
    assertEquals(2, ShadowLog.getLogsForTag("SessionAgent").size());
    // Counting only messages that begin with "on" keeps any other Analytics logging out of the
    // expected two.
    assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith("on")).count());
  }
}
