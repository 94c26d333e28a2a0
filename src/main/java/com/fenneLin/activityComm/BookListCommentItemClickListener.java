/*
 * Opens the book detail screen for a tapped row of the book list comment detail list. The row's
 * book info is passed as a parcelable under "bookinfo". The item is read through the list's data
 * adapter, so a tap does nothing while no adapter is set.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;

final class BookListCommentItemClickListener implements AdapterView.OnItemClickListener{

    final Activity_ShuBar_BookListComment_Detail detail;

    BookListCommentItemClickListener(Activity_ShuBar_BookListComment_Detail host) {
        detail = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        ItemListAdapter adapter;
        if ((adapter = (ItemListAdapter) detail.commentList.getDataAdapter()) != null) {
            // The tap position is used as-is as an index into the adapter host's item list.
            MBookSimpleInfo bookinfo = (MBookSimpleInfo) adapter.host.items.get(position);
            Bundle savedInstance = new Bundle();
            savedInstance.putParcelable("bookinfo", bookinfo);
            ActivityStack.getInstance();
            ActivityStack.startTopActivityOfClass(Ydx_BsBookDetail_v2.class, savedInstance);
        }
    }
}
