/*
 * Close button handler for the bookstore error dialog: it dismisses the dialog first and then lets
 * the owning screen react through onErrorClosed.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class CmccBaseCloseListener implements android.view.View.OnClickListener
{
    final BookstoreCmccBase owner;

    CmccBaseCloseListener(BookstoreCmccBase bookstorecmccbase)
    {
        owner = bookstorecmccbase;
    }

    public final void onClick(View view)
    {
        owner.errorDialog.dismiss();
        owner.onErrorClosed();
    }
}
