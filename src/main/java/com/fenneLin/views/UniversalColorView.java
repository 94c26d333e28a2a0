package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A palette of every colour: hue across, from light at the top through the full colour to dark at
 * the bottom. Touching it picks the colour under the finger and tells the listener; a ring marks
 * the current colour.
 */
public class UniversalColorView extends View {
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnProgressListener listener;
	private Bitmap palette;
	private int color = Color.BLACK;
	/**
	 * A negative mark means the ring's place is worked out from color at the next draw.
	 */
	private float markX = -1;
	private float markY = -1;

	public UniversalColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public final void setup(OnProgressListener listener, int color) {
		this.listener = listener;
		setColor(color);
	}

	public final void setColor(int color) {
		this.color = color;
		// The mark is reset so onDraw places the ring from the new colour.
		markX = -1;
		markY = -1;
		invalidate();
	}

	/**
	 * The colour at a point of the palette: value and saturation fall from the middle row toward
	 * the bottom and top.
	 */
	private static int colorAt(float x, float y, int width, int height) {
		float hue = 360f * Math.max(0f, Math.min(1f, x / width));
		float t = Math.max(0f, Math.min(1f, y / height));
		// Across the height, the top row is white (saturation 0, value 1). A quarter of the way
		// down is half saturated, the middle is the full colour, three quarters down has value
		// 0.5, and the bottom is black. Hue at half the width is 180.
		float saturation = t < 0.5f ? t * 2f : 1f;
		float value = t < 0.5f ? 1f : 1f - (t - 0.5f) * 2f;
		return Color.HSVToColor(new float[] {hue, saturation, value});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		// Filling the palette pixel by pixel is one HSV conversion per pixel, so it is rebuilt
		// only when the size changes.
		if (palette == null || palette.getWidth() != w || palette.getHeight() != h) {
			palette = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					palette.setPixel(x, y, colorAt(x, y, w, h));
				}
			}
		}
		canvas.drawBitmap(palette, 0, 0, null);
		if (markX < 0) {
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			markX = hsv[0] / 360f * w;
			// This undoes colorAt. A value below 1 puts the mark in the lower half, for example
			// value 0.5 at 0.75 of the height; otherwise saturation places it in the upper half.
			markY = hsv[2] < 1f ? (0.5f + (1f - hsv[2]) / 2f) * h : hsv[1] / 2f * h;
		}
		markPaint.setColor(Color.WHITE);
		canvas.drawCircle(markX, markY, 8 * getResources().getDisplayMetrics().density, markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// ACTION_CANCEL and the other actions fall through to the default handling.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// The point is clamped inside the view, so dragging outside still picks an edge
			// colour.
			markX = Math.max(0, Math.min(getWidth() - 1, event.getX()));
			markY = Math.max(0, Math.min(getHeight() - 1, event.getY()));
			color = colorAt(markX, markY, getWidth(), getHeight());
			invalidate();
			if (listener != null) {
				listener.onProgress(color);
			}
			// Returning true on ACTION_DOWN keeps the move and up events coming.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
