/*
 * Binds DownloadRecord items to BookOriginItemView rows for a BookOriginPanel. The instance built
 * with a context and list acts as the list adapter. createHolder makes one extra instance per row
 * that keeps only the row view and the panel.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.DownloadRecord;

import java.util.List;

final class BookOriginAdapter extends ItemHolderBase
{

    final BookOriginPanel panel;
    private BookOriginItemView itemView;

    private BookOriginAdapter(BookOriginPanel bookoriginpanel)
    {
        // Per-row holders get no context or list; they use only itemView and panel.
        super(null, null);
        panel = bookoriginpanel;
    }

    public BookOriginAdapter(BookOriginPanel bookoriginpanel, Context context, List list)
    {
        super(context, list);
        panel = bookoriginpanel;
    }

    @Override
    public final ItemHolderBase createHolder(View v)
    {
        BookOriginAdapter bookoriginadapter = new BookOriginAdapter(panel);
        bookoriginadapter.itemView = (BookOriginItemView)v;
        // The checked colour comes from panel.bookStatus once, when the row view is first wrapped,
        // and is not reapplied on later binds.
        bookoriginadapter.itemView.setCheckedColor(panel.bookStatus);
        return bookoriginadapter;
    }

    @Override
    public final void bindData(int position, Object obj)
    {
        obj = (DownloadRecord)obj;
        itemView.bindItem(((DownloadRecord) (obj)));
    }
}
