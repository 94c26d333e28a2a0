/*
 * Per-frame step of the folder open animation, the reverse of the close step. The content slides
 * from -distance down to 0 while the background alpha rises from 0 to 255, and the view is
 * invalidated each frame.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;
import com.fenneLin.misc.ViewAnimUtils;

final class FolderOpenAnim implements AnimationProgressListener {
   final DragGridFolder folder;
   private final int distance;

   FolderOpenAnim(DragGridFolder folder, int distance) {
      this.folder = folder;
      this.distance = distance;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      ViewAnimUtils.setViewTranslationY(folder.contentLayout, -this.distance * (1.0F - progress));
       folder.backgroundView.getBackground().setAlpha((int)(255.0F * progress));
       folder.backgroundView.invalidate();
   }
}
