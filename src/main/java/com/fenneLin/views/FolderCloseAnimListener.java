/*
 * When the close animation starts, marks the folder as closing and keeps it visible. The repeat
 * and end callbacks are empty, so isClosing stays true until other code, such as
 * FolderCloseEndRunnable, clears it.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

final class FolderCloseAnimListener implements Animation.AnimationListener {
   final DragGridFolder folder;

   FolderCloseAnimListener(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
       folder.isClosing = true;
       folder.setVisibility(View.VISIBLE);
   }
}
