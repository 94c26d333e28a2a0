/*
 * Close button handler for the bookstore error dialog: it dismisses the dialog first and then lets
 * the owning screen react through onErrorClosed.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class YdxBaseCloseListener implements android.view.View.OnClickListener
{
    final BookstoreYdxBase owner;

    YdxBaseCloseListener(BookstoreYdxBase bookstoreydxbase)
    {
        owner = bookstoreydxbase;
    }

    public final void onClick(View view)
    {
        owner.errorDialog.dismiss();
        owner.onErrorClosed();
    }
}
