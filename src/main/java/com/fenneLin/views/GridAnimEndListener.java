/*
 * When a grid animation ends, clears it and sets dropping. It then posts dropItem(true) to run
 * later on the message queue, not inside this callback.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationEndAdapter;

final class GridAnimEndListener extends AnimationEndAdapter {
   final DragGrid grid;

   GridAnimEndListener(DragGrid grid) {
      this.grid = grid;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
       this.grid.clearAnimation();
       this.grid.dropping = true;
       this.grid.post(new GridAnimEndRunnable(this));
   }
}
