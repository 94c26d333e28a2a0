package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenneLin.anim.AnimationEndAdapter;

/**
 * The shelf as a list. A long press on a row is reported to the shelf and lifts the row's image,
 * which follows the finger; released above the list (on the top zone) it is reported as a drop.
 */
public class ShelfListview extends ListView implements AdapterView.OnItemLongClickListener {
	private ShelfActionListener actionListener;
	private DragHelper dragHelper;
	/**
	 * -1 means no drag. onTouchEvent then hands every event to ListView.
	 */
	private int dragPosition = -1;
	private int touchOffsetX;
	private int touchOffsetY;
	private int topOffset;

	public ShelfListview(Context context) {
		super(context);
		setOnItemLongClickListener(this);
	}

	public ShelfListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public final void setScrollListener(ShelfActionListener listener) {
		actionListener = listener;
	}

	public final void setDragController(DragHelper helper) {
		dragHelper = helper;
	}

	/**
	 * How far the pull-down header has moved the list; the lifted image follows it.
	 */
	public final void setTopOffset(int offset) {
		topOffset = offset;
	}

	public final void refreshVisibleItems() {
		invalidateViews();
	}

	public final void applyTheme() {
		invalidateViews();
	}

	public final void resetDragState() {
		dragPosition = -1;
	}

	public final void hideHints() {
		if (dragHelper != null)
			dragHelper.reset();
	}

	/**
	 * Fades the row out, then the listener removes it from the adapter.
	 */
	public final void animateRemove(int position, AnimationEndAdapter listener) {
		// Rows are children counted from the first visible position. A row off screen has no view,
		// so the listener runs at once with a null animation.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			listener.onAnimationEnd(null);
			return;
		}
		AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
		fade.setDuration(200);
		fade.setAnimationListener(listener);
		row.startAnimation(fade);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionListener != null)
			actionListener.onItemLongClick(position);
		if (dragHelper != null && view.getWidth() > 0 && view.getHeight() > 0) {
			// The cache is copied into a bitmap before it is turned off, since turning it off may
			// free it.
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			ImageView image = new ImageView(getContext());
			image.setImageBitmap(bitmap);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			dragHelper.reset();
			// topOffset is added so the image starts over the row even when the pull-down header
			// has moved the list.
			dragHelper.startDrag(image, location[0], location[1] + topOffset, view.getWidth(), view.getHeight());
			touchOffsetX = 0;
			// The finger is taken to hold the image at its vertical middle.
			touchOffsetY = view.getHeight() / 2;
			dragPosition = position;
		}
		// Always consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition < 0)
			return super.onTouchEvent(ev);
		int[] location = new int[2];
		getLocationInWindow(location);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// ev.getY is relative to the list. Adding the list's window position gives the image a
			// window y.
			dragHelper.setPosition(location[0] + touchOffsetX, location[1] + (int) ev.getY() - touchOffsetY + topOffset);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The position is saved before resetDragState clears it.
			int position = dragPosition;
			resetDragState();
			hideHints();
			// A negative y means the finger left the list above its top edge. A cancel never
			// counts as a drop.
			if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() < 0 && actionListener != null)
				actionListener.onItemClick(position);
			break;
		default:
			break;
		}
		// While a drag runs, every event is consumed, so the list does not scroll under the image.
		return true;
	}
}
