/*
 * Turns an item click in the grid into a click on the item's own view, so that view's
 * OnClickListener handles it.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener
{

    final BookStoreFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View v, int position, long l)
    {
        v.performClick();
    }

    GridItemClickListener(BookStoreFragment bookstorefragment)
    {
        fragment = bookstorefragment;
    }
}
