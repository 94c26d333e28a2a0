/*
 * List adapter over chapter title strings that passes each row back to the reader, so the list
 * given to the superclass supplies only the count and the item lookups.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

final class CartoonChapterAdapter extends ArrayAdapter<String> {
	final ReaderOfUmdCartoon owner;


	CartoonChapterAdapter(ReaderOfUmdCartoon cartoon, Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
		owner = cartoon;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		// The recycled view and the parent are ignored, and the reader builds the row from the
		// position alone.
		return owner.getItemView(position);
	}
	
}
