/*
 * Starts the preview with no API server running and prints its title, page count and launch button
 * text to standard output.
 */
package com.zenlanor.cma.clauncher.theme;

import com.zenlanor.cma.clauncher.theme.themeapp.R;

import org.junit.Test;

/**
 * The README's start command.
 */
public class StartExample extends ThemeTestBase
{
  @Test
  public void show()
  {
    start();
    System.out.println("title: " + text(R.id.topbar_title) + "\npages: " + activity.pageCount
        + "\nlaunch button: " + text(R.id.launch_btn));
  }
}
