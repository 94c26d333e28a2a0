/*
 * Handles a tap on a comment row in the reply detail screen, choosing one of three paths by the
 * row's item. Items with style 5 load further replies in place. Otherwise a user who is not logged
 * in is sent to login with the row position saved. A logged-in user gets the reply input box with
 * the item loaded, and the keyboard is raised after that.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.CommentCallback;

import java.util.List;

final class CommentItemClickListener implements CommentCallback {
    final Activity_StarShareTopicReplyDetail owner;

    CommentItemClickListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
    }

    @Override
    public final void onIndexChanged(int n) {
        BookBarCommentAdapter bookBarCommentAdapter = (BookBarCommentAdapter)this.owner.listView.getDataAdapter();
        // The position indexes the adapter's host item list, so it must be within that list's
        // bounds.
        BookShareMeta.MBookBarCommentItem mBookBarCommentItem = (BookShareMeta.MBookBarCommentItem)bookBarCommentAdapter.host.items.get(n);
        if (mBookBarCommentItem.iStyle == 5) {
            this.owner.loadReplyReplies(mBookBarCommentItem.iId, mBookBarCommentItem.iReplyReplyId, n, 1, 0, 0, 0);
        } else if (!InforSyn.getInstance().isLogin(this.owner)) {
            // Remembers which row was tapped so the reply can resume after login;
            // PopupDismissListener later resets this to -1.
            this.owner.pendingPosition = n;
            FileSynHelper.getInstance().login(this.owner, "all", 100);
        } else {
            this.owner.inputContainer.setVisibility(View.VISIBLE);
            Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail = this.owner;
            List list = bookBarCommentAdapter.host.items;
            // CommentSubmitCallback later reads iLastItemReplyId and iLastItemPos from this same
            // item, so this step comes before setData hands the item to the input tool.
            Activity_StarShareTopicReplyDetail.updateLastItemInfo(list, n, mBookBarCommentItem);
            this.owner.inputTool.setData(mBookBarCommentItem, 0);
            this.owner.showReplyDialog(this.owner.inputTool);
            InputMethodManager inputMethodManager = (InputMethodManager)this.owner.getSystemService("input_method");
            DelayedShowKeyboardRunnable delayedShowKeyboardRunnable = new DelayedShowKeyboardRunnable(this, inputMethodManager);
            // Posting defers the keyboard toggle until after the current UI work, so it runs once
            // the reply dialog has been shown.
            this.owner.inputContainer.post((Runnable)delayedShowKeyboardRunnable);
        }
    }
}
