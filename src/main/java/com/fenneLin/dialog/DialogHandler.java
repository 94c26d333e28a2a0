/*
 * Routes dialog messages to the dialog and its callbacks while holding the dialog only through a
 * weak reference, so queued messages do not keep a discarded dialog alive. A message with what -1
 * dismisses the dialog; any other what is a button index whose obj is the DialogCallback, which
 * receives onClick(what).
 */
package com.fenneLin.dialog;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DialogHandler extends Handler {
    private WeakReference<BookDialog> dialogRef;
    private WeakReference<Object> resultRef;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so messages
     * are handled there.
     */
    public DialogHandler(BookDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    public final void clearResult() {
        this.resultRef = new WeakReference<>(null);
    }

    public final Object getResult() {
        // the reference is only created by clearResult()
        return this.resultRef != null ? this.resultRef.get() : null;
    }

    public final BookDialog getDialog() {
        // Returns null once the dialog has been garbage-collected.
        return this.dialogRef.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                this.dialogRef.get().dismiss();
                return;
        }

        DialogCallback resultListener = (DialogCallback) msg.obj;
        this.dialogRef.get();
        if (this.resultRef != null) {
            this.resultRef.get();
        }

        this.dialogRef.get().getResult();
        resultListener.onClick(msg.what);
    }
}
