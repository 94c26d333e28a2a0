package com.fenneLin.views;

import android.view.View;

/**
 * Forwards every click to the fragment's openStyle, ignoring which view was clicked.
 */
final class BookDetailStyle2ClickListener
    implements android.view.View.OnClickListener
{

    final BookDetailStyle_2_Fragment fragment;

    BookDetailStyle2ClickListener(BookDetailStyle_2_Fragment bookdetailstyle_2_fragment)
    {
        fragment = bookdetailstyle_2_fragment;
    }

    @Override
    public final void onClick(View v)
    {
        BookDetailStyle_2_Fragment.openStyle(fragment);
    }
}
