/*
 * On each animation step, reads the list's local visible rect into a rect the list holds and, when
 * an anchor view's bottom reaches past that rect, passes the overflow to scrollFirstItemBy.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.anim.AnimationProgressListener;

final class ExpandListBottomAligner implements AnimationProgressListener {
   final PullExpandListView listView;
   private final View anchorView;

   ExpandListBottomAligner(PullExpandListView listView, View anchorView) {
      this.listView = listView;
      this.anchorView = anchorView;
   }

   @Override
   public final void onAnimationProgress(float progress) {
      this.listView.getLocalVisibleRect(this.listView.visibleRect2);
      // An anchor bottom of 900 with a visible bottom of 860 passes 40; an anchor above the edge
      // changes nothing.
      if(this.anchorView.getBottom() >= this.listView.visibleRect2.bottom) {
         this.listView.scrollFirstItemBy(this.anchorView.getBottom() - this.listView.visibleRect2.bottom);
      }

   }
}
