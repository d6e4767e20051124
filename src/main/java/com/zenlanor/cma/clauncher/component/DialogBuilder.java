/*
 * Builds a dialog with no title bar from the dialog_builder layout. Static setters then fill its
 * title and message text and attach click listeners to its confirm and cancel views.
 */
package com.zenlanor.cma.clauncher.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

/**
 * The static setters act on the dialog that newInstance made last.
 */
public class DialogBuilder extends Dialog
{
  /**
   * Replaced on every newInstance call; the setters dereference it, so newInstance must run before
   * any of them.
   */
  private static DialogBuilder instance;

  private DialogBuilder(Context context)
  {
    super(context);
    // This must come before setContentView, because window features can't be requested once
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_builder);
  }

  public static DialogBuilder newInstance(Context context)
  {
    instance = new DialogBuilder(context);
    return instance;
  }

  public static void setDialogTitle(String title)
  {
    ((TextView) instance.findViewById(R.id.dialog_title)).setText(title);
  }

  public static void setDialogMessage(String message)
  {
    ((TextView) instance.findViewById(R.id.dialog_message)).setText(message);
  }

  public static void setConfirmListener(View.OnClickListener listener)
  {
    instance.findViewById(R.id.dialog_confirm).setOnClickListener(listener);
  }

  public static void setCancelListener(View.OnClickListener listener)
  {
    instance.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
  }
}
