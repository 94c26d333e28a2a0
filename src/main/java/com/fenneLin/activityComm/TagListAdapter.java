/*
 * Adapts a list of tag strings into bordered tag labels for the reading list activity. A new row
 * is inflated once, given a TagViewHolder as its view tag, colored from skin slot 3 and given a
 * background that changes when pressed. Recycled rows keep all of that and only get new text.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class TagListAdapter extends BaseAdapter {
    final Cmcc_BsReadingList activity;
    private LayoutInflater inflater;
    /**
     * The tag click listener reads entries from this list directly, so every entry must be a
     * String.
     */
    public List<Object> items;

    public TagListAdapter(Cmcc_BsReadingList activity, List tags) {
        super();
        this.activity = activity;
        this.items = tags;
        this.inflater = LayoutInflater.from(activity);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        String tag = (String)this.getItem(position);
        TagViewHolder holder;
        if (view == null) {
            holder = new TagViewHolder(this);
            view = inflater.inflate(R.layout.cmcc_tags_item, null);
            holder.titleView = (TextView)view.findViewById(R.id.text);
            holder.titleView.setTextColor(SkinManager.getInstance().colors[3].iValue);
            
            // Shape 0 is a rectangle. The normal state draws a 1dp border in the slot 3 color
            // passed through adjustAlpha with 30, over a transparent fill (color 0).
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape(0);
            normalDrawable.setStroke(AppUtils.dpToPx(1.0F), AppUtils.adjustAlpha(
                    SkinManager.getInstance().colors[3].iValue, 30));
            normalDrawable.setColor(0);
            
            // The pressed state fills the rectangle with that same adjusted color and has no
            // border.
            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.setShape(0);
            pressedDrawable.setColor(AppUtils.adjustAlpha(
                    SkinManager.getInstance().colors[3].iValue, 30));
            
            StateListDrawable stateDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches. The empty set matches every
            // state, so it must come after the pressed one, or the pressed look would never show.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[0], normalDrawable);
            
            view.setBackgroundDrawable(stateDrawable);
            view.setTag(holder);
        } else {
            // A recycled view already carries its holder and styling, so only the text is set
            // below.
            holder = (TagViewHolder)view.getTag();
        }
        holder.titleView.setText(tag);
        return view;
    }
}
