/*
 * Turns a pull distance into padding on the expandable list's header or footer. When pull to
 * refresh is enabled for that edge, the refresh view is padded; otherwise a plain pad view is.
 * Then the edge's state is updated unless it is already 3, and the selection is reset without
 * notification.
 */
package com.fenneLin.views;

final class PullToRefreshExpandableListStateListener implements PullStateListener {
   final PullToRefreshExpandableListView listView;

   PullToRefreshExpandableListStateListener(PullToRefreshExpandableListView listView) {
      this.listView = listView;
   }

   // direction 1 moves the header, direction 2 the footer
   @Override
   public final void onPullOffset(int offset, int direction) {
      if(direction == 1) {
         if(this.listView.pullToRefreshEnabled && this.listView.topPullEnabled) {
            // Top padding is offset minus the header height: a 100 px header gives -100 at offset
            // 0 and 0 at offset 100.
            this.listView.headerView.setPadding(0, offset - this.listView.headerHeight, 0, 0);
         } else {
            this.listView.headerPad.setPadding(0, offset - this.listView.headerPadHeight, 0, 0);
         }

         // Any header state other than 3 is reset, and then updateHeaderView brings the header in
         // line with it.
         if(this.listView.headerState != 3) {
            PullToRefreshExpandableListView.resetHeader(this.listView);
            this.listView.updateHeaderView();
         }

         PullToRefreshExpandableListView.setSelectionSilently(this.listView, 0);
      } else if(direction == 2) {
         if(this.listView.pullToRefreshEnabled && this.listView.bottomPullEnabled) {
            this.listView.footerView.setPadding(0, 0, 0, offset - this.listView.footerHeight);
         } else {
            // The footer pad is sized with headerPadHeight, the same height used for the header
            // pad.
            this.listView.footerPad.setPadding(0, 0, 0, offset - this.listView.headerPadHeight);
         }

         // A footer state other than 3 is set to 3 directly, and updateFooterView follows.
         if(this.listView.footerState != 3) {
            this.listView.footerState = 3;
            this.listView.updateFooterView();
         }

         PullToRefreshExpandableListView.setSelectionSilently(this.listView, this.listView.getBottom());
      }

   }
}
