/*
 * Finishes a folder close by clearing isClosing and the animation, hiding the folder, holding the
 * content at -distance, making the background transparent and resetting the folder. This matches
 * the first frame of FolderOpenAnim, where progress is 0.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.misc.ViewAnimUtils;

final class FolderCloseEndRunnable implements Runnable {
   final DragGridFolder folder;
   private final int distance;

   FolderCloseEndRunnable(DragGridFolder folder, int distance) {
      this.folder = folder;
      this.distance = distance;
   }

   @Override
   public final void run() {
      folder.isClosing = false;
       folder.clearAnimation();
       folder.setVisibility(View.GONE);
      ViewAnimUtils.setViewTranslationY(folder.contentLayout, (float)(-this.distance));
      folder.backgroundView.getBackground().setAlpha(0);
       folder.reset();
   }
}
