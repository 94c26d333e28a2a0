/*
 * Renders rows of the bookshelf search list: a letter header, the book name and its group name.
 * createHolder on the template instance makes a per-row holder with skin colours set. bindData
 * fills that holder from a BookSearchItem and reads the activity's isSearching flag to decide
 * whether the header shows.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class BookShelfSearchGroupViewHolder extends ItemHolderBase {
    final Activity_ShuBar_BookShelfSearch activity;

    private RelativeLayout container;
    private TextView letter;
    private TextView name;
    private TextView group;

    /**
     * Only createHolder uses this constructor, so per-row holders pass null context and items to
     * the base.
     */
    private BookShelfSearchGroupViewHolder(Activity_ShuBar_BookShelfSearch host) {
        super(null, null);
        activity = host;
    }

    public BookShelfSearchGroupViewHolder(Activity_ShuBar_BookShelfSearch host, Context context, List items) {
        super(context, items);
        this.activity = host;
    }

    @Override
    public final ItemHolderBase createHolder(View itemView) {
        BookShelfSearchGroupViewHolder holder = new BookShelfSearchGroupViewHolder(activity);
        holder.container = (RelativeLayout) itemView.findViewById(R.id.search_bookshelf_item_content);
        holder.letter = (TextView) itemView.findViewById(R.id.search_bookshelf_item_letter);
        holder.letter.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.name = (TextView) itemView.findViewById(R.id.search_bookshelf_item_name);
        holder.name.setTextColor(SkinManager.getInstance().colors[2].iValue);
        holder.group = (TextView) itemView.findViewById(R.id.search_bookshelf_item_group);
        holder.group.setTextColor(SkinManager.getInstance().colors[3].iValue);
        return holder;
    }

    @Override
    public final void bindData(int position, Object item) {
        BookSearchItem searchItem = (BookSearchItem) item;
        // A null isABC skips every setter, so a reused row keeps what it showed before.
        Boolean isABC = searchItem.isABC;
        String bookName;
        String groupName;
        if (isABC != null) {
            bookName = searchItem.iName;
            groupName = searchItem.iGroupName;
            // the letter header is shown only for the first item of a letter and not while searching
            if (isABC && !activity.isSearching) {
                String iAlpha = searchItem.iAlpha;
                letter.setText(iAlpha);
                this.container.setVisibility(View.VISIBLE);
            } else {
                // The header is made INVISIBLE rather than GONE, so it keeps its layout space
                // while hidden.
                letter.setText("A");
                this.container.setVisibility(View.INVISIBLE);
            }
            name.setText(bookName);
            group.setText(groupName);
        }
    }
}
