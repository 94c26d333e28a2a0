package com.fenneLin.views;

import android.view.View;

/**
 * Forwards every click to the fragment's openMore, ignoring which view was clicked.
 */
final class BookDetailStyle0ClickListener
    implements android.view.View.OnClickListener
{

    final BookDetailStyle_0_Fragment fragment;

    BookDetailStyle0ClickListener(BookDetailStyle_0_Fragment bookdetailstyle_0_fragment)
    {
        fragment = bookdetailstyle_0_fragment;
    }

    @Override
    public final void onClick(View v)
    {
        BookDetailStyle_0_Fragment.openMore(fragment);
    }
}
