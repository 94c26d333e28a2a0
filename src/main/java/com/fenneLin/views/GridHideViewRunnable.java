/*
 * Posted task that makes the given view INVISIBLE when it runs; the view still keeps its layout
 * space.
 */
package com.fenneLin.views;

import android.view.View;

final class GridHideViewRunnable implements Runnable {
   final DragGrid grid;
   private final View view;

   GridHideViewRunnable(DragGrid grid, View view) {
      this.grid = grid;
      this.view = view;
   }

   @Override
   public final void run() {
      this.view.setVisibility(View.INVISIBLE);
   }
}
