/*
 * Handles taps in the tag list: the tapped string becomes the activity's current tag. Page type 0
 * opens a tag list for it, and any other page type, including 1, reloads the books with it.
 * Nothing happens while the view has no adapter.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ReadingListTagClickListener implements AdapterView.OnItemClickListener {
    final Cmcc_BsReadingList activity;
    
    ReadingListTagClickListener(Cmcc_BsReadingList activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        TagListAdapter adapter = (TagListAdapter) adapterview.getAdapter();
        if (adapter != null) {
            activity.tagName = (String)adapter.items.get(position);
            if (activity.pageType == 0) {
                Cmcc_BsReadingList.openTagList(activity, activity.tagName);
            } else {
                activity.loadBooks(true, activity.tagName);
            }
        }
    }
}
