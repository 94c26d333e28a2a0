/*
 * Builds and fills rows of the go-search result list. The instance made with a context and a list
 * acts as a factory. Its createHolder makes a fresh holder tied to an inflated row and sets day
 * and night colors for the title and description. bindData then writes a numbered title and the
 * book's intro into that holder's views.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

public final class SearchBookHolder extends ItemHolderBase {
    final Cmcc_BsGoSearch activity;
    private AutoNightTextView titleView;
    private AutoNightTextView descView;

    /**
     * Used only by createHolder for per-row holders, so the base receives no context or list here.
     */
    private SearchBookHolder(Cmcc_BsGoSearch activity) {
        super(null, null);
        this.activity = activity;
    }

    public SearchBookHolder(Cmcc_BsGoSearch activity, Context context, List itemList) {
        super(context, itemList);
        this.activity = activity;
    }

    @Override
    public final ItemHolderBase createHolder(View view) {
        SearchBookHolder holder = new SearchBookHolder(activity);
        holder.titleView = (AutoNightTextView)view.findViewById(R.id.search_book_item_title);
        holder.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        holder.descView = (AutoNightTextView)view.findViewById(R.id.search_book_item_desc);
        holder.descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        return holder;
    }

    @Override
    public final void bindData(int position, Object data) {
        // data must be an MBookSimpleInfo, or this cast fails.
        BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo)data;
        // Numbering is one-based: position 0 for a book named X shows "1. X".
        titleView.setText(new StringBuilder().append(position + 1).append(". ").append(book.name).toString());
        descView.setText(book.intro);
    }
}
