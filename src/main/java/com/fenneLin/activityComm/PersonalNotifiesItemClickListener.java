/*
 * Handles taps on a notification row. In edit mode it only toggles that row's check state.
 * Otherwise it looks up the tapped notification in the current tab's list and asks the share API
 * to load the topic detail or the reply thread, with the activity as the callback.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.views.PullToRefreshListView;
import com.free.xsw.reader.R;

final class PersonalNotifiesItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_StarShareTopicPersonalNotifies notifiesActivity;

    PersonalNotifiesItemClickListener(Activity_StarShareTopicPersonalNotifies notifies) {
        this.notifiesActivity = notifies;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.notifiesActivity.editMode) {
            this.notifiesActivity.updateCheckState(position);
            return;
        }
        // The adapter comes from the list view inside the current tab's page, so the position
        // indexes that tab's items only.
        ItemListAdapter adapter = (ItemListAdapter) ((PullToRefreshListView)this.notifiesActivity.pageViews.get(this.notifiesActivity.currentTab).findViewById(R.id.listView)).getDataAdapter();
        if (adapter != null) {
            BookShareMeta.MBookBarPersonalNotifies item = (BookShareMeta.MBookBarPersonalNotifies) adapter.host.items.get(position);
            // Type 0 loads the topic, and types 1 and 2 load the replies. Any other type does
            // nothing.
            if (item.iType == 0) {
                BookShareAPI.getInstance().GetBookShareBarTopicDetail(item.iTopicId, item.id, position, this.notifiesActivity);
            } else if (1 == item.iType || item.iType == 2) {
                BookShareAPI.getInstance().GetReplyReplies(item.iCommentId, item.iReplyId, 20, 0, 0, 1, 0, 0, this.notifiesActivity, item.id, item.iTopicId, item.iReplyId, item.iCommentId);
            }
        }
    }
}
