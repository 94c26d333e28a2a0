/*
 * Caches a style row's title and outline views in the row tag, so getView in BookBarStyleAdapter2
 * skips the lookups when a row is reused. The byte argument is ignored.
 */
package com.fenneLin.activityComm;

import android.widget.TextView;

import com.fenneLin.views.RoundRectLayout;

final class StyleItemViewHolder {
	public TextView titleView;

	public RoundRectLayout roundRectView;

	final BookBarStyleAdapter2 adapter;

	private StyleItemViewHolder(BookBarStyleAdapter2 adapter2) {
		adapter = adapter2;
	}

	StyleItemViewHolder(BookBarStyleAdapter2 adapter2, byte b) {
		this(adapter2);
	}
}
