/*
 * Routes a click on a style view to the fragment's handleTap, passing the style stored in the
 * view's tag.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.bookstore.BookMeta;

/**
 * Expects each clickable view to carry its BookMeta.MBookStoreStyle as the tag.
 */
final class BookDetailStyle4ClickListener
    implements android.view.View.OnClickListener
{

    final BookDetailStyle_4_Fragment fragment;

    BookDetailStyle4ClickListener(BookDetailStyle_4_Fragment bookdetailstyle_4_fragment)
    {
        fragment = bookdetailstyle_4_fragment;
    }

    @Override
    public final void onClick(View v)
    {
        // Views without a tag are ignored. A tag of any other type throws ClassCastException at
        // the cast.
        if (v.getTag() != null)
        {
            BookMeta.MBookStoreStyle mbookstorestyle = (BookMeta.MBookStoreStyle)v.getTag();
            fragment.handleTap(mbookstorestyle);
        }
    }
}
