package com.fenneLin.dialog;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Holds the bubble's arrow image, its up and down drawables, and its direction. BubblePopup.show
 * sets the direction, and adjustPosition reads it to decide whether the window or the arrow
 * absorbs a growth in height.
 */
final class PopupArrow {
	public static final int UP = 1;
	public static final int DOWN = -1;

	private final BubblePopup owner;
	ImageView arrowView;
	Drawable upDrawable;
	Drawable downDrawable;
	int direction;

	public PopupArrow(BubblePopup owner, ImageView arrowView) {
		this.owner = owner;
		this.arrowView = arrowView;
	}

	/**
	 * Changes only the layout params of the arrow view; the new margin takes effect on the next
	 * layout pass.
	 */
	public void setTopMargin(int margin) {
		((LinearLayout.LayoutParams) owner.arrow.arrowView.getLayoutParams()).topMargin = margin;
	}

}
