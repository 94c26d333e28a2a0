/*
 * Gives a GridView elastic edges. When a drag continues past the first or last row, the top or
 * bottom padding grows by a third of the drag beyond the touch slop; on release a Scroller
 * animates that padding back. The grid is its own scroll listener: onScroll records the item
 * counts that isAtTop and isAtBottom use, onTouchEvent sets the pulling flags and applies padding,
 * and computeScroll copies the scroller's value into the padding while a spring-back runs. The
 * public setPadding is overridden so that padding set from outside becomes the new resting
 * padding, while the internal helpers call super.setPadding and leave it unchanged.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Scroller;

public class PullGridView extends GridView implements AbsListView.OnScrollListener {
	private boolean topOverscrollEnabled;
	private boolean bottomOverscrollEnabled;

	/**
	 * Pulling flags mark a drag in progress at an edge; springing flags tell computeScroll which
	 * padding the scroller drives.
	 */
	private boolean pullingTop;
	private boolean pullingBottom;
	private boolean springingTop;
	private boolean springingBottom;

	private int firstVisibleItem;
	private int visibleCount;
	private int totalItems;
	private int lastVisibleIndex;
	/**
	 * Resting padding; overscroll is always added on top of these values.
	 */
	private int originalPaddingTop;
	private int originalPaddingBottom;
	private int originalPaddingLeft;
	private int originalPaddingRight;
	private int touchSlop;
	/**
	 * Y position where the current edge pull began; top and bottom pulls share it.
	 */
	private int touchStartY;
	private Scroller scroller;
	private Rect tempRect = new Rect();
	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullGridView(Context context) {
		super(context);
		initView(context);
	}

	public PullGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void applyTopOverscroll(int overscroll) {
		// Calls super.setPadding so the resting values are not overwritten by the overridden
		// setPadding.
		super.setPadding(originalPaddingLeft, originalPaddingTop + (overscroll), originalPaddingRight, originalPaddingBottom);
	}

	private void applyBottomOverscroll(int overscroll) {
		super.setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight, originalPaddingBottom + overscroll);
	}

	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
		topOverscrollEnabled = true;
		bottomOverscrollEnabled = true;
		touchSlop = ViewConfiguration.getTouchSlop();
		scroller = new Scroller(context, new DecelerateInterpolator());
		setOnScrollListener(this);
		setClickable(true);
		originalPaddingLeft = getPaddingLeft();
		originalPaddingRight = getPaddingRight();
		originalPaddingTop = getPaddingTop();
		originalPaddingBottom = getPaddingBottom();
	}

	/**
	 * True only when the first item is showing and the top of the first child has not scrolled
	 * above the grid's top.
	 */
	private boolean isAtTop() {
		if (firstVisibleItem == 0) {
			View firstChild = getChildAt(0);
			return firstChild != null && firstChild != null && firstChild.getTop() >= 0;
		}
		return false;
	}

	private boolean isAtBottom() {
		// True only when the last item is showing and the last child's on-screen rectangle is as
		// tall as the child, meaning no part of it is cut off.
		if (lastVisibleIndex == totalItems - 1) {
			View lastChild = getChildAt(visibleCount - 1);
			return lastChild != null && lastChild.getGlobalVisibleRect(tempRect) && lastChild.getHeight() <= (tempRect.bottom - tempRect.top);
		}

		return false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The scroller's current Y is the extra padding, running from the pulled amount down to 0;
		// once it finishes, both springing flags are cleared.
		if (scroller.computeScrollOffset()) {
			int oy = scroller.getCurrY();
			if (springingTop) {
				applyTopOverscroll(oy);
			} else if (springingBottom) {
				applyBottomOverscroll(oy);
			}
		} else {
			springingTop = false;
			springingBottom = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalItems = totalItemCount;
		// Example: first 6 and 9 visible gives 14, which equals totalItems - 1 when there are 15
		// items.
		lastVisibleIndex = this.firstVisibleItem + this.visibleCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is still passed to super at the end, so normal scrolling and clicks keep
		// working during a pull.
		requestFocusFromTouch();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any spring-back, leaving the padding at its current value.
			scroller.abortAnimation();
			if (topOverscrollEnabled && isAtTop() && !pullingTop) {
				pullingTop = true;
				touchStartY = (int) ev.getY();
			}
			// A bottom pull starts here only when not all items fit on screen.
			if (bottomOverscrollEnabled && isAtBottom() && visibleCount < totalItems && !pullingBottom) {
				pullingBottom = true;
				touchStartY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (pullingTop && topOverscrollEnabled) {
				// A new spring-back starts only when the scroller is idle; the pulling flag is
				// cleared either way.
				if (scroller.isFinished()) {
					int delta = getPaddingTop() - originalPaddingTop;
					// Example: resting top 10 and current top 40 give delta 30, animated from 30
					// to 0 over 200 ms.
					scroller.startScroll(0, delta, 0, -delta, 200);
					springingTop = true;
				}
				pullingTop = false;
			}
			if (pullingBottom && bottomOverscrollEnabled) {
				if (scroller.isFinished()) {
					int delta = getPaddingBottom() - originalPaddingBottom;
					scroller.startScroll(0, delta, 0, -delta, 200);
					springingBottom = true;
				}
				pullingBottom = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			if (topOverscrollEnabled && !pullingTop && isAtTop()) {
				pullingTop = true;
				touchStartY = y;
			}
			if (bottomOverscrollEnabled && !pullingBottom && isAtBottom()) {
				pullingBottom = true;
				touchStartY = y;
			}
			if (pullingTop && topOverscrollEnabled) {
				if (firstVisibleItem == 0) {
					// Example: a 90 px drag gives 30; with a touch slop of 8 the padding grows by
					// 22. Below the slop, break leaves the switch, so the bottom pull is skipped
					// for this event too.
					int overscroll = (y - touchStartY) / 3;
					if (overscroll < touchSlop)
						break;
					overscroll -= touchSlop;
					if(getPaddingTop()>0){
						// Once the top padding is already extended, the first item is kept
						// selected so the grid stays at its start.
						setSelection(0);
					}
					applyTopOverscroll(overscroll > 0 ? overscroll : 0);
				}
			}
			if (pullingBottom && bottomOverscrollEnabled) {
				if (lastVisibleIndex == totalItems - 1) {
					int overscroll = (touchStartY - y) / 3;
					if (overscroll < touchSlop)
						break;

					overscroll -= touchSlop;
					if(getPaddingBottom()>0){
						setSelection(getBottom());
					}
					applyBottomOverscroll(overscroll > 0 ? overscroll : 0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		originalPaddingLeft = left;
		originalPaddingRight = right;
		originalPaddingTop = top;
		originalPaddingBottom = bottom;
	}
}
