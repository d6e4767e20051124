/*
 * Button listener that closes whichever dialog the preview activity currently holds in its dialog
 * field.
 */
package com.zenlanor.cma.clauncher.theme;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
  final ThemePreviewActivity activity;

  DismissClickListener(ThemePreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    activity.dialog.dismiss();
  }
}
