/*
 * Turns a pull distance into padding on the pull list's header or footer. The refresh layout is
 * padded when a refresh listener exists and that edge's refresh is enabled; otherwise the spacer
 * is. After that, the state is moved to PULL_TO_REFRESH unless it is 3, and superSetSelection is
 * called.
 */
package com.fenneLin.views;

final class PullToRefreshListStateListener implements PullStateListener {
   final PullToRefreshListView listView;

   PullToRefreshListStateListener(PullToRefreshListView listView) {
      this.listView = listView;
   }

   // direction 1 moves the header, direction 2 the footer
   @Override
   public final void onPullOffset(int offset, int direction) {
      if(direction == 1) {
         if(this.listView.hasRefreshListener && this.listView.headerRefreshEnabled) {
            // Padding is offset minus the layout height: a 90 px layout gets -90 at offset 0 and 0
            // at offset 90.
            this.listView.headerRefreshLayout.setPadding(0, offset - this.listView.headerRefreshHeight, 0, 0);
         } else {
            this.listView.headerSpacerLayout.setPadding(0, offset - this.listView.headerSpacerHeight, 0, 0);
         }

         if(this.listView.headerState != 3) {
            // Any state other than 3 becomes PULL_TO_REFRESH, and updateHeaderState refreshes the
            // header for it.
            this.listView.headerState = PullToRefreshListView.PULL_TO_REFRESH;
            this.listView.updateHeaderState();
         }

         this.listView.superSetSelection(0);
      } else if(direction == 2) {
         if(this.listView.hasRefreshListener && this.listView.footerRefreshEnabled) {
            this.listView.footerRefreshLayout.setPadding(0, 0, 0, offset - this.listView.footerRefreshHeight);
         } else {
            // The footer spacer is sized with headerSpacerHeight, the header spacer's height.
            this.listView.footerSpacerLayout.setPadding(0, 0, 0, offset - this.listView.headerSpacerHeight);
         }

         if(this.listView.footerState != 3) {
            this.listView.footerState = PullToRefreshListView.PULL_TO_REFRESH;
            this.listView.updateFooterState();
         }

         // The footer path passes getBottom() as the position.
         this.listView.superSetSelection(this.listView.getBottom());
      }

   }
}
