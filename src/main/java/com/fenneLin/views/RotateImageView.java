/*
 * An ImageView whose drawable is drawn rotated about the view's centre by the angle given to
 * setAngle, which triggers both a new layout and a redraw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	private int angle;

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setAngle(int angle) {
		this.angle = angle;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			// The drawable fills the view below the top padding; left, right and bottom padding
			// are not applied.
			final Rect rect = new Rect(0, getPaddingTop(), getWidth(),
					getHeight());
			// save/restore keeps the rotation from affecting anything drawn later on this canvas.
			canvas.save();
			getDrawable().setBounds(rect);
			canvas.rotate(angle % 360, getWidth() / 2, getHeight() / 2);
			getDrawable().draw(canvas);
			canvas.restore();
		} else super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getDrawable() != null) {
			int intrinsicWidth = getDrawable().getIntrinsicWidth();
			int intrinsicHeight = getDrawable().getIntrinsicHeight();
			// Example: a 100×50 drawable at 90° gives 50×100, and at 45° both sides come to about
			// 106.
			double radians = Math.toRadians(angle);
			// bounding box of the drawable rotated by angle
			setMeasuredDimension(
					(int) (Math.abs(intrinsicWidth * Math.cos(radians)) + Math.abs(intrinsicHeight * Math.sin(radians))),
					(int) (Math.abs(intrinsicWidth * Math.sin(radians)) + Math.abs(intrinsicHeight * Math.cos(radians))));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
