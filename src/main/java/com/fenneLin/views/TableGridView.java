package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-height grid drawn as a table: a thin line runs between neighbouring cells.
 */
public class TableGridView extends NoScrollGridView {
	private final Paint linePaint = new Paint();

	public TableGridView(Context context) {
		this(context, null);
	}

	public TableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0x33808080);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The lines are drawn after the cells so they lie on top of them.
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		// With no column count the modulo below would divide by zero, so nothing is drawn.
		if (columns <= 0) {
			return;
		}
		// The row arithmetic assumes child 0 is the first cell, which holds because the grid shows
		// every cell at full height.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			// A right edge unless the cell ends its row, a bottom edge unless it is in the last row.
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			if (i + columns < count) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
