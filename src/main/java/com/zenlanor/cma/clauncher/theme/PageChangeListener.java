/*
 * Keeps the page indicator in step with the pager and starts the hand animation whenever the last
 * page is selected.
 */
package com.zenlanor.cma.clauncher.theme;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.List;

final class PageChangeListener implements ViewPager.OnPageChangeListener
{
  final ThemePreviewActivity activity;
  final List<Fragment> fragments;

  PageChangeListener(ThemePreviewActivity activity, List<Fragment> fragments)
  {
    this.activity = activity;
    this.fragments = fragments;
  }

  @Override
  public final void onPageSelected(int position)
  {
    activity.screenIndicator.setCurrentScreen(position);
    // The list's last entry must be a PreviewFragment, since it is cast without a check.
    if (position == fragments.size() - 1)
    {
      PreviewFragment notice = (PreviewFragment) fragments.get(position);
      // Runs on every selection of the last page, so coming back to it replays the animation.
      notice.handImage.startAnimation(notice.handAnimation);
    }
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels)
  {
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }
}
