/*
 * List adapter that shows each CategoryTag as a single centred text row. Rows are TextViews built
 * in code and reused through the convertView argument. Styling is therefore applied only when a
 * new view is made, and each call just sets the tag's name.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneLin.bookstore.CategoryTag;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class CategoryTextAdapter extends BaseAdapter
{
    final Cmcc_BsBookCategory_v2 owner;
    /**
     * Read on every adapter call, so after replacing or changing it the caller must call
     * notifyDataSetChanged before the list shows the change.
     */
    public List<CategoryTag> items;

    public CategoryTextAdapter(Cmcc_BsBookCategory_v2 page, List items)
    {
        super();
        this.owner = page;
        this.items = items;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        // Positions double as ids, so an id no longer points to the same tag after the list
        // changes.
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        CategoryTag item = (CategoryTag)getItem(i);
        // The recycled view is cast straight to TextView, which holds because this adapter only
        // returns TextViews.
        TextView textview = (TextView)view;
        if(textview == null)
        {
            // The owner screen serves as the Context for new rows.
            textview = new TextView(owner);
            // Rows fill the width and are 40dp tall, with the text centred.
            textview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(40F)));
            textview.setBackgroundResource(R.drawable.bs_category_item);
            // Scaled pixels, so the 18 follows the user's font size setting.
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
            textview.setTextColor(SkinManager.getInstance().colors[2].iValue);
            textview.setGravity(Gravity.CENTER);
        }
        textview.setText(item.name);
        return textview;
    }
}
