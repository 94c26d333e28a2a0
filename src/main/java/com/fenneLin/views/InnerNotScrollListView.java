package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List view that is as tall as all its rows, so it never scrolls itself and can sit inside a
 * scrolling parent.
 */
public class InnerNotScrollListView extends ListView {
	public InnerNotScrollListView(Context context) {
		super(context);
	}

	public InnerNotScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound lets the list measure every row; shifting by 2 keeps the size
		// within a measure spec's size bits.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
