/*
 * Receives the reply text sent from the input tool together with the comment item it was opened
 * for. Empty text only shows a toast and leaves the dialog open. Otherwise the input is cleared,
 * the dialog is dismissed and the reply is submitted with the item's ids, last-item fields and
 * style.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.views.BookBarInputToolNoteDetailSendCallback;

final class CommentSubmitCallback implements BookBarInputToolNoteDetailSendCallback {
    final Activity_StarShareTopicReplyDetail owner;

    CommentSubmitCallback(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail) {
        this.owner = activity_StarShareTopicReplyDetail;
    }

    @Override
    public final void onSubmit(Object object, String string) {
        // The object must be a comment item; any other type throws ClassCastException here.
        object = (BookShareMeta.MBookBarCommentItem)object;
        // Null and zero-length text are both rejected, but whitespace-only text passes.
        if (string == null || string.length() == 0) {
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), (CharSequence)"\u6ca1\u6709\u8f93\u5165\u5185\u5bb9\u54e6\u4eb2 ", 2000).show();
        } else {
            this.owner.inputTool.reset();
            this.owner.replyDialog.dismiss();
            this.owner.submitReply(((BookShareMeta.MBookBarCommentItem)object).iId, ((BookShareMeta.MBookBarCommentItem)object).iReplyReplyId, string, ((BookShareMeta.MBookBarCommentItem)object).iLastItemReplyId, ((BookShareMeta.MBookBarCommentItem)object).iLastItemPos, ((BookShareMeta.MBookBarCommentItem)object).iStyle);
        }
    }
}
