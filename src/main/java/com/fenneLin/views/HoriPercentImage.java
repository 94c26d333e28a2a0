package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled from the left to a percentage (0 to 100) in the progress colour, over the
 * background colour.
 */
public class HoriPercentImage extends View {
	private final Paint backgroundPaint = new Paint();
	private final Paint progressPaint = new Paint();
	private double percent;

	public HoriPercentImage(Context context) {
		this(context, null);
	}

	public HoriPercentImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint.setColor(0xFFDDDDDD);
		progressPaint.setColor(0xFF3A9AD9);
	}

	public final void setPercent(double percent) {
		// The value is clamped to 0 to 100: 150 draws a full bar and -5 draws no fill.
		this.percent = Math.max(0d, Math.min(100d, percent));
		invalidate();
	}

	public final void setColors(int backgroundColor, int progressColor) {
		backgroundPaint.setColor(backgroundColor);
		progressPaint.setColor(progressColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, h, backgroundPaint);
		// The fill width is w × percent / 100, so 200 px at 25 gives 50 px.
		canvas.drawRect(0, 0, (float)(w * percent / 100d), h, progressPaint);
	}
}
