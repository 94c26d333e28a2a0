/*
 * Opens the screen that matches a tapped order: book detail for info type 1, book package detail
 * for type 2, and nothing for other types. The item is read through the data adapter of the tapped
 * list, so a tap does nothing before an adapter is set.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;

final class MyOrderItemClickListener implements AdapterView.OnItemClickListener{
    final Activity_MyOrder order;

    MyOrderItemClickListener(Activity_MyOrder host) {
        order = host;
    }


    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // The tapped view is always cast to the pinned-header list, so this listener only fits
        // that list type.
        PinnedHeaderPullToRefreshListView list = (PinnedHeaderPullToRefreshListView) adapterView;
        ItemListAdapter adapter = (ItemListAdapter) list.getDataAdapter();
        if (adapter != null) {

            // The position is used directly as an index into the adapter host's items.
            MBookSimpleInfo item = (MBookSimpleInfo) (adapter.host.items.get(position));
            // type 1 opens a single book, type 2 a book package
            if (item.infoType == 1) {
                Bundle savedInstance = new Bundle();
                savedInstance.putParcelable("bookinfo", item);
                ActivityStack.getInstance();
                ActivityStack.startTopActivityOfClass(Ydx_BsBookDetail_v2.class, savedInstance);
            } else if (item.infoType == 2) {
                Bundle savedInstance = new Bundle();
                // The package screen gets the book id under default_intent_key2 and 0 under
                // default_intent_key3.
                savedInstance.putLong("default_intent_key2", item.bookId);
                savedInstance.putLong("default_intent_key3", 0l);
                ActivityStack.getInstance();
                ActivityStack.startTopActivityOfClass(Activity_BookPkgDetail.class, savedInstance);
            }
        }
    }
}
