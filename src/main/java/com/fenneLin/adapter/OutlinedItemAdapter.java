/*
 * Renders store items as outlined grid tiles whose positions may be dragged. getView picks a
 * background from the style and the item's selected flag. It then picks a text color from the item
 * id and the night-mode flag, using the skin palette. isDraggable and getHeaderCount tell the base
 * drag-sort adapter which positions it may move.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.StoreItem;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public final class OutlinedItemAdapter extends DragSortAdapter {

    /**
     * A value of 1 gives filled tiles that show the selected state; any other value gives a faint
     * outline on a clear fill.
     */
    private int style;
    /**
     * Count of leading positions excluded from dragging.
     */
    private int headerCount;

    public OutlinedItemAdapter(Context context, List<StoreItem> items, int style) {
        super(context, items);
        this.style = style;
    }

    /**
     * Current header count for the list.
     *
     * @return int - header count.
     */
    @Override
    public final int getHeaderCount() {
        return headerCount;
    }

    /**
     * Check whether an item in allow to be dragged or not.
     *
     * @param position - position of the item within the adapter's data set
     * @return boolean - return true if draggable else false
     */
    @Override
    public final boolean isDraggable(int position) {
        // Allows positions from headerCount up to getCount() - 1; with 0 headers and 5 items, that
        // is positions 0 to 4.
        return position >= headerCount
                && position < getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        // Each call inflates a new row, so no background or text color from an earlier item
        // carries over.
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tags_gridview_item, null);
        StoreItem item = (StoreItem) getItem(position);
        if (style == 1) {
            // Selected tiles use palette entry 10 passed through adjustAlpha with 60 as the fill,
            // under a stroke built with 100; unselected tiles fill with the full color.
            if (item.selected) {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(AppUtils.dpToPx(1.0F), AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 100));
                gd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 60));
                GradientDrawable gdp = new GradientDrawable();
                gdp.setShape(GradientDrawable.RECTANGLE);
                gdp.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 80));
                StateListDrawable bkg = new StateListDrawable();
                // The pressed state is added before the empty state set, because StateListDrawable
                // uses the first entry that matches and the empty set matches every state.
                bkg.addState(new int[]{android.R.attr.state_pressed}, gdp);
                bkg.addState(new int[]{}, gd);
                view.setBackgroundDrawable(bkg);
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(AppUtils.dpToPx(1.0F), AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 100));
                gd.setColor(SkinManager.getInstance().colors[10].iValue);
                GradientDrawable gdp = new GradientDrawable();
                gdp.setShape(GradientDrawable.RECTANGLE);
                gdp.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 80));
                StateListDrawable bkg = new StateListDrawable();
                bkg.addState(new int[]{android.R.attr.state_pressed}, gdp);
                bkg.addState(new int[]{}, gd);
                view.setBackgroundDrawable(bkg);
            }
        } else {
            // Other styles draw a faint palette-3 outline around a transparent fill, which is
            // filled only while pressed.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(AppUtils.dpToPx(1.0F), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
            gd.setColor(0);
            GradientDrawable gdp = new GradientDrawable();
            gdp.setShape(GradientDrawable.RECTANGLE);
            gdp.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
            StateListDrawable bkg = new StateListDrawable();
            bkg.addState(new int[]{android.R.attr.state_pressed}, gdp);
            bkg.addState(new int[]{}, gd);
            view.setBackgroundDrawable(bkg);
        }
        // An item with id -3 gets a transparent background in place of the outline and no title.
        if (item.id == -3) {
            view.setBackgroundResource(R.drawable.transparentbg);
        } else {
            TextView title;
            // Other negative ids use palette entry 10 for their title.
            if (item.id < 0) {
                title = (TextView) view.findViewById(R.id.tv);
                title.setTextColor(SkinManager.getInstance().colors[10].iValue);
            } else {
                title = (TextView) view.findViewById(R.id.tv);
                // Regular items in style 1 use a fixed color chosen by the night-mode flag; other
                // styles use palette entry 2.
                if (style == 1) {
                    title.setTextColor(Config.ReaderSec.iNightmode ? 0xffc0c0c0 : 0xffffffff);
                } else {
                    title.setTextColor(SkinManager.getInstance().colors[2].iValue);
                }
            }
            title.setText(item.title);
        }
        // A highlighted position is made invisible but still takes up its cell.
        if (isHighlighted(position)) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

}
