/*
 * Applies one step of the notice page's sequence to the fragment's views, chosen by the "index"
 * int in each message's data bundle.
 */
package com.zenlanor.cma.clauncher.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

final class StarHandler extends Handler
{
  final PreviewFragment fragment;

  public StarHandler(PreviewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void handleMessage(Message m)
  {
    super.handleMessage(m);
    // A message without "index" reads as 0 and, like any value outside 1 to 6, changes nothing;
    // stars are only ever set to full here, never reset.
    int index = m.getData().getInt("index");

    // indices 1-5 fill the stars, 6 reveals the notice text
    switch (index)
    {
      case 1:
        fragment.star1.setBackgroundResource(R.drawable.star_full);
        break;
      case 2:
        fragment.star2.setBackgroundResource(R.drawable.star_full);
        break;
      case 3:
        fragment.star3.setBackgroundResource(R.drawable.star_full);
        break;
      case 4:
        fragment.star4.setBackgroundResource(R.drawable.star_full);
        break;
      case 5:
        fragment.star5.setBackgroundResource(R.drawable.star_full);
        break;
      case 6:
        fragment.noticeText.setVisibility(View.VISIBLE);
        // Clearing first drops any earlier animation, so sending index 6 again restarts the
        // scale-in from zero size.
        fragment.noticeText.clearAnimation();
        fragment.noticeText.setAnimation(fragment.noticeAnimation);
        fragment.noticeAnimation.startNow();
        break;
    }

  }
}
