/*
 * Finishes a folder open by clearing the animation and isOpening, fixing the content at 0, making
 * the background fully opaque, and then calling showListener.onCancel if a listener is set.
 */
package com.fenneLin.views;

import com.fenneLin.misc.ViewAnimUtils;

final class FolderOpenEndRunnable implements Runnable {
   final DragGridFolder folder;

   FolderOpenEndRunnable(DragGridFolder folder) {
      this.folder = folder;
   }

    //通过这个方法，来达到打开结束的效果。
   @Override
   public final void run() {
      folder.clearAnimation();
      folder.isOpening = false;
      ViewAnimUtils.setViewTranslationY(folder.contentLayout, 0.0F);
      folder.backgroundView.getBackground().setAlpha(255);
      folder.backgroundView.invalidate();
      if(folder.showListener != null) {
         folder.showListener.onCancel();
      }

   }
}
