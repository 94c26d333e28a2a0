/*
 * Animation progress callback that moves the list's first item linearly, from minus offset toward
 * distance minus offset.
 */
package com.fenneLin.views;

import com.fenneLin.anim.AnimationProgressListener;

final class CollapseListOffsetUpdater implements AnimationProgressListener {
   final PullExpandListView listView;
   private final int distance;
   private final int offset;

   CollapseListOffsetUpdater(PullExpandListView listView, int distance, int offset) {
      this.listView = listView;
      this.distance = distance;
      this.offset = offset;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      // The product is truncated toward zero before the subtraction: distance 120, offset 40 and
      // progress 0.5 give 20.
      this.listView.scrollFirstItemTo((int)(this.distance * progress) - this.offset);
   }
}
