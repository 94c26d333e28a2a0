/*
 * Wraps the view's single child in an OverScrollWarpLayout, under a pull-to-refresh header hidden
 * above the top, and lets a drag that starts at the top or bottom edge move that wrap layout
 * instead of scrolling the view. onInterceptTouchEvent and onTouchEvent share edgeTouched,
 * lastTouchY, pointerId and overScrollDistance: the first claims an edge drag, the second damps
 * it, moves the wrap layout and, on release, springs back or holds the header open while the
 * refresh listener runs. onFinishInflate builds the wrap layout and header, so setters that touch
 * them must come after inflation.
 */
package com.fenneLin.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class OverScrollView extends ScrollView {
	protected OverScrollWarpLayout warpLayout;
	private boolean edgeTouched, customTouchEnabled = true;
	private float lastTouchY;
	/**
	 * overScrollDistance is the damped drag total past an edge: negative when pulled down at the
	 * top, positive when pushed up at the bottom, and 0 when no drag is active.
	 */
	private int pointerId = -1, overScrollDistance,flingOffset;
	private RelativeLayout headerLayout, headerContent;
    private OverScrollDragListener overScrollListener;
    private DataArrivalListener refreshListener;
    private OverScrollListener scrollListener;
    private OverScrollStateListener stateListener;
    private boolean touchActive,scrolledPastEdge,scrollerDisabled;
    private boolean dragEnabled = true;
    /**
     * Both are overwritten in onFinishInflate with dp-based pixel sizes: headerHeight is the pull
     * that arms a refresh, and maxOverScroll caps the drag and sets the header's height.
     */
    private int headerHeight=120,maxOverScroll=1200;
    private boolean refreshOnAttach = true;
    private Animation rotateUpAnimation = null;
    private Animation rotateDownAnimation = null;
    private final int animDuration = 180;
    private final int defaultHeight = 70;
    /**
     * Any state above STATE_NO_REFRESH means refresh handling is on.
     */
    private static final int STATE_NO_REFRESH = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_UP = 3;
    private static final int STATE_RECOVER = 4;
    private String refreshingText = "\u6b63\u5728\u66f4\u65b0\u6570\u636e";
    private String pullText = "\u4e0b\u62c9\u5237\u65b0\u6570\u636e";
    private String releaseText = "\u677e\u624b\u5f00\u59cb\u66f4\u65b0";
    private int refreshState = STATE_NO_REFRESH;
    public OverScrollView(Context context) {
        this(context, null);
    }
    public OverScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
        }else {
        	// Below SDK level 9 the support library sets the mode, in place of View's
        	// setOverScrollMode.
        	android.support.v4.view.ViewCompat.setOverScrollMode(this, android.support.v4.view.ViewCompat.OVER_SCROLL_NEVER);
        }
    }
    private boolean isAtEdge() {
    	return isAtTop()||isAtBottom();
    }
    private boolean isAtTop() {
    	return getScrollY()==0;
    }
    /**
     * With fill-viewport set, content shorter than the view makes this equality hold at scroll 0,
     * so such content counts as both top and bottom.
     */
    private boolean isAtBottom() {
    	return getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == warpLayout.getHeight();
    }
    public final void disableAutoRefresh(){
    	refreshOnAttach = false;
    }
    /**
     * Acts only on a change of state, so repeated calls during a drag don't restart the arrow
     * animation. In the header, the first child is shown only while refreshing, the second is the
     * status TextView and the third is the arrow ImageView.
     */
    public final void setRefreshState(int state) {
		if (refreshState!=state) {
			refreshState = state;
			if (refreshState == STATE_REFRESHING) {
				// Holds the wrap layout at -headerHeight so the header stays in view while the
				// listener works.
				warpLayout.scrollToY(-headerHeight);
				headerContent.getChildAt(0).setVisibility(View.VISIBLE);
				((TextView) headerContent.getChildAt(1)).setText(refreshingText);
				ImageView header = (ImageView) headerContent.getChildAt(2);
				header.clearAnimation();
				header.setVisibility(View.GONE);
				if(refreshListener!=null)
					refreshListener.onRefresh();
			} else if (refreshState == STATE_PULL_UP) {
				((TextView) headerContent.getChildAt(1)).setText(releaseText);
				((ImageView) headerContent.getChildAt(2)).startAnimation(rotateUpAnimation);
			} else if(refreshState == STATE_PULL) {
				headerContent.getChildAt(0).setVisibility(View.INVISIBLE);
				((TextView) headerContent.getChildAt(1)).setText(pullText);
				((ImageView) headerContent.getChildAt(2)).startAnimation(rotateDownAnimation);
			} else if(refreshState == STATE_RECOVER) {
				warpLayout.scrollToTop();
				headerContent.getChildAt(0).setVisibility(View.INVISIBLE);
				((TextView) headerContent.getChildAt(1)).setText(pullText);
				((ImageView) headerContent.getChildAt(2)).setVisibility(View.VISIBLE);
			}
		}
	}
    public final void setScrollListener(OverScrollListener l){
    	scrollListener = l;
    }
    /**
     * Without this, refreshState stays at STATE_NO_REFRESH, the header stays gone and a release
     * only springs back.
     */
    public final void setRefreshListener(DataArrivalListener l) {
    	this.refreshListener = l;
    	this.refreshState = STATE_PULL;
    	headerLayout.setVisibility(View.VISIBLE);
    }
    public final void setOverScrollListener(OverScrollDragListener l) {
    	this.overScrollListener= l;
    	warpLayout.setListener(overScrollListener);
    }
    public final void setPullText(String txt){
    	pullText = txt;
    }
    public final void enableCustomTouch(){
    	customTouchEnabled = true;
    }
    @Override
    public void computeScroll() {
    	if(!scrollerDisabled)
    		super.computeScroll();
    }
    @Override
    public void fling(int velocityY) {
    	// Keeps a bounce distance proportional to the fling: a velocity of 4000 px/s gives
    	// 4000*50/2000 = 100 px, which onOverScrolled uses when the fling hits an edge.
    	flingOffset = velocityY*50/2000;
    	super.fling(velocityY);
    }
    @Override
	protected void onAttachedToWindow() {
    	try{
    		super.onAttachedToWindow();
        	// AutoRefreshTask is posted with this view only after a refresh listener is set and
        	// unless disableAutoRefresh was called first.
        	if(refreshOnAttach&&refreshState>STATE_NO_REFRESH)
        		postDelayed(new AutoRefreshTask(OverScrollView.this), 500);
    	}catch(Exception e){
    		
    	}
	}
	@Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// Makes the wrap layout at least as tall as the view, which the equality in isAtBottom
    	// needs for short content.
    	setFillViewport(true);
    	if (warpLayout == null) {
            View child = getChildAt(0);
            warpLayout = new OverScrollWarpLayout(getContext());
            removeAllViews();
            rotateDownAnimation = new RotateAnimation(-180, 0,RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateDownAnimation.setDuration(animDuration);
            rotateDownAnimation.setFillAfter(true);
            rotateUpAnimation = new RotateAnimation(0, -180,RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateUpAnimation.setDuration(animDuration);
            rotateUpAnimation.setFillAfter(true);
            headerHeight = AppUtils.dpToPx(defaultHeight);
            maxOverScroll = AppUtils.dpToPx(200);
            headerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.main_header, null);
            headerContent = (RelativeLayout)headerLayout.getChildAt(0);
            ((TextView) headerContent.getChildAt(1)).setTextColor(SkinManager.getInstance().colors[3].iValue);
            // The header is maxOverScroll tall with a top margin of -maxOverScroll, so it sits
            // wholly above the child; scrolling the wrap layout to a negative Y reveals its lower
            // part.
            warpLayout.addView(headerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, maxOverScroll));
            // LinearLayout converts the FrameLayout params passed to addView into its own type,
            // which is why this cast holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            lp.topMargin = -maxOverScroll;
            headerLayout.setLayoutParams(lp);
            headerLayout.setVisibility(View.GONE);
            warpLayout.addView(child);
            addView(warpLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }
    }
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!customTouchEnabled){
			return super.onInterceptTouchEvent(ev);
		}else{
			boolean intercepted = false;
	        switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	    		if (isAtEdge()) {
	    			edgeTouched = true;
	    			lastTouchY = (int) ev.getY();
	    			pointerId = ev.getPointerId(0);
	    		}else
	    			edgeTouched = false;
	    		break;
	    	case MotionEvent.ACTION_MOVE:{
	    		// Once a press that began at an edge has moved more than 20 px, the gesture is
	    		// taken from the children so onTouchEvent handles the rest.
	    		if(edgeTouched && Math.abs(ev.getY() - lastTouchY) > 20)
					return true;
	    		break;
	    	}
	    	case MotionEvent.ACTION_CANCEL:
	    		if (edgeTouched)
	    			edgeTouched = false;
	    	}
	    	try {
	    		intercepted = super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
			}
			return intercepted;
		}
	}
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if(dragEnabled&&!scrolledPastEdge&&scrollY!=0)
			scrolledPastEdge = true;
		// A fling with no finger down that hits a limit shifts the wrap layout by flingOffset and
		// animates it back to 0; clearing the offset stops a second clamp from bouncing again.
		if(clampedY&&!touchActive&&scrolledPastEdge){
			warpLayout.smoothScrollBy(0,flingOffset);   
	        warpLayout.scrollToTop();
	        flingOffset= 0;
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(scrollListener!=null&&overScrollDistance==0)
			scrollListener.onScroll(t);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touched = false;
		// Stays true for the whole gesture so onOverScrolled never bounces under the finger.
		touchActive = true;
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			if(stateListener!=null){
				OverScrollStateListener listener = stateListener;
			}
			touchActive = false;
		}
		if(!customTouchEnabled){
			touched = super.onTouchEvent(event);
		}else if(!isAtEdge()){
			lastTouchY = (int) event.getY();
			touched = super.onTouchEvent(event);
		}else{
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				pointerId = event.getPointerId(0);
				lastTouchY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!edgeTouched)
					break;
				final int pointerIndex = event.findPointerIndex(pointerId);
				if (pointerIndex == -1)
					break;
				final float y = event.getY(pointerIndex);
				// dy is positive when the finger moves up.
				int dy = (int) (lastTouchY - y);
				lastTouchY = y;
				if (Math.abs(overScrollDistance) >= maxOverScroll && overScrollDistance * dy > 0)	// 超过最大 overscroll 了
					dy = 0;
				if (overScrollDistance * (overScrollDistance + dy) < 0) {	// 跨越了 0点 的话，直接 rebound
					warpLayout.scrollToTop();
					overScrollDistance = 0;
					break;
				}
				if (!isAtBottom() && overScrollDistance > 0 || !isAtTop() && overScrollDistance < 0) {
					// 不在边界的滑动，reset warpLayout
					warpLayout.scrollToTop();
					overScrollDistance = 0;
					break;
				} else {
					if (overScrollDistance * dy > 0)	// 增加皮筋阻力
						dy *= 0.5f;
					// At the top, a first 40 px pull gives dy = -40 * 0.25 = -10; the next 40 px
					// goes further out and is halved to -20, for a total of -30.
					if(overScrollDistance==0)
						dy *= 0.25f;
				}
				if (overScrollDistance == 0 && dy == 0)
					break;
				if(Math.abs(dy)>20)
					dy = (dy>0)?20:-20;
				overScrollDistance += dy;
				// An upward push at the top is a normal scroll, so the distance is dropped and the
				// event falls through to super; the next check does the same for a downward pull
				// at the bottom.
				if(isAtTop()&&overScrollDistance>0&&!isAtBottom()){
					overScrollDistance = 0;
					break;
				}
				if(isAtBottom()&&overScrollDistance<0&&!isAtTop()){
					overScrollDistance = 0;
					break;
				}
				// Only the wrap layout moves; the returns below skip super.onTouchEvent, so the
				// ScrollView itself stays put.
				warpLayout.smoothScrollBy(0, dy);
				if(stateListener!=null){
					OverScrollStateListener listener = stateListener;
					int distance = overScrollDistance;
				}
				// With a 140 px headerHeight, a distance of -150 at the top arms a refresh
				// (STATE_PULL_UP), while -100 shows the pull state.
				if(refreshState>STATE_NO_REFRESH&&refreshState!=STATE_REFRESHING){
					if(overScrollDistance<0){
						if(overScrollDistance<-headerHeight&&isAtTop()){
							setRefreshState(STATE_PULL_UP);
							return true;
						}
						setRefreshState(STATE_PULL);
						return true;
					}else if(overScrollDistance>headerHeight&&isAtBottom()){
						return true;
					}
				}
				return true;
			case MotionEvent.ACTION_POINTER_DOWN: {
				final int index = event.getActionIndex();
				lastTouchY = (int) event.getY(index);
				pointerId = event.getPointerId(index);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// The local holds the index of the lifted pointer, not its id; if the tracked
				// pointer was lifted, tracking moves to the other of the first two pointers.
				final int pointerId = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (event.getPointerId(pointerId) == this.pointerId) {
					final int newIndex = (pointerId == 0) ? 1 : 0;
					lastTouchY = (int) event.getY(newIndex);
					this.pointerId = event.getPointerId(newIndex);
				}
				if (this.pointerId != MotionEvent.INVALID_POINTER_ID)
					lastTouchY = (int) event.getY(event.findPointerIndex(this.pointerId));
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, a running refresh stays held open, a pull past headerHeight at the
				// top starts one, a shorter pull recovers the header, and a bottom over-scroll
				// springs back to 0.
				if(refreshState>STATE_NO_REFRESH){
					if(refreshState==STATE_REFRESHING){
						warpLayout.scrollToY(-headerHeight);
					}else if(overScrollDistance<0){
						if(overScrollDistance<-headerHeight&&isAtTop()){
							setRefreshState(STATE_REFRESHING);
						}else{
							setRefreshState(STATE_RECOVER);
						}
					}else{
						warpLayout.scrollToTop();
					}
				}else{
					warpLayout.scrollToTop();
				}
				overScrollDistance = 0;
				edgeTouched = false;
				pointerId = -1;
				break;
			}
			try {
				touched = super.onTouchEvent(event);
			} catch (Exception e) {
			}
		}
        return touched;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
