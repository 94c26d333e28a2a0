/*
 * A TextView that draws a pill-shaped fill behind its text, with an optional outline. The outline
 * is drawn only when strokeColor differs from Integer.MIN_VALUE.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;

public class RoundRectTextView extends TextView {

	private int fillColor;
	private int strokeColor;
	private Paint paint;
	private Boolean drawBackground;

	public RoundRectTextView(Context context) {
		super(context);
		// Integer.MIN_VALUE is the no-outline sentinel, so the ARGB colour 0x80000000 can't be
		// used as a stroke colour.
		strokeColor = Integer.MIN_VALUE;
		drawBackground = true;
		initPaint();
	}

	public RoundRectTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeColor = Integer.MIN_VALUE;
		drawBackground = true;
		initPaint();
	}

	public RoundRectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeColor = Integer.MIN_VALUE;
		drawBackground = true;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawBackground) {
			if (Integer.MIN_VALUE != strokeColor) {
				paint.setColor(fillColor);
				paint.setStyle(Paint.Style.FILL);
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(rect, getHeight() / 2.0F, getHeight() / 2.0F,
						paint);
				paint.setColor(strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				// The outline is 1 dp converted to pixels and is drawn over the fill with the same
				// half-height radius.
				paint.setStrokeWidth(AppUtils.dpToPx(1.0F));
				canvas.drawRoundRect(rect, getHeight() / 2.0F, getHeight() / 2.0F,
						paint);
			} else {
				paint.setColor(fillColor);
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(rect, getHeight() / 2.0F, getHeight() / 2.0F,
						paint);
			}
		}
		// Called last so the text is painted on top of the background shape.
		super.onDraw(canvas);
	}
}
