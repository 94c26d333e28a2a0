/*
 * Opens the small bar screen for a tapped forum in the grid. It reads the item at the tapped
 * position from the grid adapter's backing list and passes that item's forum id in the bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.List;

final class TopicAllBarForumClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicAllBar barActivity;

    TopicAllBarForumClickListener(Activity_StarShareTopicAllBar bar) {
        this.barActivity = bar;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        List<?> dataList = ((ItemListAdapter) this.barActivity.gridView.getAdapter()).host.items;
        dataList.get(position);
        // The grid adapter must be an ItemListAdapter, and each item an MbookBarStyle_4Item, or
        // these casts fail.
        BookShareMeta.MbookBarStyle_4Item item = (BookShareMeta.MbookBarStyle_4Item) dataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("default_intent_key", item.iForumId);
        ActivityStack.getInstance();
        ActivityStack.startTopActivityOfClass(Activity_StarShareTopic_SmallBar.class, bundle);
    }
}
