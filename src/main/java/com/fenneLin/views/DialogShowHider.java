/*
 * When the dialog appears, hides the fragment's title view with INVISIBLE so it keeps its layout
 * space; FocusTipDismissListener sets it visible again.
 */
package com.fenneLin.views;

import android.content.DialogInterface;
import android.view.View;

final class DialogShowHider
    implements android.content.DialogInterface.OnShowListener
{

    final BookStoreStyle_24_Fragment fragment;

    DialogShowHider(BookStoreStyle_24_Fragment bookstorestyle_24_fragment)
    {
        fragment = bookstorestyle_24_fragment;
    }

    @Override
    public final void onShow(DialogInterface dialoginterface)
    {
        fragment.titleView.setVisibility(View.INVISIBLE);
    }
}
