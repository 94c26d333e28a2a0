/*
 * Runs when the focus tip dialog closes. It stores show_focus_tip as false and sets the follow
 * button icon from the style's interest. It then calls the fragment's postDelayed with the
 * fragment itself and 500 ms, and makes the title view visible again.
 */
package com.fenneLin.views;

import android.content.DialogInterface;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

final class FocusTipDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    final BookStoreStyle_24_Fragment fragment;
    private final BookMeta.MBookStoreStyle style;

    FocusTipDismissListener(BookStoreStyle_24_Fragment bookstorestyle_24_fragment, BookMeta.MBookStoreStyle mbookstorestyle)
    {
        fragment = bookstorestyle_24_fragment;
        style = mbookstorestyle;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        Config.PutBoolean("show_focus_tip", false);
        // Interest 1 uses a different follow-button drawable from all other types.
        if (style.interest == 1)
            fragment.followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_subject_unlike_icon, new int[0]));
        else
            fragment.followButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_subject_like_icon, new int[0]));
        fragment.postDelayed(fragment, 500L);
        // Undoes the INVISIBLE that DialogShowHider applied when the dialog was shown.
        fragment.titleView.setVisibility(View.VISIBLE);
    }
}
