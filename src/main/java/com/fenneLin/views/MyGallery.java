package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal strip of adapter items with the selected item centred. It scrolls and flings with
 * the finger and always settles with an item in the centre, which becomes the selection. Tapping an
 * item centres and picks it, a long press asks the delete predicate about it. Once an item is shown
 * with setCurrentItem it moves on to the next item every few seconds (rewinding after the last)
 * until stopAutoPlay, pausing while touched.
 */
public class MyGallery extends MyAbsSpinner implements GestureDetector.OnGestureListener {
	/**
	 * Milliseconds between auto-play steps, sent as message 0 to the handler.
	 */
	private static final long AUTO_PLAY_DELAY = 5000L;

	int animationDuration = 400;
	boolean flinging;
	boolean stopFling;
	boolean stopAtEdges;
	int leadingPosition;
	private int spacing;
	private int itemGravity = Gravity.CENTER_VERTICAL;
	/**
	 * 1.0 means unselected items are drawn fully opaque.
	 */
	private float unselectedAlpha = 1.0f;
	private int itemWidth;
	private int itemHeight;
	private int leftMost;
	private int rightMost;
	private int downTouchPosition = -1;
	private boolean touching;
	private boolean autoPlaying;
	private OnItemPredicate deleteListener;
	private final GestureDetector gestureDetector;
	private final GalleryFlingRunnable flingRunnable = new GalleryFlingRunnable(this);
	private final Handler autoPlayHandler = new GalleryHandler(this);

