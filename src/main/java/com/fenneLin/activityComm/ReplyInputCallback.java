/*
 * Handles the send action of the reply input on the local book detail screen. Empty or null text
 * only shows a toast. Otherwise the keyboard is hidden, and when there is a current share item the
 * reply is sent by post type for a logged-in user. Without a login, login is started and the draft
 * is dropped.
 */
package com.fenneLin.activityComm;

import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BookBarInputToolNoteDetailSendCallback;

final class ReplyInputCallback implements BookBarInputToolNoteDetailSendCallback {
    final Activity_StarShareLocalBookDetail detailActivity;

    ReplyInputCallback(Activity_StarShareLocalBookDetail detail) {
        this.detailActivity = detail;
    }

    public final void onSubmit(Object viewTag, String inputText) {
        if (inputText == null || inputText.length() == 0) {
            Toast.makeText(MyApplication.getInstance().getApplicationContext(), "没有输入内容哦亲 ", 2000).show();
            return;
        }
        // The back button is used only to supply a window token for hiding the keyboard.
        InputMethodManager imm = (InputMethodManager) this.detailActivity.getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.detailActivity.backButton.getWindowToken(), 0);
        }
        if (this.detailActivity.currentShareItem != null) {
            // The reload flag is set before the login check, so it is set even when login is still
            // needed.
            Activity_StarShareLocalBookDetail.markReloadPending(this.detailActivity);
            if (InforSyn.getInstance().isLogin(this.detailActivity)) {
                // Type 1 builds a draft, sends it as a topic reply and clears it. Type 2 replies
                // to the current item's reply id. Any other type sends nothing but still resets
                // the input tool.
                if (this.detailActivity.postType == 1) {
                    Activity_StarShareLocalBookDetail.createReplyDraft(this.detailActivity, inputText);
                    BookSharePublishManager.getInstance().SendTopicReply(this.detailActivity.replyDraft);
                    this.detailActivity.replyDraft = null;
                } else if (this.detailActivity.postType == 2) {
                    Activity_StarShareLocalBookDetail.sendReply(this.detailActivity, this.detailActivity.currentShareItem.iReplyId, inputText);
                }
                this.detailActivity.noteInputTool.reset();
                return;
            }
            FileSynHelper.getInstance().login(this.detailActivity, "all", 100);
            this.detailActivity.replyDraft = null;
        }
    }
}
