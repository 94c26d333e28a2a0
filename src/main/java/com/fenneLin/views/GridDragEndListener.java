/*
 * Undoes the drag lift when its animation ends. It clears the animation on the given view, or on
 * the grid when view is null, sets the drag image padding back to zero, restores full alpha and
 * calls swapListener.onStop if a listener is set.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class GridDragEndListener extends AnimationEndAdapter {
   final DragGrid grid;
   private final View view;

   GridDragEndListener(DragGrid grid, View view) {
      this.grid = grid;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      if(view != null) {
         view.clearAnimation();
      } else {
         grid.clearAnimation();
      }

      grid.dragHelper.setPadding(0, 0, 0, 0);
      grid.dragHelper.setAlpha2(1.0F);
      if(grid.swapListener != null) {
         grid.swapListener.onStop();
      }
   }
}
