/*
 * Dialog dismiss listener that makes the given BookLoadingPageTurningView invisible; INVISIBLE
 * keeps its layout space, unlike GONE.
 */
package com.fenneLin.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.fenneLin.views.BookLoadingPageTurningView;

final class HideViewOnDismissListener implements DialogInterface.OnDismissListener {
    private final BookLoadingPageTurningView view;

    HideViewOnDismissListener(BookLoadingPageTurningView view) {
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.view.setVisibility(View.INVISIBLE);
    }
}
