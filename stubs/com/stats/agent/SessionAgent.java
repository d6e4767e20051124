package com.stats.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the usage statistics SDK, which can't be had here: it only logs each session call.
 */
public class SessionAgent
{
  public static void onResume(Context context)
  {
    Log.d("SessionAgent", "onResume");
  }

  public static void onPause(Context context)
  {
    Log.d("SessionAgent", "onPause");
  }
}
