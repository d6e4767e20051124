/*
 * Draws a horizontal row of screenCount dots centred in the view and redraws whenever the current
 * index or spacing changes.
 */
package com.zenlanor.cma.clauncher.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page indicator: one dot a page, the current one in white, gap pixels apart.
 */
public class ScreenNumView extends View
{
  public int screenCount;
  public int currentScreen;
  /**
   * Stays 0 until setParameters is called; with 0, every dot has radius 0, so nothing shows.
   */
  private int gap;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public ScreenNumView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void initScreens(int count, int current)
  {
    // This assignment does not redraw by itself; the setCurrentScreen call after it does.
    screenCount = count;
    setCurrentScreen(current);
  }

  public void setParameters(int gap)
  {
    this.gap = gap;
    invalidate();
  }

  public void setCurrentScreen(int current)
  {
    currentScreen = current;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Centres the row. For example, width 300, gap 40 and 4 screens give a span of 120 and a left
    // of 90, so the dots sit at 90, 130, 170 and 210.
    float left = (getWidth() - gap * (screenCount - 1)) / 2f;
    for (int i = 0; i < screenCount; i++)
    {
      paint.setColor(i == currentScreen ? Color.WHITE : Color.GRAY);
      // The radius is a quarter of the gap, so neighbouring dots never touch: a gap of 40 gives
      // radius 10 and 20 px between edges.
      canvas.drawCircle(left + i * gap, getHeight() / 2f, gap / 4f, paint);
    }
  }
}
