/*
 * Retry button handler for the bookstore error dialog: it dismisses the dialog and then calls
 * showLoading on the owner, so the loading state takes its place.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class YdxBaseRetryListener implements android.view.View.OnClickListener
{
    final BookstoreYdxBase owner;
    private final int position;

    YdxBaseRetryListener(BookstoreYdxBase bookstoreydxbase, int i)
    {
        owner = bookstoreydxbase;
        position = i;
    }

    public final void onClick(View view)
    {
        owner.errorDialog.dismiss();
        owner.showLoading();
    }
}
