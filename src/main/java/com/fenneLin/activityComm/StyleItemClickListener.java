package com.fenneLin.activityComm;

import android.view.View;

/**
 * Passes a style tap on to the adapter's listener along with its position.
 */
final class StyleItemClickListener implements android.view.View.OnClickListener {
	final BookBarStyleAdapter2 adapter;

	private final int position;

	StyleItemClickListener(BookBarStyleAdapter2 adapter2, int i) {
		adapter = adapter2;
		position = i;
	}

	@Override
	public final void onClick(View view) {
		// The listener must be set before a tap, or the call below throws NullPointerException.
		OnStyleItemSelectedListener listener = adapter.itemListener;
		// fails on a position that is no longer in the list
		adapter.items.get(position);
		listener.onStyleSelected(position);
	}
}