	public MyGallery(Context context) {
		this(context, null);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, this);
		// Long presses must be detected for the delete predicate to be asked.
		gestureDetector.setIsLongpressEnabled(true);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyGallery, defStyle, 0);
			itemGravity = a.getInt(R.styleable.MyGallery_gravity, itemGravity);
			animationDuration = a.getInt(R.styleable.MyGallery_animationDuration, animationDuration);
			spacing = a.getDimensionPixelOffset(R.styleable.MyGallery_spacing, 0);
			unselectedAlpha = a.getFloat(R.styleable.MyGallery_unselectedAlpha, unselectedAlpha);
			a.recycle();
		}
	}

	/**
	 * Layout parameters of the items.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public final void setItemGravity(int gravity) {
		if (itemGravity != gravity) {
			itemGravity = gravity;
			requestLayout();
		}
	}

	public final void setItemSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	/**
	 * The size given to items that come without layout parameters of their own.
	 */
	public final void setItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
		requestLayout();
	}

	public final void setOnItemDeleteListener(OnItemPredicate listener) {
		deleteListener = listener;
	}

	/**
	 * Drops the laid-out items so that the next layout builds them again around the selection.
	 */
	public final void reset() {
		removeAllViewsInLayout();
		recycler.clearScrapViews();
		requestLayout();
		invalidate();
	}

	/**
	 * Lays the items out again around the selection.
	 */
	public final void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Selects the item and starts showing the following items in turn.
	 */
	public final void setCurrentItem(int position) {
		setSelection(position);
		autoPlaying = true;
		scheduleAutoScroll();
	}

	public final void stopAutoPlay() {
		autoPlaying = false;
		autoPlayHandler.removeMessages(0);
	}

	final void scheduleAutoScroll() {
		autoPlayHandler.removeMessages(0);
		// Only one step is pending at a time; nothing is scheduled when play is stopped or there
		// is at most one item.
		if (autoPlaying && itemCount > 1) {
			autoPlayHandler.sendEmptyMessageDelayed(0, AUTO_PLAY_DELAY);
		}
	}

	final boolean isAutoScrollPaused() {
		return touching || flinging;
	}

	/**
	 * Scrolls the next item into the centre.
	 */
	final void showNext() {
		// At the last item nothing scrolls; going back to the start is left to rewind.
		if (itemCount > 0 && selectedPosition < itemCount - 1) {
			// Does nothing if the next item is not laid out as a child.
			scrollToChild(selectedPosition - firstPosition + 1);
		}
	}

	/**
	 * Goes back to the first item without animation.
	 */
	final void rewind() {
		// setSelection only sets the pending position and requests layout, so item 0 appears
		// centred on the next layout, without animation.
		setSelection(0);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// A size of 0 means unset, and that dimension wraps its content.
		if (itemWidth != 0 || itemHeight != 0) {
			return new LayoutParams(itemWidth != 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
					itemHeight != 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Plain ViewGroup.LayoutParams fail this check, so addViewInLayout converts them through
		// generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layout();
	}

	private void layout() {
		if (dataChanged) {
			dataChanged = false;
			// After a restore, the saved position wins, clamped to the last item; otherwise the
			// pending selection is clamped into 0..itemCount-1.
			if (needSync && syncPosition >= 0) {
				setNextSelectedPositionInt(Math.min(syncPosition, itemCount - 1));
			} else if (nextSelectedPosition >= itemCount) {
				setNextSelectedPositionInt(itemCount - 1);
			} else if (nextSelectedPosition < 0 && itemCount > 0) {
				setNextSelectedPositionInt(0);
			}
			needSync = false;
			// Items may have changed, so no laid-out view is reused.
			removeAllViewsInLayout();
		}
		// With no items or no adapter, everything is cleared and nothing is laid out.
		if (itemCount == 0 || adapter == null) {
			resetList();
			return;
		}
		if (nextSelectedPosition >= 0) {
			setSelectedPositionInt(nextSelectedPosition);
		}
		// Keeps the current views for the positions that are laid out again.
		for (int i = 0; i < getChildCount(); i++) {
			recycler.addScrapView(firstPosition + i, getChildAt(i));
		}
		// The old children survive only as scrap; each position is built again from the selection
		// outwards.
		detachAllViewsFromParent();
		rightMost = 0;
		leftMost = 0;
		// Layout always starts with the selected item as the only child, so firstPosition equals
		// selectedPosition.
		firstPosition = selectedPosition;
		View selected = makeAndAddView(selectedPosition, 0, 0, true);
		// Centres the selected item; e.g. width 400, no padding, child 100 wide gives an offset of
		// 200 - 50 = 150.
		int offset = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - selected.getWidth() / 2;
		selected.offsetLeftAndRight(offset);
		// Right first, continuing after the last child; filling left then prepends and lowers
		// firstPosition.
		fillToGalleryRight();
		fillToGalleryLeft();
		// Scrap views not claimed by this pass are discarded.
		recycler.clearScrapViews();
		invalidate();
		// Makes the pending selection equal to the one just laid out.
		setNextSelectedPositionInt(selectedPosition);
		updateSelectedStates();
		checkSelectionChanged();
	}

	private View makeAndAddView(int position, int offset, int x, boolean fromLeft) {
		View child = recycler.getScrapView(position);
		if (child == null) {
			child = adapter.getView(position, null, this);
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// When filling rightwards the child is appended, otherwise it is inserted at index 0, so
		// children stay in position order.
		addViewInLayout(child, fromLeft ? -1 : 0, lp, true);
		// offset is the position relative to the selection, so 0 marks the selected item.
		child.setSelected(offset == 0);
		child.setAlpha(offset == 0 ? 1.0f : unselectedAlpha);
		// Uses the specs stored by onMeasure, minus this view's padding.
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
		child.measure(childWidthSpec, childHeightSpec);
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		int top = childTop(height);
		// x is the left edge when filling rightwards and the right edge when filling leftwards.
		int left = fromLeft ? x : x - width;
		child.layout(left, top, left + width, top + height);
		return child;
	}

	private int childTop(int childHeight) {
		int available = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// Only the vertical bits count; anything other than TOP or BOTTOM is centred.
		switch (itemGravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				return getPaddingTop();
			case Gravity.BOTTOM:
				return getMeasuredHeight() - getPaddingBottom() - childHeight;
			default:
				return getPaddingTop() + (available - childHeight) / 2;
		}
	}

	private void fillToGalleryLeft() {
		View prev = getChildAt(0);
		int position;
		int rightEdge;
		if (prev != null) {
			position = firstPosition - 1;
			rightEdge = prev.getLeft() - spacing;
		} else {
			position = 0;
			rightEdge = getRight() - getLeft() - getPaddingRight();
		}
		// Stops once the left padding edge is covered or item 0 has been placed.
		while (rightEdge > getPaddingLeft() && position >= 0) {
			prev = makeAndAddView(position, position - selectedPosition, rightEdge, false);
			// Each prepended child lowers firstPosition, so child 0 always shows position
			// firstPosition.
			firstPosition = position;
			rightEdge = prev.getLeft() - spacing;
			position--;
		}
	}

	private void fillToGalleryRight() {
		int childCount = getChildCount();
		View prev = getChildAt(childCount - 1);
		int position;
		int leftEdge;
		if (prev != null) {
			// The position right after the last laid-out child.
			position = firstPosition + childCount;
			leftEdge = prev.getRight() + spacing;
		} else {
			position = itemCount - 1;
			firstPosition = position;
			leftEdge = getPaddingLeft();
		}
		int limit = getRight() - getLeft() - getPaddingRight();
		while (leftEdge < limit && position < itemCount) {
			prev = makeAndAddView(position, position - selectedPosition, leftEdge, true);
			leftEdge = prev.getRight() + spacing;
			position++;
		}
	}

	private int centerOfGallery() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
	}

	private static int centerOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Moves the items by deltaX (positive to the right), no further than puts the first or last
	 * item in the centre, then fills the strip in again.
	 */
	final void trackMotionScroll(int deltaX) {
		if (getChildCount() == 0) {
			return;
		}
		boolean toLeft = deltaX < 0;
		int limitedDeltaX = limitedMotionScrollAmount(toLeft, deltaX);
		// Reaching an end stops any running fling.
		if (limitedDeltaX != deltaX) {
			stopFling = true;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(limitedDeltaX);
		}
		detachOffScreenChildren(toLeft);
		if (toLeft) {
			fillToGalleryRight();
		} else {
			fillToGalleryLeft();
		}
		recycler.clearScrapViews();
		setSelectionToCenterChild();
		invalidate();
	}

	private int limitedMotionScrollAmount(boolean toLeft, int deltaX) {
		int extremeItemPosition = toLeft ? itemCount - 1 : 0;
		// If the end item is not laid out, the move is not limited.
		View extremeChild = getChildAt(extremeItemPosition - firstPosition);
		if (extremeChild == null) {
			return deltaX;
		}
		int extremeCenter = centerOfView(extremeChild);
		int galleryCenter = centerOfGallery();
		// The end item is already at or past the centre, so no movement in that direction is
		// allowed.
		if (toLeft ? extremeCenter <= galleryCenter : extremeCenter >= galleryCenter) {
			return 0;
		}
		int centerDifference = galleryCenter - extremeCenter;
		// E.g. centre 200, last item's centre 230, deltaX -50: max(-30, -50) = -30, so the last
		// item stops exactly at the centre.
		return toLeft ? Math.max(centerDifference, deltaX) : Math.min(centerDifference, deltaX);
	}

	private void detachOffScreenChildren(boolean toLeft) {
		int numChildren = getChildCount();
		int start = 0;
		int count = 0;
		if (toLeft) {
			int galleryLeft = getPaddingLeft();
			for (int i = 0; i < numChildren; i++) {
				View child = getChildAt(i);
				// Children wholly left of the padding edge are scrapped; the first still visible
				// one ends the run.
				if (child.getRight() >= galleryLeft) {
					break;
				}
				count++;
				recycler.addScrapView(firstPosition + i, child);
			}
		} else {
			int galleryRight = getWidth() - getPaddingRight();
			for (int i = numChildren - 1; i >= 0; i--) {
				View child = getChildAt(i);
				if (child.getLeft() <= galleryRight) {
					break;
				}
				// start ends as the lowest index of the run cut off at the right end.
				start = i;
				count++;
				recycler.addScrapView(firstPosition + i, child);
			}
		}
		detachViewsFromParent(start, count);
		if (toLeft) {
			// Only detaching on the left shifts which position child 0 shows.
			firstPosition += count;
		}
	}

	private void setSelectionToCenterChild() {
		View selView = getSelectedView();
		if (selView == null) {
			return;
		}
		int galleryCenter = centerOfGallery();
		// The selection changes only once the centre has left the selected view.
		if (selView.getLeft() <= galleryCenter && selView.getRight() >= galleryCenter) {
			return;
		}
		int closestEdgeDistance = Integer.MAX_VALUE;
		int newSelectedChildIndex = 0;
		// The child spanning the centre wins; otherwise the one with an edge nearest the centre
		// does, ties going to the higher index.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getLeft() <= galleryCenter && child.getRight() >= galleryCenter) {
				newSelectedChildIndex = i;
				break;
			}
			int childClosestEdgeDistance = Math.min(Math.abs(child.getLeft() - galleryCenter), Math.abs(child.getRight() - galleryCenter));
			if (childClosestEdgeDistance < closestEdgeDistance) {
				closestEdgeDistance = childClosestEdgeDistance;
				newSelectedChildIndex = i;
			}
		}
		int newPos = firstPosition + newSelectedChildIndex;
		if (newPos != selectedPosition) {
			setSelectedPositionInt(newPos);
			setNextSelectedPositionInt(newPos);
			updateSelectedStates();
		}
	}

	private void updateSelectedStates() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean selected = firstPosition + i == selectedPosition;
			child.setSelected(selected);
			child.setAlpha(selected ? 1.0f : unselectedAlpha);
		}
	}

	/**
	 * Brings the item nearest the centre exactly into it.
	 */
	final void scrollIntoSlots() {
		View selView = getSelectedView();
		if (getChildCount() == 0 || selView == null) {
			return;
		}
		// A positive amount moves the items to the right.
		int scrollAmount = centerOfGallery() - centerOfView(selView);
		if (scrollAmount != 0) {
			flingRunnable.smoothScrollBy(scrollAmount);
		} else {
			// Already centred: finishing now reports the selection and schedules the next
			// auto-play step.
			onFinishedMovement();
		}
	}

	final void onFlingFinished() {
		flinging = false;
		// While the finger is still down, the snap waits for ACTION_UP in onTouchEvent.
		if (!touching) {
			scrollIntoSlots();
		}
	}

	private void onFinishedMovement() {
		checkSelectionChanged();
		invalidate();
		scheduleAutoScroll();
	}

	private boolean scrollToChild(int childPosition) {
		View child = getChildAt(childPosition);
		if (child == null) {
			return false;
		}
		flingRunnable.smoothScrollBy(centerOfGallery() - centerOfView(child));
		return true;
	}

	private int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		// Searches from the top child down, so the topmost hit wins; invisible children are
		// skipped.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstPosition + i;
				}
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Lifting or cancelling ends the touch and snaps to an item, unless a fling is running;
		// the fling snaps when it finishes.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (!flinging) {
				scrollIntoSlots();
			}
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch stops any running fling or snap.
		flingRunnable.stop();
		touching = true;
		downTouchPosition = pointToPosition((int)e.getX(), (int)e.getY());
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		flingRunnable.fling((int)-velocityX);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Once scrolling has started, the parent may not take over the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// distanceX is the previous minus the current x, so it is negated to follow the finger.
		trackMotionScroll(-(int)distanceX);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap counts only if it went down on an item; the pick is reported at once, before the
		// item has scrolled to the centre.
		if (downTouchPosition >= 0) {
			scrollToChild(downTouchPosition - firstPosition);
			performItemPick(downTouchPosition);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (downTouchPosition >= 0 && deleteListener != null) {
			deleteListener.acceptPosition(downTouchPosition);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops pending auto-play steps and the running fling, so neither runs once the view is
		// detached.
		autoPlayHandler.removeMessages(0);
		flingRunnable.stop();
	}
}
