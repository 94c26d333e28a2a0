/*
 * Forwards every dismissal of the bookstore error dialog, whatever closed it, to the owner's
 * onErrorDialogDismissed hook.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class YdxBaseDismissListener implements android.content.DialogInterface.OnDismissListener
{
    final BookstoreYdxBase owner;

    YdxBaseDismissListener(BookstoreYdxBase bookstoreydxbase)
    {
        owner = bookstoreydxbase;
    }

    public final void onDismiss(DialogInterface dialog)
    {
        owner.onErrorDialogDismissed();
    }
}
