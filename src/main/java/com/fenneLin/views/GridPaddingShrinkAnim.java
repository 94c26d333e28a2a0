/*
 * Per-frame step that shrinks the drag image padding from dragPadding down to 0. It applies a
 * value only when it is below the current left padding. Example: progress 0.25 with dragPadding 20
 * gives 15.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;

final class GridPaddingShrinkAnim implements AnimationProgressListener {
   final DragGrid grid;

   GridPaddingShrinkAnim(DragGrid grid) {
      this.grid = grid;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      int padding = (int)((1.0F - progress) * (float)grid.dragPadding);
      if(grid.dragHelper.getView() != null && padding < grid.dragHelper.getView().getPaddingLeft()) {
          grid.dragHelper.setPadding(padding, padding, padding, padding);
      }

   }
}
