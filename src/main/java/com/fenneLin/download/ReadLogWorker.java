/*
 * Runs read-log work on its looper: each what=0 message commits the book read log, uploads it, or
 * does both, chosen by arg1.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.feedback.StatReporter;
import com.fenneLin.syn.InforSynHelper;

public final class ReadLogWorker extends LooperThread {
    /**
     * Pending commits are not replaced, so repeated calls can run the work more than once.
     */
    public final void scheduleCommit(long delayMs, int arg1) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = arg1;
        handler.sendMessageDelayed(msg, delayMs);
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what != 0) return;
        
        // arg1 0 does both steps, 1 only commits, 2 only uploads; any other value does nothing.
        switch (msg.arg1) {
            case 0:
                InforSynHelper.getInstance().commitBookReadLog();
                StatReporter.getInstance().uploadReadLog();
                break;
            case 2:
                StatReporter.getInstance().uploadReadLog();
                break;
            case 1:
                InforSynHelper.getInstance().commitBookReadLog();
                break;
        }
    }

    public final void cancelCommit() {
        handler.removeMessages(0);
    }

    public final void cancelAndStop() {
        handler.removeMessages(0);
        stop();
    }
}
