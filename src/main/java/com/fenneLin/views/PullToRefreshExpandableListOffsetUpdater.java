/*
 * Progress callback that hands scrollToOffset a value growing linearly with progress from minus
 * offset.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;

final class PullToRefreshExpandableListOffsetUpdater implements AnimationProgressListener {
   final PullToRefreshExpandableListView listView;
   private final int distance;
   private final int offset;

   PullToRefreshExpandableListOffsetUpdater(PullToRefreshExpandableListView listView, int distance, int offset) {
      this.listView = listView;
      this.distance = distance;
      this.offset = offset;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      // distance 200, offset 50 and progress 0.25 give 0; at progress 1 the result is distance
      // minus offset.
      PullToRefreshExpandableListView.scrollToOffset(this.listView, (int)(this.distance * progress) - this.offset);
   }
}
