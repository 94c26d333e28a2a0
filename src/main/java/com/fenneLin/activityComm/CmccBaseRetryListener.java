/*
 * Retry button handler for the bookstore error dialog: it dismisses the dialog and then calls
 * showLoading on the owner, so the loading state takes its place.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class CmccBaseRetryListener implements android.view.View.OnClickListener
{
    final BookstoreCmccBase owner;
    private final int position;

    CmccBaseRetryListener(BookstoreCmccBase bookstorecmccbase, int i)
    {
        owner = bookstorecmccbase;
        position = i;
    }

    public final void onClick(View view)
    {
        owner.errorDialog.dismiss();
        owner.showLoading();
    }
}
