package com.zenlanor.cma.clauncher.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: it only logs each call.
 */
public class Analytics
{
  private static final String TAG = "Analytics";

  /**
   * The context is not used; only the call is logged.
   */
  public static void onResume(Context context)
  {
    Log.d(TAG, "onResume");
  }

  public static void onPause(Context context)
  {
    Log.d(TAG, "onPause");
  }

  /**
   * The three parts are joined by single spaces.
   */
  public static void sendEvent(String category, String action, String label)
  {
    Log.d(TAG, category + " " + action + " " + label);
  }
}
