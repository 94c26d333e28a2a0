/*
 * Cleans up after the reply dialog closes: it removes the views placed in the container, clears
 * the activity's replyDialog reference and resets pendingPosition to -1, dropping any row saved
 * for reply after login.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.widget.LinearLayout;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    final Activity_StarShareTopicReplyDetail owner;
    private final LinearLayout container;

    PopupDismissListener(Activity_StarShareTopicReplyDetail activity_StarShareTopicReplyDetail, LinearLayout linearLayout) {
        this.owner = activity_StarShareTopicReplyDetail;
        this.container = linearLayout;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.container.removeAllViews();
        this.owner.replyDialog = null;
        this.owner.pendingPosition = -1;
    }
}
