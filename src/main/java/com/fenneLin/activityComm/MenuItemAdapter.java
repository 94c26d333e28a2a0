/*
 * Shows menu entries, each a Map with an "itemtext" label and an optional "focus" key that puts a
 * tick beside the entry. The adapter type is also its own holder: createHolder builds a bare
 * instance through the private constructor and fills in its text view. bindData then writes
 * through that holder.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.free.xsw.reader.R;

import java.util.List;
import java.util.Map;

final class MenuItemAdapter extends ItemHolderBase {
	private TextView textView;
    final TextReader reader;
    
    private MenuItemAdapter(TextReader txtReader) {
    	super(null, null);
    	reader = txtReader;
        
    }

	public MenuItemAdapter(TextReader txtReader, Context mContext, List<Object> list) {
		super(mContext, list);
    	reader = txtReader;
        
		
	}

	@Override
	public final ItemHolderBase createHolder(View convertView) {
		MenuItemAdapter holder = new MenuItemAdapter(reader);

		holder.textView = (TextView) convertView.findViewById(R.id.menu_edit_link);
		return holder;
	}

	@Override
	public final void bindData(int position, Object obj) {
		Map item = (Map) obj;
		// Both branches set all four drawables, so a tick left by an earlier bind on this view is
		// cleared whenever "focus" is absent.
		if (item.get("focus") == null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick_on, 0, 0, 0);
		}
		textView.setText((String) item.get("itemtext"));
	}
}
