/*
 * Draws an ImageView's content with an optional tint color and an optional pre-tinted bitmap copy
 * placed behind it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorfulImageView extends ImageView {

	private Bitmap tintedBitmap;
	private int tintColor;

	public ColorfulImageView (Context context) {
		super(context);
	}

	public ColorfulImageView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorfulImageView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only stored; it takes effect on the next draw.
	 */
	public final void setTintColor(int color) {
		tintColor = color;
	}

	/**
	 * A nonzero tintColor copies the bitmap and fills it with SRC_IN, recoloring every visible
	 * pixel while keeping its alpha; zero keeps the original bitmap.
	 */
	public final void setTintedDrawable(BitmapDrawable d, int tintColor) {
		Bitmap orig = d.getBitmap();
		if (tintColor != 0) {
			tintedBitmap = Bitmap.createBitmap(
					orig.getWidth(), orig.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(tintedBitmap);
			c.drawBitmap(orig, 0, 0, null);

			Paint p = new Paint();
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			p.setColor(tintColor);
			c.drawPaint(p);
		} else {
			tintedBitmap = orig;
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		// After the normal image is drawn, SRC_IN paint recolors it, then DST_OVER puts
		// tintedBitmap at the top-left corner behind the existing pixels.
		super.onDraw(c);

		Paint p = null;
		if (tintColor != 0) {
			p = new Paint();
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			p.setColor(tintColor);
			c.drawPaint(p);
		}

		if (tintedBitmap != null) {
			if (p == null) {
				p = new Paint();
			}
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
			c.drawBitmap(tintedBitmap, 0, 0, p);
		}
	}
}
