/*
 * TimerTask that, when its timer fires, posts a message carrying the stored what code to the
 * fragment's static replyHandler, so the work runs on that handler's thread.
 */
package com.umeng.fb.conversation;

import android.os.Message;

import java.util.TimerTask;

final class DelayedMessageTask extends TimerTask {
    final FeedbackActivity fragment;
    final int messageWhat;

    DelayedMessageTask(FeedbackActivity fb, int i) {
        super();
        fragment = fb;
        messageWhat = i;
    }

    @Override
    public final void run() {
        Message message = Message.obtain();
        message.what = messageWhat;
        fragment.  replyHandler.sendMessage(message);
    }
}
