/*
 * Send callback of the reply input. It takes the comment item the input was opened with, and
 * either publishes the typed text as a reply or warns that nothing was typed.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;

final class ReplySubmitListener implements com.fenneLin.views.BookBarInputToolNoteDetailSendCallback {
    final BookBarDetailBaseActivity activity;
    
    ReplySubmitListener(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSubmit(Object obj, String text) {
        BookShareMeta.MBookBarCommentItem mBookBarCommentItem = 
            (BookShareMeta.MBookBarCommentItem) obj;
        
        // Null or empty text keeps the popup open and only shows a toast.
        if (text != null && text.length() != 0) {
            // 发送回复
            activity.inputTool.reset();
            // The input is reset and the popup closed before publishing, so the popup is gone
            // whatever the publish call does.
            activity.popupDialog.dismiss();
            BookBarDetailBaseActivity.publishReplyReply(activity, mBookBarCommentItem.iId, mBookBarCommentItem.iReplyReplyId, 
                text, mBookBarCommentItem.iLastItemReplyId, 
                mBookBarCommentItem.iLastItemPos, mBookBarCommentItem.iStyle);
        } else {
            // The application context is used, so the toast does not depend on the activity.
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), 
                "没有输入内容哦亲 ", 2000).show();
        }
    }
}
