/*
 * On any message, refreshes the assistant chat adapter and selects the last reply in the list. The
 * message contents are ignored, and an empty adapter gives a selection of -1.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class ScrollToBottomHandler extends Handler {
    final Activity_AssistantHelp owner;

    ScrollToBottomHandler(Activity_AssistantHelp activity_AssistantHelp) {
        owner = activity_AssistantHelp;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        owner.replyAdapter.notifyDataSetChanged();
        owner.chatListView.setSelection(owner.replyAdapter.getCount() - 1);
    }
}
