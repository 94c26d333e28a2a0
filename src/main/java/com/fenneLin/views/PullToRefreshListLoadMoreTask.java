/*
 * Runnable that decides whether the pull list should call revealHeader, and does nothing while
 * stickHeaderView is null.
 */
package com.fenneLin.views;

import android.widget.Adapter;

final class PullToRefreshListLoadMoreTask implements Runnable {
   final PullToRefreshListView listView;

   PullToRefreshListLoadMoreTask(PullToRefreshListView listView) {
      this.listView = listView;
   }

   @Override
   public final void run() {
      if(this.listView.stickHeaderView != null) {
         Adapter adapter = this.listView.getAdapter();
         // The first case is when all adapter rows fit on screen: first 0, last 4 and count 5
         // match.
         if(adapter != null && adapter.getCount() == this.listView.getLastVisiblePosition() + 1 - this.listView.getFirstVisiblePosition()) {
            this.listView.revealHeader();
         } else {
            boolean holderVisible = this.listView.stickHolderLayout.getGlobalVisibleRect(this.listView.visibleRect);
            // Otherwise, the header is revealed only when stickHolderLayout is partly on screen
            // and the first visible position is a header other than position 0.
            if(holderVisible && this.listView.getFirstVisiblePosition() < this.listView.getHeaderViewsCount() && this.listView.getFirstVisiblePosition() != 0) {
               this.listView.revealHeader();
            }

         }
      }
   }
}
