/*
 * Forwards every dismissal of the bookstore error dialog, whatever closed it, to the activity's
 * onErrorDialogDismissed hook.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class CmccBaseDismissListener implements android.content.DialogInterface.OnDismissListener
{
    final BookstoreCmccBase activity;

    CmccBaseDismissListener(BookstoreCmccBase activity)
    {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog)
    {
        activity.onErrorDialogDismissed();
    }
}
