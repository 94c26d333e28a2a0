/*
 * Completes the drag lift when its animation ends. It clears the animation on the given view, or
 * on the grid when view is null, pads the drag image by dragPadding on all four sides, dims it to
 * 0.7 alpha and calls swapListener.onStart if a listener is set.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class GridDragStartEndListener extends AnimationEndAdapter {
   final DragGrid grid;
   private final View view;

   GridDragStartEndListener(DragGrid grid, View view) {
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

      grid.dragHelper.setPadding(grid.dragPadding, grid.dragPadding, grid.dragPadding, grid.dragPadding);
      grid.dragHelper.setAlpha2(0.7F);
      if(grid.swapListener != null) {
         grid.swapListener.onStart();
      }
   }
}
