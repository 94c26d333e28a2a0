/*
 * Placeholder row whose bind and applyLayout are both empty, so it stores no item and leaves its
 * inflated layout unstyled.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

public class BookStoreStyle_Fragment_Def extends BookStoreStyleBaseFragment {

	public BookStoreStyle_Fragment_Def(Context context) { super(context); }
	public BookStoreStyle_Fragment_Def(Context context, AttributeSet attrs) { super(context, attrs); }
	public BookStoreStyle_Fragment_Def(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	/**
	 * super.bind is not called, so no data is kept.
	 */
	@Override public final void bind(Object value, int index) {
	}
	
	@Override public final void applyLayout() {
	}

}
