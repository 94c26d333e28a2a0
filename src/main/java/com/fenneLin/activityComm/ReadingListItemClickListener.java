/*
 * Opens the board tapped on the reading list's current page. It finds that page's pull-to-refresh
 * list through the activity's currentPage. It then takes the item at the tapped position from that
 * list's adapter host items and passes it to openBookSet. A tap while the list has no adapter does
 * nothing.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

final class ReadingListItemClickListener implements AdapterView.OnItemClickListener {
    final Cmcc_BsReadingList activity;
    
    ReadingListItemClickListener(Cmcc_BsReadingList activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)activity.pageViews.get(activity.currentPage).findViewById(R.id.d_book_list);
        ItemListAdapter itemListAdapter = (ItemListAdapter)pullToRefreshListView.getDataAdapter();
        if (itemListAdapter != null) {
            BookMeta.MCmccBoardItemInfo boardItemInfo = (BookMeta.MCmccBoardItemInfo)itemListAdapter.host.items.get(position);
            Cmcc_BsReadingList.openBookSet(activity, boardItemInfo);
        }
    }
}
