/*
 * Delayed long-press check that shifts items at x, y only if the last touch stayed within
 * touchSlop of that point on both axes and no animation is running. Any pending move task is
 * cancelled first.
 */
package com.fenneLin.views;

public final class GridLongPressCheckRunnable implements Runnable {
   public int x;
   public int y;
   final DragGrid grid;

   protected GridLongPressCheckRunnable(DragGrid grid) {
      this.grid = grid;
   }

   @Override
   public final void run() {
      if(Math.abs(grid.lastX - x) <= DragGrid.touchSlop && Math.abs(grid.lastY - y) <= DragGrid.touchSlop && !grid.animating) {
          grid.removeCallbacks(grid.moveRunnable);
          grid.shiftItems(x, y);
      }
   }
}
