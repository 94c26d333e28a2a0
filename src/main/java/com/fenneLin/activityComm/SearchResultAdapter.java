/*
 * Row binder for the bookshelf search list, built on ItemHolderBase. The instance made with a
 * context and list creates a new per-row instance in createHolder. That row instance looks up the
 * letter header, name and group views and applies skin colours, and bindData fills them from a
 * BookSearchItem. Only items flagged as the first of their letter show the header, and while the
 * activity is filtering every header is hidden.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class SearchResultAdapter extends ItemHolderBase
{
    final BookshelfSearchActivity activity;
    private RelativeLayout abcHeader;
    private TextView abcLetter;
    private TextView groupText;
    private TextView nameText;

    private SearchResultAdapter(BookshelfSearchActivity activity)
    {
        super(null, null);
        this.activity = activity;
    }

    public SearchResultAdapter(BookshelfSearchActivity activity, Context context, List list)
    {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public final ItemHolderBase createHolder(View view)
    {
        SearchResultAdapter holder = new SearchResultAdapter(activity);
        holder.abcHeader = (RelativeLayout)view.findViewById(R.id.abcView);
        holder.abcLetter = (TextView)view.findViewById(R.id.alphaTV);
        holder.abcLetter.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.nameText = (TextView)view.findViewById(R.id.book_name);
        holder.nameText.setTextColor(SkinManager.getInstance().colors[2].iValue);
        holder.groupText = (TextView)view.findViewById(R.id.authors);
        holder.groupText.setTextColor(SkinManager.getInstance().colors[3].iValue);
        return holder;
    }

    @Override
    public final void bindData(int i, Object obj)
    {
        BookSearchItem item = (BookSearchItem)obj;
        // Items whose isABC is null leave the row unbound, so a recycled row keeps its previous
        // text.
        Boolean bool = item.isABC;
        if (bool != null)
        {
            String name = item.iName;
            String group = item.iGroupName;
            // A letter header appears only for flagged items when no filter is active.
            if (bool.booleanValue() && !activity.filtering)
            {
                String letter = item.iAlpha;
                abcLetter.setText(letter);
                abcHeader.setVisibility(View.VISIBLE);
            } else
            {
                abcLetter.setText("A");
                // INVISIBLE rather than GONE keeps every row the same height.
                abcHeader.setVisibility(View.INVISIBLE);
            }
            nameText.setText(name);
            groupText.setText(group);
        }
    }
}
