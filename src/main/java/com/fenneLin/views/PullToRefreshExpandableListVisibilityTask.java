/*
 * Runnable that, for a list whose visibility is VISIBLE, picks between resetOverlay and
 * hideOverlay from whether the list is on screen.
 */
package com.fenneLin.views;

import android.view.View;

public final class PullToRefreshExpandableListVisibilityTask implements Runnable {
   final PullToRefreshExpandableListView listView;

   protected PullToRefreshExpandableListVisibilityTask(PullToRefreshExpandableListView listView) {
      this.listView = listView;
   }

   @Override
   public final void run() {
      if(this.listView.getVisibility() == View.VISIBLE) {
         boolean visibleOnScreen = this.listView.getGlobalVisibleRect(this.listView.childRect);
         // Off screen, resetOverlay runs only when scrolled past the headers with
         // autoRefreshWhenIdle set; on screen, hideOverlay needs only that flag.
         if(!this.listView.isShown() || !visibleOnScreen) {
            if(this.listView.getFirstVisiblePosition() >= this.listView.getHeaderViewsCount() && this.listView.autoRefreshWhenIdle) {
               this.listView.resetOverlay();
            } else {
               return;
            }
         } else if(this.listView.autoRefreshWhenIdle) {
            this.listView.hideOverlay();
            return;
         }

      }
   }
}
