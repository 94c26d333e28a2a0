/*
 * Deletes the notifications named by the stored target string when the dialog's first button,
 * index 0, is chosen; any other index does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

final class ReplyDetailDeleteCallback implements ButtonClickListener {
    final Activity_StarShareTopicPersonalNotifies owner;
    private final String target;

    ReplyDetailDeleteCallback(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies, String string) {
        this.owner = activity_StarShareTopicPersonalNotifies;
        this.target = string;
    }

    @Override
    public final void onSelected(int n) {
        if (n == 0) {
            Activity_StarShareTopicPersonalNotifies.deleteNotifies(this.owner, this.target);
        }
    }
}
