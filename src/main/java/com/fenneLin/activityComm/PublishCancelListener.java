/*
 * Dismisses the BookSharePublish progress display when the dialog this listener is registered on
 * is cancelled.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class PublishCancelListener implements DialogInterface.OnCancelListener {
    PublishCancelListener(BookSharePublish publish) {
        this.publish = publish;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.publish.dismissProgress();
    }

    final BookSharePublish publish;

}
