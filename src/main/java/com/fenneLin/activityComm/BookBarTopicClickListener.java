/*
 * Opens the topic detail screen for one share item. The click builds a bundle with the item's
 * topic id and a second key set to 0, then starts the detail activity through the activity stack.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;

final class BookBarTopicClickListener implements View.OnClickListener {
    final Activity_StarShareLocalBookDetail detailActivity;
    private final BookShareMeta.MBookBarShareItem barItem;

    BookBarTopicClickListener(Activity_StarShareLocalBookDetail detail, BookShareMeta.MBookBarShareItem item) {
        this.detailActivity = detail;
        this.barItem = item;
    }

    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putLong("default_intent_key", this.barItem.iTopicId);
        bundle.putInt("default_intent_key2", 0);
        // The returned instance is discarded; startTopActivityOfClass is called statically.
        ActivityStack.getInstance();
        ActivityStack.startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, bundle);
    }
}
