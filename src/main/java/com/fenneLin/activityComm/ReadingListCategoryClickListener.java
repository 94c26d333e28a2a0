/*
 * Handles taps on tag text views in the reading list. For page types 0 and 1 it opens a separate
 * tag list for the tapped text. For other page types it stores the text as the current tag and
 * reloads books filtered by it.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.AutoNightTextView;

final class ReadingListCategoryClickListener implements View.OnClickListener {
    final Cmcc_BsReadingList activity;
    
    ReadingListCategoryClickListener(Cmcc_BsReadingList activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        String s = ((AutoNightTextView)view).getText().toString();
        if (activity.pageType == 0 || activity.pageType == 1) {
            Cmcc_BsReadingList.openTagList(activity, s);
        } else {
            activity.tagName = s;
            activity.loadBooks(true, s);
        }
    }
}
