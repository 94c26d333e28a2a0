/*
 * Handler owned by a LooperThread that passes each message to the thread's handleMessage, except
 * the stop sentinel, which makes the thread shut down through quit2. The thread is held weakly, so
 * once it has been collected, queued messages are silently dropped.
 */
package com.fenneLin.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class LooperHandler extends Handler {
    boolean quitLooperOnExit;
    private WeakReference<LooperThread> owner;

    /**
     * enableQuitOnExit is true when the loop runs through run, which prepared its own looper, and
     * false through start.
     */
    public LooperHandler(boolean enableQuitOnExit, LooperThread thread) {
        quitLooperOnExit = enableQuitOnExit;
        owner = new WeakReference(thread);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public final void handleMessage(Message msg) {
        WeakReference wr = owner;

        LooperThread thread = (LooperThread) wr.get();
        if (thread == null) return;

        switch (msg.what) {
            case -53616:
                thread.quit2();
                break;
            default:
                thread.handleMessage(msg);
                break;
        }
    }

    @Override
    public final boolean sendMessageAtTime(Message msg, long arg1) {
        return super.sendMessageAtTime(msg, arg1);
    }
}
