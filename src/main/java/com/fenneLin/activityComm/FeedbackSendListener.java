/*
 * Reply-sync listener for the feedback form. When a sync starts, it clears the input field and
 * shows a centered success toast. A finished sync does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.AppUtils;

import java.util.List;

final class FeedbackSendListener implements com.umeng.fb.ReplyLoadListener {
    final Activity_AssistantEntry entryActivity;

    FeedbackSendListener(Activity_AssistantEntry entry) {
        this.entryActivity = entry;
    }

    public final void onSyncStart(List<com.umeng.fb.model.Reply> list) {
        this.entryActivity.feedbackInput.getEditableText().clear();
        AppUtils.showCenteredToast(this.entryActivity, "发送成功");
    }

    public final void onSyncFinished(List<com.umeng.fb.model.Reply> list) {
    }
}
