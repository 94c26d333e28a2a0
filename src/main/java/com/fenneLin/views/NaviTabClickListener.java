/*
 * Opens the style stored in a tab's tag, then reports a function click under that style's
 * statName.
 */
package com.fenneLin.views;

import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.feedback.StatReporter;

final class NaviTabClickListener
    implements android.view.View.OnClickListener
{

    final BookStoreNaviTabIndicator indicator;

    NaviTabClickListener(BookStoreNaviTabIndicator booknavitabindicator)
    {
        indicator = booknavitabindicator;
    }

    @Override
    public final void onClick(View v)
    {
        // The tag must be a non-null MBookStoreStyle; it is cast and used without any check.
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle)v.getTag();
        BookStoreStyleBaseFragment.startStyle(indicator.getContext(), style, Integer.MAX_VALUE);
        StatReporter.reportFuncClick(indicator.getContext(), style.statName);
    }
}
