/*
 * Release animation callback that feeds scrollToOffset distance times progress, truncated, minus
 * offset.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;

final class PullToRefreshExpandableListReleaseUpdater implements AnimationProgressListener {
   final PullToRefreshExpandableListView listView;
   private final int distance;
   private final int offset;

   PullToRefreshExpandableListReleaseUpdater(PullToRefreshExpandableListView listView, int distance, int offset) {
      this.listView = listView;
      this.distance = distance;
      this.offset = offset;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      // distance 80, offset 80 and progress 0.5 give -40; at progress 0 the value is minus offset.
      PullToRefreshExpandableListView.scrollToOffset(this.listView, (int)(this.distance * progress) - this.offset);
   }
}
