/*
 * Binds one category entry into a list row: a two-line coloured title tile, a rich-text
 * description and a book count. ItemHolderBase is given one instance built with the context and
 * item list. Its createHolder makes a fresh per-row instance that caches the row's views and
 * applies skin colours, and bindData on that row instance then fills them. The title tile colour
 * cycles through four colours by row position, and each colour has a night-mode variant.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class CategoryInfoHolder extends ItemHolderBase
{
    final Cmcc_BsBookCategory_v2 owner;
    private TextView countView;
    private AlignedTextView descView;
    private TextView titleView;

    /**
     * Per-row constructor used only by createHolder; it carries no context or items, just the view
     * references set there.
     */
    private CategoryInfoHolder(Cmcc_BsBookCategory_v2 category)
    {
        super(null, null);
        owner = category;
    }

    public CategoryInfoHolder(Cmcc_BsBookCategory_v2 category, Context context, List items)
    {
        super(context, items);
        owner = category;
    }

    @Override
    public final ItemHolderBase createHolder(View view)
    {
        CategoryInfoHolder holder = new CategoryInfoHolder(owner);
        // The themed selector is applied when the holder is made, so each row uses the skin that
        // is active at that moment.
        view.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ib_list_selector, new int[0]));
        holder.titleView = (TextView)view.findViewById(R.id.title);
        holder.descView = (AlignedTextView)view.findViewById(R.id.desc);
        holder.descView.setLineSpacing(AppUtils.dpToPx(4F));
        holder.descView.setTextColor(SkinManager.getInstance().colors[2].iValue);
        holder.countView = (TextView)view.findViewById(R.id.count);
        holder.countView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        return holder;
    }

    @Override
    public final void bindData(int position, Object item)
    {
        // The item must be a BookMeta.MCategoryInfo. A four-character name shows characters 0–1, a
        // newline, then 2–3; a name of one or two characters is shown unchanged.
        BookMeta.MCategoryInfo categoryInfo = (BookMeta.MCategoryInfo)item;
        // names longer than two characters are split over two lines
        if(categoryInfo.name.length() > 2)
            titleView.setText((new StringBuilder(String.valueOf(categoryInfo.name.substring(0, 2)))).append("\n").append(categoryInfo.name.substring(2)).toString());
        else
            titleView.setText(categoryInfo.name);
        TextView textview = titleView;
        // The colour is chosen by position modulo 4, so rows 0, 4 and 8 share one colour, as do
        // rows 1, 5 and 9. Night mode takes the first constant of each pair, and a negative
        // position would give a negative remainder and leave the background as it was.
        switch(position % 4)
        {
        default:
            break;

        case 0:
            textview.setBackgroundColor(Config.ReaderSec.iNightmode ? -1711427272 : -151240);
            break;

        case 1:
            textview.setBackgroundColor(Config.ReaderSec.iNightmode ? -1718102707 : -6826675);
            break;

        case 2:
            textview.setBackgroundColor(Config.ReaderSec.iNightmode ? -1713148820 : -1872788);
            break;

        case 3:
            textview.setBackgroundColor(Config.ReaderSec.iNightmode ? -1720135701 : -8859669);
            break;
        }
        descView.setRichText(categoryInfo.description);
        // A count of 25 is shown as "25本".
        countView.setText((new StringBuilder(String.valueOf(categoryInfo.count))).append("本").toString());
    }
}
