/*
 * Handles a tap on a comment row in the detail activity by reading the item from the comment
 * adapter's backing list and taking one of three paths. Style 5 rows request more replies. Other
 * rows send a user who is not logged in to login, and open the reply input popup with its keyboard
 * for a logged-in user.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.CommentCallback;

import java.util.List;

final class CommentItemClickListener2 implements CommentCallback {
    final BookBarDetailBaseActivity activity;
    
    CommentItemClickListener2(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onIndexChanged(int position) {
        BookBarCommentAdapter bookBarCommentAdapter = 
            (BookBarCommentAdapter) activity.listView.getDataAdapter();
        
        BookShareMeta.MBookBarCommentItem commentItem = 
            (BookShareMeta.MBookBarCommentItem) 
            bookBarCommentAdapter.host.items.get(position);
        
        // Style 5 is checked before the login check, so such rows request replies without a login.
        if (commentItem.iStyle == 5) {
            BookBarDetailBaseActivity.requestReplyReplies(activity, commentItem.iId, commentItem.iReplyReplyId, position, 1);
        } else if (!InforSyn.getInstance().isLogin(activity)) {
            // 未登录，显示登录
            activity.selectedIndex = position;
            // The tapped position has just been stored on the activity, before login is started.
            FileSynHelper.getInstance().login(activity, "all", 100, 1);
        } else {
            // 显示回复输入框
            activity.inputContainer.setVisibility(View.VISIBLE);
            
            // The position is recorded on the item before setData, so the item handed to the input
            // tool already carries it.
            BookBarDetailBaseActivity.updateLastItemPosition(bookBarCommentAdapter.host.items, position, commentItem);
            activity.inputTool.setData(commentItem, 0);
            BookBarDetailBaseActivity.openInputPopup(activity, activity.inputTool);
            
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Posting delays the keyboard toggle until the container's queued work, after it has
            // been made visible, has run.
            activity.inputContainer.post(new ShowReplyKeyboardRunnable(this, imm));
        }
    }
}
