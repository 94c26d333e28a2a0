/*
 * Lets the user drag vertically to resize the first child of a vertical layout, with the second
 * child as a footer below it. onSizeChanged takes both children and records the collapsed height
 * and the maximum height. Touch moves change the height by half the finger movement, never below
 * the collapsed height. On release or click a Scroller animates the height, and computeScroll
 * applies each frame and can chain a snap back to the collapsed height.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可上拉下拉的拖动View<br>
 * 该自定义布局中至少需要包含两个子View<br>
 * 拖动时改变第一个子View的高度，第二个子View位于其下方
 *
 */
public class DragView extends LinearLayout  implements View.OnClickListener{


	private int state;
	private View contentView;
	private View footerView;
	private int initialHeight;
	/**
	 * The layout height minus the footer height; setViewHeight drops any larger value.
	 */
	private int maxHeight;
	private int collapsedHeight;
	/**
	 * Float.MAX_VALUE marks that no finger is down, either before the first ACTION_DOWN or after
	 * ACTION_UP.
	 */
	private float lastTouchY = Float.MAX_VALUE;
	private Scroller scroller;
	/**
	 * When set, computeScroll starts an animation back to the collapsed height once the current
	 * scroll ends.
	 */
	private boolean snapPending = false;
	private boolean settlePending = false;
	private FolderMarker listener;
	/**
	 * Compared with the content height during moves; at Integer.MAX_VALUE no height reaches it.
	 */
	private int threshold2 = Integer.MAX_VALUE;
	
	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new BounceInterpolator());
	}

	private void setState(int newState) {
		if (newState != state) {
			this.state = newState;
		}
	}

	/**
	 * The Scroller's y value is used as the height, over 200 ms; for example, 300 to 500 scrolls
	 * by 200. invalidate starts the computeScroll frames.
	 */
	private void animateHeight(int from, int to) {
		if (from != to) {
			scroller.startScroll(0, from, 0, to - from, 200);
			invalidate();
		}
	}

	
	private void setViewHeight(View v, int height) {
		if (height > this.maxHeight) {
			return;
		}

		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.height = height;
		v.setLayoutParams(lp);
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int h = scroller.getCurrY();
			setViewHeight(contentView, h);
			if (state == DRAG_STATE_DOWNWARD || state == DRAGVIEW_STATE_INIT) {
				setState(DRAGVIEW_STATE_INIT);
			}
			postInvalidate();
		} else if (snapPending) {
			scroller = new Scroller(getContext(), new BounceInterpolator());
			animateHeight(contentView.getMeasuredHeight(), collapsedHeight);
			snapPending = false;
		} else if (settlePending) {
			settlePending = false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onClick(View v) {
		this.snapPending = true;
		this.scroller = new Scroller(getContext(), new LinearInterpolator());
		animateHeight(contentView.getMeasuredHeight(), maxHeight);
		
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		return MotionEvent.ACTION_MOVE == action;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (null == contentView) {
			contentView = getChildAt(0);
		}
		if (null == footerView) {
			footerView = getChildAt(1);
		}
		
		if (null == contentView || null == footerView) {
			throw new IllegalArgumentException(
					"DragView must have two children at least!");
		}
		
		this.collapsedHeight = contentView.getMeasuredHeight();
		this.maxHeight = h - footerView.getMeasuredHeight();
		
		this.initialHeight = collapsedHeight;
		setViewHeight(contentView, collapsedHeight);
		setState(DRAGVIEW_STATE_INIT);
		setOnClickListener(this);
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			//设置子控件不允许父控件拦截手势处理
			requestDisallowInterceptTouchEvent(true);
			setState(DRAGVIEW_STATE_INIT);
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			float dy = y - lastTouchY;
			boolean dragging = (Float.MAX_VALUE != lastTouchY);
			requestDisallowInterceptTouchEvent(!dragging);
			lastTouchY = y;

			int currentHeight = contentView.getMeasuredHeight();
			// Finger movement is halved; for example, a 40 px drag down on a 300 px content gives
			// 320.
			int nextHeight = (int) (dy / DIVIDER) + currentHeight;

			if (SCROLLING_UP != state) { // don't update the state field if user
											// release his finger
				if (currentHeight >= threshold2) {
					setState(DRAG_STATE_UPWARD);
				} else {
					setState(DRAG_STATE_DOWNWARD);
				}
			}
			// Before any ACTION_DOWN, dy is measured from Float.MAX_VALUE and is hugely negative,
			// so the current height is kept as the minimum.
			if (dragging) {				
				setViewHeight(contentView, Math.max(collapsedHeight, nextHeight));
			} else {
				setViewHeight(contentView, Math.max(currentHeight,nextHeight));
			}
			break;
		case MotionEvent.ACTION_UP:
			lastTouchY = Float.MAX_VALUE;
			if (DRAG_STATE_UPWARD == state) {
				animateHeight(this.contentView.getMeasuredHeight(),initialHeight);
				setState(SCROLLING_UP);
			} else if (SCROLLING_UP == state) {
				animateHeight(this.contentView.getMeasuredHeight(), initialHeight);
			} else {
				// A release within touch slop of the collapsed height counts as a tap: it expands
				// to maxHeight and then snaps back. Any other release returns to the collapsed
				// height.
				boolean isUp = Math.abs(contentView.getHeight()-collapsedHeight) < ViewConfiguration.getTouchSlop() ;
				if (isUp) {
					snapPending = true;
					this.scroller = new Scroller(getContext(),new LinearInterpolator());
					animateHeight(contentView.getMeasuredHeight(), maxHeight);
				} else {
					animateHeight(contentView.getMeasuredHeight(), collapsedHeight);
				}
			}
			
			settlePending = true;

			break;
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		return true;
	}
	private static final int DRAGVIEW_STATE_INIT = 0x21;
	private static final int DRAG_STATE_DOWNWARD = 0x22;
	private static final int DRAG_STATE_UPWARD = 0x23;
	private static final int SCROLLING_UP = 0x24;
	/**
	 * Finger movement is divided by this value in ACTION_MOVE.
	 */
	private static final int DIVIDER = 2;
	
}
