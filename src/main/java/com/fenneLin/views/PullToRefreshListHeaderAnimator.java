/*
 * Brings the sticky header down from -stickOffset to 0 with its background fully opaque, then
 * calls showStickHeader at progress 1.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;
import com.fenneLin.misc.ViewAnimUtils;

final class PullToRefreshListHeaderAnimator implements AnimationProgressListener {
   final PullToRefreshListView listView;

   PullToRefreshListHeaderAnimator(PullToRefreshListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      if(progress < 1.0F) {
         // Uses 1 minus progress, so stickOffset 60 at 0.25 gives -45 and the header nears 0 as
         // progress grows.
         int translation = -((int)(this.listView.stickOffset * (1.0F - progress)));
         ViewAnimUtils.setViewTranslationY(this.listView.stickHeaderView, translation);
         // Requires the header to have a background; alpha 255 is fully opaque.
         this.listView.stickHeaderView.getBackground().setAlpha(255);
      } else {
         this.listView.showStickHeader();
      }

   }
}
