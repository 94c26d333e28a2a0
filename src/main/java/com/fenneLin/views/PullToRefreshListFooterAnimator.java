/*
 * Slides the sticky header upward by stickOffset times progress, and at full progress hands over
 * to collapseStickHeader.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;
import com.fenneLin.misc.ViewAnimUtils;

final class PullToRefreshListFooterAnimator implements AnimationProgressListener {
   final PullToRefreshListView listView;

   PullToRefreshListFooterAnimator(PullToRefreshListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      if(progress < 1.0F) {
         // stickOffset 60 at progress 0.5 gives a translation of -30.
         int translation = -((int)(this.listView.stickOffset * progress));
         ViewAnimUtils.setViewTranslationY(this.listView.stickHeaderView, translation);
      } else {
         // The last frame leaves the final state to collapseStickHeader instead of setting a
         // translation.
         this.listView.collapseStickHeader();
      }

   }
}
