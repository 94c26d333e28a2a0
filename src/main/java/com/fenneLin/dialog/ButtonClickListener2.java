/*
 * Shared click handler for every bottom-panel button: it posts a copy of the button's tagged
 * Message to the DialogHandler and, when auto-dismiss is on, queues a dismiss after it.
 */
package com.fenneLin.dialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener2 implements View.OnClickListener {
    final DialogController controller;

    ButtonClickListener2(DialogController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        Message tag = (Message) view.getTag();
        if (tag != null) {
            // A copy is sent because a delivered Message is recycled, and the tag must stay intact
            // for later clicks.
            Message.obtain(tag).sendToTarget();
        }

        if (this.controller.autoDismiss) {
            // Queued after the callback message on the same handler, so onClick runs before the
            // dialog is dismissed.
            this.controller.handler.obtainMessage(-1).sendToTarget();
        }

    }
}
