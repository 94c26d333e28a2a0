/*
 * Handles tag selection for Activity_BookSet: a non-null, non-empty tag opens that tag's reading
 * list on the activity, and null or empty tags are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.TagSelectListener;

final class BookSetTextListener implements TagSelectListener {
    final Activity_BookSet activity;
    BookSetTextListener(Activity_BookSet activity) {
        this.activity = activity;
    }

    @Override
    public final void onTagSelected(String tag) {
        if(tag != null && tag.length() > 0){
            Activity_BookSet.openTagReadingList(this.activity, tag);
        }
    }
}
