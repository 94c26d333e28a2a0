/*
 * A RelativeLayout that paints a pill-shaped background behind its children, with a corner radius
 * of half its height. The day or night colour is chosen from Config.ReaderSec.iNightmode on every
 * draw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;

public class RoundRectLayout extends RelativeLayout {

	public RoundRectLayout(Context context) {
		this(context, null);
	}

	public RoundRectLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Both colours stay 0, fully transparent, until this is called.
	 */
	public final void setColors(int dayColor, int nightColor) {
		this.dayColor = dayColor;
		this.nightColor = nightColor;
		invalidate();
	}

	public final void setPaintStyle(Paint.Style style) {
		paint.setStyle(style);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Nothing is drawn, children included, until the view has a non-zero width and height.
		if (getWidth() > 0 && getHeight() > 0) {
			final int color = Config.ReaderSec.iNightmode ? nightColor
					: dayColor;
			paint.setColor(color);
			final RectF rect = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, getHeight()/2f, getHeight()/2f,
					paint);
			super.dispatchDraw(canvas);
		}
	}

	private Paint paint;
	private int dayColor;
	private int nightColor;
}
