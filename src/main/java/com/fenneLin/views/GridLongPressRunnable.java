/*
 * Delayed task that shifts grid items at x, y unless an animation is running.
 */
package com.fenneLin.views;

public final class GridLongPressRunnable implements Runnable {
   public int x;
   public int y;
   final DragGrid grid;

   protected GridLongPressRunnable(DragGrid grid) {
      this.grid = grid;
   }

   @Override
   public final void run() {
      if(!grid.animating) {
          grid.shiftItems(x, y);
      }

   }
}
