/*
 * Runnable that decides whether the expandable list should call showOverlay, and does nothing
 * while overlayView is null.
 */
package com.fenneLin.views;

import android.widget.Adapter;

final class PullToRefreshExpandableListLoadMoreTask implements Runnable {
   final PullToRefreshExpandableListView listView;

   PullToRefreshExpandableListLoadMoreTask(PullToRefreshExpandableListView listView) {
      this.listView = listView;
   }

   @Override
   public final void run() {
      if(this.listView.overlayView != null) {
         Adapter adapter = this.listView.getAdapter();
         // The first case is when every adapter row is on screen: first position 0, last 9 and
         // count 10 match.
         if(adapter != null && adapter.getCount() == this.listView.getLastVisiblePosition() + 1 - this.listView.getFirstVisiblePosition()) {
            this.listView.showOverlay();
         } else {
            boolean padVisible = this.listView.hiddenPad.getGlobalVisibleRect(this.listView.childRect);

            // Otherwise, the overlay is shown only when hiddenPad is at least partly on screen and
            // the first visible position lies among the headers but is not position 0.
            if(padVisible && this.listView.getFirstVisiblePosition() < this.listView.getHeaderViewsCount() && this.listView.getFirstVisiblePosition() != 0) {
               this.listView.showOverlay();
            }

         }
      }
   }
}
