package com.fenneLin.activityComm;

import com.fenneLin.util.AppUtils;

import java.util.List;

final class FeedbackSendListener implements com.umeng.fb.d_2 {
    final Activity_AssistantEntry entryActivity;

    FeedbackSendListener(Activity_AssistantEntry entry) {
        this.entryActivity = entry;
    }

    /**
     * Clears the input and confirms once the feedback is sent; the other callback ignores its
     * list.
     */
    public final void a(List<com.umeng.fb.f.m> list) {
        this.entryActivity.feedbackInput.getEditableText().clear();
        AppUtils.showCenteredToast(this.entryActivity, "发送成功");
    }

    public final void b(List<com.umeng.fb.f.m> list) {
    }
}
