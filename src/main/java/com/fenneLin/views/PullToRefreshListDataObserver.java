/*
 * Adapter observer for the pull list: a data change calls refreshStickHeader, and invalidation
 * calls requestStickRefresh.
 */
package com.fenneLin.views;

import android.database.DataSetObserver;

final class PullToRefreshListDataObserver extends DataSetObserver {
   final PullToRefreshListView listView;

   PullToRefreshListDataObserver(PullToRefreshListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onChanged() {
      // Runs on each notifyDataSetChanged of the observed adapter.
      this.listView.refreshStickHeader();
   }

   @Override
   public final void onInvalidated() {
      this.listView.requestStickRefresh();
   }
}
