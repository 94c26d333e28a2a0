package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Pull-to-refresh list under a book bar's (or user's) title bar. The picture behind the title bar
 * (the zoom view, in its container) is as tall as the top header's visible part plus the bar: it
 * shrinks to its smallest as the header scrolls away and grows, widening too, while the list is
 * pulled down past its top.
 */
public class SmallBarListView extends PullToRefreshListView {
	View smallBar;
	View zoomView;
	ViewGroup zoomContainer;
	View headerView;
	int zoomViewHeight;
	int minZoomHeight;
	int touchState;
	OnScrollListener outerScrollListener;

	public SmallBarListView(Context context) {
		super(context);
		// Goes through super because the override below only stores a listener and does not
		// install it.
		super.setOnScrollListener(new SmallBarScrollListener(this));
	}

	public SmallBarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new SmallBarScrollListener(this));
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The caller's listener is kept aside, so SmallBarScrollListener stays the installed one.
		outerScrollListener = listener;
	}

	/**
	 * The title bar and the picture shown behind it.
	 */
	public final void attachHeaderViews(View titleBar, View picture) {
		smallBar = titleBar;
		zoomView = picture;
		// The container is the picture's parent, or null when the picture has none yet.
		zoomContainer = picture != null ? (ViewGroup)picture.getParent() : null;
		refreshHeader();
	}

	/**
	 * The first header of the list, whose visible part the picture follows.
	 */
	public final void addTopHeader(View header) {
		headerView = header;
		addHeaderView(header);
	}

	/**
	 * Measures the picture's natural height again once it is laid out.
	 */
	public final void refreshHeader() {
		if (zoomView == null) {
			return;
		}
		// Posted so the heights are read after layout; before layout they read as 0.
		post(new Runnable() {
			@Override
			public void run() {
				zoomViewHeight = zoomView.getHeight();
				// The smallest height is the title bar's height, or 0 without a bar.
				minZoomHeight = smallBar != null ? smallBar.getHeight() : 0;
			}
		});
	}

	/**
	 * A layer drawn over the picture, such as the skin's tint.
	 */
	public final void setBackgroundLayer(Drawable layer) {
		// A FrameLayout draws its foreground over the picture. Other containers get the layer as a
		// background, under it.
		if (zoomContainer instanceof FrameLayout) {
			((FrameLayout)zoomContainer).setForeground(layer);
		} else if (zoomContainer != null) {
			zoomContainer.setBackgroundDrawable(layer);
		}
	}

	/**
	 * Shows the bar's cover in the picture behind the header.
	 */
	public final void updateBitmap(Bitmap bitmap) {
		if (zoomView instanceof ImageView) {
			((ImageView)zoomView).setImageBitmap(bitmap);
		}
	}

	/**
	 * Puts the picture back at its natural height.
	 */
	public final void resetPosition() {
		// zoomViewHeight stays 0 until the posted measure has run, so a reset before layout does
		// nothing.
		if (zoomView == null || zoomViewHeight <= 0) {
			return;
		}
		zoomContainer.setPadding(0, 0, 0, 0);
		zoomView.getLayoutParams().height = zoomViewHeight;
		zoomView.setScaleX(1.0f);
		zoomView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// touchState is 1 from the finger going down until it is lifted or the gesture is
			// cancelled. Move events leave it as it is.
			touchState = 1;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchState = 0;
		}
		return super.onTouchEvent(ev);
	}
}
