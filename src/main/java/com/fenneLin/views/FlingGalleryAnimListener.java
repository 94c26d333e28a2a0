/*
 * Animation listener tied to a FlingGallery whose start, repeat and end callbacks are all empty,
 * so attaching it changes nothing.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class FlingGalleryAnimListener implements Animation.AnimationListener {
   final FlingGallery gallery;

   FlingGalleryAnimListener(FlingGallery gallery) {
      this.gallery = gallery;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
