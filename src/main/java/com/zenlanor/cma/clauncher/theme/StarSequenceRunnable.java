/*
 * Sends six messages to the fragment's star handler, 200 ms apart, with index 1 to 6 in their
 * data; the first arrives after 200 ms and the last after about 1.2 s.
 */
package com.zenlanor.cma.clauncher.theme;

import android.os.Message;

final class StarSequenceRunnable implements Runnable
{
  final PreviewFragment fragment;

  StarSequenceRunnable(PreviewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void run()
  {
    for (int index = 1; index <= 6; index++)
    {
      try
      {
        Thread.sleep(200L);
      } catch (InterruptedException e)
      {
        // An interrupt stops the sequence, and the remaining indexes are never sent.
        return;
      }
      Message m = fragment.starHandler.obtainMessage();
      m.getData().putInt("index", index);
      fragment.starHandler.sendMessage(m);
    }
  }
}
