/*
 * Per-frame step that grows the drag image padding from 0 up to dragPadding. It applies a value
 * only when it is above the current left padding, so this step never shrinks the padding.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;

final class GridPaddingGrowAnim implements AnimationProgressListener {
   final DragGrid grid;

   GridPaddingGrowAnim(DragGrid grid) {
      this.grid = grid;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      int padding = (int)((float)this.grid.dragPadding * progress);
      if(grid.dragHelper.getView() != null && padding > grid.dragHelper.getView().getPaddingLeft()) {
          grid.dragHelper.setPadding(padding, padding, padding, padding);
      }

   }
}
