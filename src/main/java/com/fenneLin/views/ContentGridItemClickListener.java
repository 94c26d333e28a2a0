/*
 * Moves the single selection of a CustomSetupContentGridView to the tapped cell, redraws the grid
 * and reports the new position; tapping the selected cell does nothing.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

final class ContentGridItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final CustomSetupContentGridView owner;

    ContentGridItemClickListener(CustomSetupContentGridView view)
    {
        owner = view;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        if (position != owner.listModel.selectedPosition)
        {
            // Clears the old item before selectedPosition is overwritten, since its index is read
            // from that field.
            owner.adapter.contentList.get(owner.listModel.selectedPosition).selected = false;
            owner.listModel.selectedPosition = position;
            owner.adapter.contentList.get(position).selected = true;
            owner.adapter.notifyDataSetChanged();
            owner.itemListener.onSelected(position);
        }
    }
}
