/*
 * Supplies the cells of a CustomSetupContentGridView from a list of setting entries, one of which
 * is marked selected when the adapter is built. Each cell is inflated once through the grid view's
 * inflater and then reused through a ContentViewHolder kept in the view's tag. The selected flag
 * picks skin color index 4 over index 3, for both day and night colors.
 */
package com.fenneLin.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.config.SettingListModel;
import com.fenneLin.util.SkinManager;

import java.util.List;
import com.free.xsw.reader.R;

final class ContentGridAdapter extends BaseAdapter
{
    final CustomSetupContentGridView gridView;
    List<SettingListModel.dataContent> contentList;
    ContentViewHolder holder;
    ContentGridAdapter(CustomSetupContentGridView view, List data, int checkedIndex)
    {
        gridView = view;
        contentList = data;
        // Throws if checkedIndex is outside the list; this only sets the flag to true and never
        // clears flags already set on other entries.
        contentList.get(checkedIndex).selected = true;
    }

    public int getCount()
    {
        return contentList.size();
    }

    public Object getItem(int position)
    {
        return contentList.get(position);
    }

    public long getItemId(int id)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The item layout must contain an AutoNightTextView with id item_name, or the cast on
            // the next line fails.
            convertView = gridView.inflater.inflate(R.layout.custom_setup_gridview_item, null);
            holder = new ContentViewHolder(this);
            holder.label = (AutoNightTextView)convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else
        {
            // A reused view already carries its holder, so no lookup by id is needed.
            holder = (ContentViewHolder)convertView.getTag();
        }
        if (contentList.get(position).selected)
        {
            holder.label.setColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().nightColors[4].iValue);
        } else
        {
            holder.label.setColors(SkinManager.getInstance().colors[3].iValue, SkinManager.getInstance().nightColors[3].iValue);
        }
        // With three entries, position 0 is left-aligned and position 2 right-aligned; position 1,
        // and every cell when there are fewer than three entries, gets no gravity here.
        if (getCount() >= 3)
        {
            if (position == 0)
                holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else
            if (position == getCount() - 1)
                holder.label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        holder.label.setText(contentList.get(position).name);
        return convertView;
    }
}
