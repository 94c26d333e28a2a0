/*
 * Handler that passes each message to a weakly held MessageListener, and drops the message when no
 * listener was set or the listener has been collected.
 */
package com.fenneLin.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
    private WeakReference<MessageListener> listener;

    public final void setListener(MessageListener listener) {
        this.listener = new WeakReference(listener);
    }

    @Override
    public final void handleMessage(Message msg) {
        MessageListener owner;
        if (this.listener == null) return;

        WeakReference wr = this.listener;
        if ((owner = (MessageListener) wr.get()) == null) return;

        owner.onMessage(msg);
    }
}
