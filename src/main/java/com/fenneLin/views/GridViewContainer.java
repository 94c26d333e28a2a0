package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Full-height grid of targets, each a map with a "name" shown under an "image" drawable id, as the
 * share panels list them; taps go to the grid's item click listener.
 */
public class GridViewContainer extends NoScrollGridView {
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public GridViewContainer(Context context) {
		this(context, null);
	}

	public GridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A grid still on AUTO_FIT gets 4 columns; a count set in the layout is kept.
		if (getNumColumns() == AUTO_FIT) {
			setNumColumns(4);
		}
		setAdapter(new ItemAdapter());
	}

	public final void setItems(List<Map<String, Object>> list) {
		// The entries are copied into this grid's own list, and null empties the grid.
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		((BaseAdapter)getAdapter()).notifyDataSetChanged();
	}

	private final class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, so every field below is set again for each position.
			TextView cell = (TextView)convertView;
			if (cell == null) {
				cell = new TextView(getContext());
				cell.setGravity(Gravity.CENTER);
				int pad = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				cell.setPadding(0, pad, 0, pad);
				cell.setCompoundDrawablePadding(pad / 2);
			}
			Map<String, Object> item = items.get(position);
			Object image = item.get("image");
			// A missing or non-Integer image gives 0, which removes the top drawable.
			cell.setCompoundDrawablesWithIntrinsicBounds(0, image instanceof Integer ? ((Integer)image).intValue() : 0, 0, 0);
			Object name = item.get("name");
			// A missing name shows as empty text.
			cell.setText(name != null ? name.toString() : "");
			return cell;
		}
	}
}
