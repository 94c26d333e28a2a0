/*
 * On each animation step, fills the expandable list's visibleRect with its local visible area.
 * When an anchor view's bottom reaches or passes that area's bottom, it passes the overflow to
 * scrollByOffset.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.anim.AnimationProgressListener;

final class PullToRefreshExpandableListBottomAligner implements AnimationProgressListener {
   final PullToRefreshExpandableListView listView;
   private final View anchorView;

   PullToRefreshExpandableListBottomAligner(PullToRefreshExpandableListView listView, View anchorView) {
      this.listView = listView;
      this.anchorView = anchorView;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      // visibleRect belongs to the list and is overwritten on every call.
      this.listView.getLocalVisibleRect(this.listView.visibleRect);
      // An anchor bottom of 700 against a visible bottom of 650 scrolls by 50; equal bottoms pass
      // 0.
      if(this.anchorView.getBottom() >= this.listView.visibleRect.bottom) {
         PullToRefreshExpandableListView.scrollByOffset(this.listView, this.anchorView.getBottom() - this.listView.visibleRect.bottom);
      }

   }
}
