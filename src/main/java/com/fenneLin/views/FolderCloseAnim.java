/*
 * Per-frame step of the folder close animation. As progress runs from 0 to 1, the content slides
 * up by distance pixels and the background fades from 255 to 0.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;
import com.fenneLin.misc.ViewAnimUtils;

final class FolderCloseAnim implements AnimationProgressListener {
   final DragGridFolder folder;
   private final int distance;

   FolderCloseAnim(DragGridFolder folder, int distance) {
      this.folder = folder;
      this.distance = distance;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      ViewAnimUtils.setViewTranslationY(folder.contentLayout, -this.distance * progress);
      folder.backgroundView.getBackground().setAlpha((int)(255.0F - 255.0F * progress));
   }
}
