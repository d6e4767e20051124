/*
 * When the fragment's scale animation ends, submits the fragment's star-sequence task to its
 * executor, so the task runs on the executor rather than in this callback.
 */
package com.zenlanor.cma.clauncher.theme;

import android.view.animation.Animation;

final class ScaleEndListener implements Animation.AnimationListener
{
  final PreviewFragment fragment;

  ScaleEndListener(PreviewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    fragment.executor.execute(fragment.starSequence);
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
