package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of the store's book lists: a single book or a group of covers. */
public abstract class MBaseListBookItemAbstract extends LinearLayout {

	public MBaseListBookItemAbstract(Context context) { super(context); }
	public MBaseListBookItemAbstract(Context context, AttributeSet attrs) { super(context, attrs); }
	public MBaseListBookItemAbstract(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	public abstract void bindItem(Object data);

	/**
	 * Final, so every caller goes through here; subclasses put their binding in bindItem and cast
	 * the data themselves.
	 */
	public final void bind(Object data) {
		bindItem(data);
	}
}
