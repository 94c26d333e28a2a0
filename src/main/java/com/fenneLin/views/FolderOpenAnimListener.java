/*
 * When the open animation starts, shows the content and the folder, puts the content at
 * translation 0 and sets isOpening. FolderOpenClickListener checks isOpening to ignore clicks
 * during the animation. The repeat and end callbacks are empty.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

import com.fenneLin.misc.ViewAnimUtils;

final class FolderOpenAnimListener implements Animation.AnimationListener {
   final DragGridFolder folder;

   FolderOpenAnimListener(DragGridFolder folder) {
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
       folder.contentLayout.setVisibility(View.VISIBLE);
       folder.setVisibility(View.VISIBLE);
       ViewAnimUtils.setViewTranslationY(folder.contentLayout, 0.0F);
       folder.isOpening = true;
   }
}
