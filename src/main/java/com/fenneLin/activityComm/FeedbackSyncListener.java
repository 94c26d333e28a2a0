/*
 * Reply sync listener for the assistant help screen. When sync starts with replies, it shows the
 * developer reply tip and posts message 1. When sync finishes, it stops the pull refresh and posts
 * message 2 if replies arrived.
 */
package com.fenneLin.activityComm;

import java.util.List;

final class FeedbackSyncListener implements com.umeng.fb.ReplyLoadListener {
    final Activity_AssistantHelp help;
    
    FeedbackSyncListener(Activity_AssistantHelp help) {
        this.help = help;
    }
    
    @Override
    public void onSyncFinished(List<com.umeng.fb.model.Reply> list) {
        // The refresh is finished even when the list is null or empty.
        help.chatListView.finishRefresh();
        if (list != null && list.size() > 0) {
            help.handler.sendEmptyMessage(2);
        }
    }
    
    @Override
    public void onSyncStart(List<com.umeng.fb.model.Reply> list) {
        if (list != null && list.size() > 0) {
            Activity_AssistantHelp.showDevReplyTip(help);
            help.handler.sendEmptyMessage(1);
        }
    }
}
