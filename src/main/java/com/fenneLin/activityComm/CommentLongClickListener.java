/*
 * Long-press handler for comment rows that, for a style 1 item, opens the topic reply detail
 * screen through the activity stack. It passes the topic id, the comment's id and a fixed 0 in a
 * Bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.bookshare.BookShareMeta;

final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookBarDetailBaseActivity activity;
    
    CommentLongClickListener(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BookShareMeta.MBookBarCommentItem mBookBarCommentItem = 
            (BookShareMeta.MBookBarCommentItem) ((BookBarCommentAdapter) 
                activity.listView.getDataAdapter()).host.items.get(position);
        
        // Rows of any other style open nothing but still consume the long press.
        if (mBookBarCommentItem.iStyle == 1) {
            Bundle bundle = new Bundle();
            bundle.putLong("default_intent_key", activity.topicId);
            bundle.putLong("default_intent_key2", mBookBarCommentItem.iId);
            bundle.putInt("default_intent_key4", 0);
            
            ActivityStack.getInstance()
                .startTopActivityOfClass(Activity_StarShareTopicReplyDetail.class, bundle);
        }
        // Returning true marks the long click as handled, so the list does not go on to show a
        // context menu.
        return true;
    }
}
