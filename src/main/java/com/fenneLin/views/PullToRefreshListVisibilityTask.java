/*
 * Runnable that, for a VISIBLE pull list, calls collapseStickHeader or hideHeader depending on
 * whether the list is on screen.
 */
package com.fenneLin.views;

import android.view.View;

public final class PullToRefreshListVisibilityTask implements Runnable {
   final PullToRefreshListView listView;

   protected PullToRefreshListVisibilityTask(PullToRefreshListView listView) {
      this.listView = listView;
   }

   @Override
   public final void run() {
      if(this.listView.getVisibility() == View.VISIBLE) {
         boolean visibleOnScreen = this.listView.getGlobalVisibleRect(this.listView.visibleRect);
         // Off screen, collapseStickHeader needs the list scrolled past its headers and
         // autoRefreshOnIdle; on screen, hideHeader needs only that flag.
         if(!this.listView.isShown() || !visibleOnScreen) {
            if(this.listView.getFirstVisiblePosition() >= this.listView.getHeaderViewsCount() && this.listView.autoRefreshOnIdle) {
               this.listView.collapseStickHeader();
            } else {
               return;
            }
         } else if(this.listView.autoRefreshOnIdle) {
            this.listView.hideHeader();
            return;
         }

      }
   }
}
