package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its image cut to the largest centred circle, with an optional ring of
 * border_width in border_color around it.
 */
public class CircleImageView extends ImageView {
	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(0xFFFFFFFF);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
			borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
			borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFFFFFFFF));
			a.recycle();
		}
		// Centre-crop fills the whole square, so the circle has no empty edges.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public final void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	public final void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is the smaller half-size less padding. A 100 by 80 view with padding 10 gives
		// min(40, 30) = 30.
		float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop());
		// A view too small for its padding draws nothing at all.
		if (radius <= 0) {
			return;
		}
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		// The image is drawn through the circular clip. The saved count restores the canvas before
		// the ring is drawn.
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke straddles its path, so the radius is cut by half the width to keep the ring
			// inside the circle. Width 4 on radius 30 is drawn at 28.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
