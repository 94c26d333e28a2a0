/*
 * Listener that GridRemoveRunnable passes to animateToEnd. When the removal animation ends, it
 * sets the grid's dropping flag back to false. GridAnimEndListener sets that flag to true before
 * it drops an item.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class GridRemoveAnimListener extends AnimationEndAdapter {
   final GridRemoveRunnable owner;
   private final boolean animated;
   private final int position;

   GridRemoveAnimListener(GridRemoveRunnable owner, int position, boolean animated) {
      this.owner = owner;
      this.position = position;
      this.animated = animated;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
        if (owner.grid.reorderListener != null) {
          FolderOpenListener listener = owner.grid.reorderListener;
          int removedPosition = this.position;
          boolean isAnimated = this.animated;
      }
        owner.grid.dropping = false;
   }
}
