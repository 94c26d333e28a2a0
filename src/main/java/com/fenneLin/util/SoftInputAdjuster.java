/*
 * Keeps the activity's content view sized to the area left visible when the soft keyboard opens.
 * attach builds an adjuster for the first child of android.R.id.content and registers a
 * global-layout listener that holds it. layoutChanged compares the visible window frame with the
 * last one seen and changes the view's layout height.
 */
package com.fenneLin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenneLin.config.Config;

public final class SoftInputAdjuster 
{
  View contentView;
  
  /**
   * Resizes the content view to the part of the window left visible by the soft keyboard.
   */
  public void layoutChanged()
  {
    Rect visibleFrame = new Rect();
    contentView.getWindowVisibleDisplayFrame(visibleFrame);
    int visibleBottom = visibleFrame.bottom;
    // Work is skipped when the visible bottom has not changed, so requestLayout does not repeat on
    // every layout pass.
    if (visibleBottom != lastBottom)
    {
      int statusBarHeight = 0;
      int rootHeight = contentView.getRootView().getHeight();
      // below API 19 and outside fullscreen mode the status bar height is taken off
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !Config.SystemSec.iAppFullscreen)
        statusBarHeight = AppPaths.statusBarHeight;
      int usableHeight = rootHeight - statusBarHeight;
      // Example: root 1920, status bar 0 and visible bottom 1200 give a keyboard of 720. That is
      // above 1920/4 = 480, so the height becomes 1200. A gap of 100 counts as no keyboard and
      // restores the full height.
      int keyboardHeight = statusBarHeight + (usableHeight - visibleBottom);
      if (keyboardHeight > usableHeight / 4)
        contentParams.height = usableHeight - keyboardHeight;
      else
        contentParams.height = usableHeight;
      contentView.requestLayout();
      lastBottom = visibleBottom;
    }
  }
    
  FrameLayout.LayoutParams contentParams;
  
  private SoftInputAdjuster(Activity activity)
  {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        final ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new SoftInputLayoutListener(this));  
        this.contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }
  int lastBottom;
 
  public static void attach(Activity activity) 
  {
        new SoftInputAdjuster(activity);
  }
}
