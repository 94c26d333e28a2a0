/*
 * Adapter data observer for the expandable pull list. A data change calls resetToolState, and
 * invalidation calls postOverlayReset.
 */
package com.fenneLin.views;

import android.database.DataSetObserver;

final class PullToRefreshExpandableListDataObserver extends DataSetObserver {
   final PullToRefreshExpandableListView listView;

   PullToRefreshExpandableListDataObserver(PullToRefreshExpandableListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onChanged() {
      // Runs on every notifyDataSetChanged of the observed adapter.
      this.listView.resetToolState();
   }

   @Override
   public final void onInvalidated() {
      this.listView.postOverlayReset();
   }
}
