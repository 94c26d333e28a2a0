/*
 * Hosts one content view just outside one edge of a LinearLayout, hidden by a negative margin on
 * the top, bottom, left or right side, and reveals or hides it by scrolling the whole layout.
 * setContent or showContent measures the content, places it and scrolls so it is revealed.
 * onInterceptTouchEvent uses raw finger deltas, the touch slop, the drag angle and the provider's
 * target view to decide whether to take over a drag. onTouchEvent then follows the finger at half
 * speed, and on release settle() animates to open or closed through the Scroller that
 * computeScroll drives. Open and closed changes are posted as Messages to a StateHandler, while
 * restOffset and currentOffset hold the scroll position along the active axis.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Implements OnTouchListener only so the content's own views can report touches into touchBlocked.
 */
public class ScrollableLinearLayout extends LinearLayout implements View.OnTouchListener
{
	/**
	 * Side the content comes from, which fixes the sign of every offset: TOP and LEFT reveal at
	 * negative scroll values, BOTTOM and RIGHT at positive ones.
	 */
	private static final int DIRECTION_TOP = 10;
	private static final int DIRECTION_BOTTOM = 11;
	private static final int DIRECTION_RIGHT = 12;
	private static final int DIRECTION_LEFT = 13;
	
	/**
	 * How a closed horizontal drag may start: EDGE_NONE never, EDGE_ANYWHERE from any point,
	 * EDGE_MARGIN only within edgeSize of the content's side.
	 */
	private static final int EDGE_NONE = 0;
	private static final int EDGE_ANYWHERE = 1;
	private static final int EDGE_MARGIN = 2;
	
	/**
	 * Message.what values sent by postState.
	 */
	private static final int STATE_OPEN = 1;
	private static final int STATE_CLOSED = 0;
	
	/**
	 * Ways settle() can finish; onTouchEvent uses settleMode, while setOpen picks BOUNCE to open
	 * or FAKE to close.
	 */
	private static final int SETTLE_SMOOTH = 1;
	private static final int SETTLE_BOUNCE = 2;
	private static final int SETTLE_FAKE = 3;
	
	private Scroller scroller;
	private View content;
	private LayoutInflater inflater;
	private boolean open;
	private StateHandler handler;
	/**
	 * restOffset is the scroll position the layout rests at (0 closed, plus or minus contentSize
	 * open); currentOffset is the live position during a drag or the target of the last settle.
	 */
	private int restOffset,currentOffset;
	/**
	 * Local coordinates of the last down, used for the drag offset in onTouchEvent; downRawX and
	 * downRawY hold screen coordinates for the slop and angle tests.
	 */
	private float downY = 0,downX = 0;
	private int duration;
	private int downRawY,downRawX,touchSlop;
	/**
	 * contentSize is the content's extent along the axis, maxScroll caps how far a drag may
	 * scroll, and overscroll is the extra pixels added past the resting positions.
	 */
	private int contentSize,maxScroll,overscroll = 0;
	/**
	 * snapNear and snapFar are pixel thresholds read by settle and notifyRelease; edgeSize is the
	 * EDGE_MARGIN band in pixels.
	 */
	private int snapNear, snapFar,edgeSize;
	/**
	 * Stays true from the down until the finger leaves the touch slop, so a tap never settles.
	 */
	private boolean tapPending;
	/**
	 * Overscroll fraction kept until a non-zero contentSize lets applyRatio turn it into pixels.
	 */
	private double ratio = 0;
	private int direction = DIRECTION_TOP;
	/**
	 * In margin mode the content is hidden by a negative margin and touch handling runs; otherwise
	 * setContentSize lays it out inline and the touch methods do nothing.
	 */
	private boolean marginMode = true;
	/**
	 * Set by onTouch when a content view receives a touch, which stops onInterceptTouchEvent from
	 * taking that gesture.
	 */
	private boolean touchBlocked = false;
	private TouchGate touchGate;
	/**
	 * When true, touches on the content leave touchBlocked false, so drags starting on it can
	 * still be intercepted.
	 */
	private boolean blockTouch = false;
	private boolean measureOnAttach = true;
	private boolean scrollEnabled = true;
	private int settleMode = SETTLE_SMOOTH;
	/**
	 * Stored so setContentSize and showContent can recompute thresholds; the default 1 counts as
	 * invalid and leaves the thresholds unchanged.
	 */
	private double nearRatio = 1,farRatio = 1;
	/**
	 * Angle limits: a horizontal drag is dropped when |dy|/|dx| exceeds 1, a vertical one when it
	 * falls below 0.8.
	 */
	private double horizontalRatio=1,verticalRatio=0.8;
	private int edgeMode = EDGE_ANYWHERE;
	/**
	 * Supplies the view whose scroll position decides whether a closed layout may intercept a
	 * drag.
	 */
	ListViewProvider contentSource;
	/**
	 * Set by setOpen; while either flag is true both interception and onTouchEvent ignore
	 * gestures.
	 */
	boolean collapsing;
	boolean expanding;
	
	public ScrollableLinearLayout(Context context)
	{
		super(context);
		init(context);
	}
	
	public ScrollableLinearLayout(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * With a known contentSize, a ratio strictly between 0 and 1 becomes overscroll pixels, for
	 * example 300 * 0.1 = 30; ratios outside that range are ignored. Before the content is sized,
	 * the ratio is only stored.
	 */
	private void applyRatio(double ratio)
	{
		if (contentSize != 0)
		{
			if (0 < ratio && ratio < 1)
			{
				overscroll = (int)((contentSize*ratio));
			}
		}
		else
			this.ratio = ratio;
	}
	
	/**
	 * The optional trailing argument overrides the default duration; the Scroller only computes
	 * positions, which computeScroll applies frame by frame.
	 */
	private void smoothScroll(int startX,int startY,int dx,int dy,int... durationArray)
	{
		int duration = this.duration;
		if (durationArray.length>0)
		{
			duration = durationArray[0];
		}
		scroller.startScroll(startX, startY, dx, dy,duration);
	}
	
	/**
	 * A delay greater than 0 only chooses the delayed send; the wait used is always the duration
	 * field. obj carries the Boolean given by the caller.
	 */
	private void postState(final int state,final Object obj,int delay)
	{
		Message msg = Message.obtain();
		msg.what = state;
		msg.obj = obj;
		if(delay>0) handler.sendMessageDelayed(msg, (long)duration);
		else handler.sendMessage(msg);
	}
	
	
	/**
	 * Default animation length is 200 ms; edgeSize converts 40 dp to pixels, for example 80 px at
	 * density 2.
	 */
	private void init(Context context)
	{
		inflater = LayoutInflater.from(context);
		scroller = new Scroller(context);
		handler = new StateHandler(this);
		duration = 200;
		open = false;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Measures the content before it is attached here, so its size along the axis can place it
	 * off-screen; a child without layout params is measured as match-parent width and wrap-content
	 * height.
	 */
	private void measureChild(View child,boolean followParent)
	{
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthMS=0,heightMS=0;
		NinePatchDrawable background = null;
		if (null == lp)
		{
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			widthMS = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		}
		else
		{
			// Once this layout has a width, the child gets exactly that width minus horizontal
			// padding; before the first layout the width spec comes from an empty parent spec.
			if(ScrollableLinearLayout.this.getWidth()<=0)
				widthMS = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
			else
				widthMS  = MeasureSpec.makeMeasureSpec(ScrollableLinearLayout.this.getWidth() - ScrollableLinearLayout.this.getPaddingLeft() - ScrollableLinearLayout.this.getPaddingRight(), MeasureSpec.EXACTLY);
			if (followParent)
			{
				// followParent forces wrap-content height, so the next check measures the child at
				// its natural height.
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		if (lp.height>0) heightMS = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		else
		{
			// a nine-patch background would force its own minimum height, so measure without it
			if (child.getBackground() instanceof NinePatchDrawable)
			{
				NinePatchDrawable d = (NinePatchDrawable) child.getBackground();
				background = d;
				child.setBackgroundDrawable(null);
			}
			heightMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthMS,heightMS);
		// The nine-patch goes back on the child after measuring, scaled to the display density
		// when the context is an Activity; if it reports padding, that padding is copied onto the
		// child.
		if (null!=background)
		{
			Rect padding = new Rect();
			if (getContext() instanceof Activity)
			{
				DisplayMetrics metrics = new DisplayMetrics();
				(((Activity)getContext()).getWindowManager().getDefaultDisplay()).getMetrics(metrics);
				background.setTargetDensity(metrics);
			}
			if(background.getPadding(padding))
			{
				child.setBackgroundDrawable(background);
				child.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			}
			else child.setBackgroundDrawable(background);
		}
	}
	
	private void scrollIfEnabled(int x,int y)
	{
		if (scrollEnabled) scrollTo(x, y);
	}
	
	/**
	 * Registers this listener on the view and every descendant, so a touch anywhere inside the
	 * content reaches onTouch.
	 */
	private void setTouchListenerRecursive(View view)
	{
		view.setOnTouchListener(this);
		if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;
			int childCount = vg.getChildCount();
			for (int i=0;i<childCount;i++)
			{ 
				View child = vg.getChildAt(i);
				if (child instanceof ViewGroup)
				{
					setTouchListenerRecursive(child);
				}
				else child.setOnTouchListener(this);
			}
		}
	}
	
	/**
	 * True when the distance points toward revealing the content: positive for TOP and LEFT,
	 * negative for BOTTOM and RIGHT. For example, a 50 px downward move pulls a TOP layout but not
	 * a BOTTOM one.
	 */
	private boolean canPull(int distance)
	{
		boolean pull = false;
		if (DIRECTION_TOP == direction || DIRECTION_LEFT == direction)
		{
			if (distance>0) pull = true;
		}
		else if (DIRECTION_BOTTOM == direction || DIRECTION_RIGHT == direction)
		{
			if (distance<0) pull = true;
		}
		return pull;
	}
	
	/**
	 * Stops any running animation, picks the final position from currentOffset, starts the
	 * animation toward it, then records the new state and posts it.
	 */
	private void settle(int flow)
	{
		scroller.forceFinished(true);
		boolean open = false;
		int from=currentOffset;
		if (DIRECTION_TOP == direction || DIRECTION_BOTTOM == direction)
		{
			int neg;
			if(DIRECTION_BOTTOM == direction) neg = 1;
			else neg = -1;
			switch (flow)
			{
			case SETTLE_SMOOTH:
				// Example with contentSize 300 and the default snapNear 200, snapFar 100: a closed
				// layout dragged to -250 opens, and one dragged to -150 falls back closed. The
				// second test closes an open layout only when |from| lies above snapNear but not
				// beyond contentSize - snapFar. With the defaults both bounds are 200, so only the
				// first test closes.
				if (Math.abs(from)<=snapNear)
				{
					open = false;
					// Closing targets neg*overscroll, so with bounce a TOP layout rests at
					// -overscroll rather than 0.
					smoothScroll(0, from,0,-from+neg*overscroll);
					restOffset = 0;
				}
				else if(this.open && Math.abs(from)<=contentSize-snapFar)
				{
					open = false;
					smoothScroll(0, from,0,-from+neg*overscroll);
					restOffset = 0;
				}
				else
				{
					open = true;
					// TOP example: neg = -1, contentSize 300, from -120 gives dy = -(300 - 120) =
					// -180, ending at -300.
					smoothScroll(0, from,0,neg*(contentSize-neg*from));
					restOffset = neg*contentSize;
				}
				break;
			case SETTLE_BOUNCE:
				open = true;
				smoothScroll(0, from,0,neg*(contentSize-neg*from));
				restOffset = neg*contentSize;
				break;
			case SETTLE_FAKE:
				open = false;
				// The vertical FAKE close jumps at once with scrollBy; the horizontal FAKE branch
				// animates.
				scrollBy(0, -from+neg*overscroll);
				restOffset = 0;
				break;
			default:
				break;
			}
		}
		else if (DIRECTION_RIGHT == direction || DIRECTION_LEFT == direction)
		{
			int yNeg = 1;
			if (DIRECTION_RIGHT == direction) yNeg = 1;
			else yNeg = -1;
			switch (flow)
			{
			case SETTLE_SMOOTH:
				if (Math.abs(from)<=snapNear)
				{
					open = false;
					smoothScroll(from, 0,-from+yNeg*overscroll,0);
					restOffset = 0;
				}
				else if(this.open && Math.abs(from)<=contentSize-snapFar)
				{
					open = false;
					smoothScroll(from, 0,-from+yNeg*overscroll,0);
					restOffset = 0;
				}
				else
				{
					open = true;
					smoothScroll(from, 0,yNeg*(contentSize-yNeg*from),0);
					restOffset = yNeg*contentSize;
				}
				break;
			case SETTLE_BOUNCE:
				open = true;
				smoothScroll(from, 0,yNeg*(contentSize-yNeg*from),0);
				restOffset = yNeg*contentSize;
				break;
			case SETTLE_FAKE:
				open = false;
				smoothScroll(from, 0,-from+yNeg*overscroll,0);
				restOffset = 0;
				break;
			default:
				break;
			}
		}
		// currentOffset moves to the target now, before the animation ends, so the next drag is
		// measured from the final position.
		currentOffset = restOffset;
		// The Boolean is true only when the state actually changes; the message waits duration,
		// the same default length as the animation.
		if (open) postState(STATE_OPEN,(Boolean)(this.open^open),duration);
		else postState(STATE_CLOSED,(Boolean)(this.open^open),duration);
		this.open = open;
		invalidate();
	}
	
	/**
	 * Also stops the Scroller, so a call during a move halts any settle animation still running.
	 */
	private void notifyRelease()
	{
		scroller.forceFinished(true);
		int from=currentOffset;
		boolean release = false;
		if (DIRECTION_TOP == direction || DIRECTION_BOTTOM == direction)
		{
			if (Math.abs(from)>snapNear)
			{
				// release is true under exactly the same conditions in which settle(SETTLE_SMOOTH)
				// would leave the layout open.
				if (!this.open || Math.abs(from)>contentSize-snapFar) release = true;
			}
		}
		else if (DIRECTION_RIGHT == direction || DIRECTION_LEFT == direction)
		{
			if (Math.abs(from)>snapNear)
			{
				if (!this.open || Math.abs(from)>contentSize-snapFar) release = true;
			}
		}
		if (release)
		{
			boolean open = this.open;
			if (contentSource != null)
			{
				ListViewProvider source = contentSource;
			}
		}
		else
		{
			boolean open = this.open;
			if (contentSource != null)
			{
				ListViewProvider source = contentSource;
			}
		}
	}
	
	/**
	 * Reads the measured height or width along the direction's axis, so it is meaningful only
	 * after the content has been measured.
	 */
	public final int getContentMeasure()
	{
		int measure = 0;
		if (DIRECTION_TOP == direction || DIRECTION_BOTTOM == direction)
			measure = content.getMeasuredHeight();
		else if (DIRECTION_RIGHT == direction || DIRECTION_LEFT == direction)
			measure = content.getMeasuredWidth();
		return measure;
	}
	
	/**
	 * Both ratios in (0,1) set both thresholds; if only one is valid, the other threshold is
	 * contentSize minus it; if neither is valid, the thresholds stay as they were.
	 */
	public final void setSnapRatios(double snapNearRatio,double snapFarRatio)
	{
		nearRatio = snapNearRatio;
		farRatio = snapFarRatio;
		boolean isNearValid = (0<snapNearRatio && snapNearRatio<1);
		boolean isFarValid = (0<snapFarRatio && snapFarRatio<1);
		boolean nearFarOut = ((0>=snapNearRatio || snapNearRatio>=1) && (0>=snapFarRatio || snapFarRatio>=1));
		boolean nearValid = (0<snapNearRatio && snapNearRatio<1 && (0>=snapFarRatio || snapFarRatio>=1));
		boolean farValid = ((0>=snapNearRatio || snapNearRatio>=1) && (0<snapFarRatio && snapFarRatio<1));
		// 1: both ratios valid, 2: none valid, 3: only near valid, 4: only far valid
		int whichValid = -1;
		if (isNearValid && isFarValid)
		{
			whichValid = 1;
		}
		else if (nearFarOut)
		{
			whichValid = 2;
		}
		else if (nearValid)
		{
			whichValid = 3;
		}
		else if (farValid)
		{
			whichValid = 4;
		}
		// Example with contentSize 300: (0.3, 0.2) gives snapNear 90 and snapFar 60, and (0.5, 2)
		// gives 150 and 150.
		switch (whichValid)
		{
		case 1:
			snapNear = (int) (contentSize*snapNearRatio);
			snapFar = (int) (contentSize*snapFarRatio);
			break;
		case 3:
			snapNear = (int) (contentSize*snapNearRatio);
			snapFar = contentSize-snapNear;
			break;
		case 4:
			snapFar = (int) (contentSize*snapFarRatio);
			snapNear = contentSize-snapFar;
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Does nothing until setContent has run; otherwise resizes the content along its axis and
	 * recomputes maxScroll and the snap thresholds from the stored ratios.
	 */
	public final void setContentSize(int size)
	{
		if (content != null)
		{
			int scrollX = 0,scrollY = 0,rest = 0;
			contentSize = size;
			maxScroll = size;
			setSnapRatios(nearRatio, farRatio);
			// Inline layout: the side margin is cleared and the layout scrolls back to 0, since
			// the content now sits inside the normal flow.
			if (!marginMode)
			{
				LinearLayout.LayoutParams lp = (LayoutParams) content.getLayoutParams();
				// A size of 0 keeps the current lp.height as the new extent.
				if (0 == size) size = lp.height;
				if (DIRECTION_TOP == direction)
				{
					lp.topMargin = 0;
					rest=0;
					scrollX=0;
					scrollY=0;
					lp.height = size;
				}
				else if (DIRECTION_BOTTOM == direction)
				{
					lp.bottomMargin = 0;
					rest=0;
					scrollX=0;
					scrollY=0;
					lp.height = size;
				}
				else if (DIRECTION_RIGHT == direction)
				{
					lp.rightMargin = 0;
					rest=0;
					scrollX=0;
					scrollY=0;
					lp.width = size;
				}
				else if (DIRECTION_LEFT == direction)
				{
					lp.leftMargin = 0;
					rest=0;
					scrollX=0;
					scrollY=0;
					lp.width = size;
				}
				requestLayout();
				scrollTo(scrollX, scrollY);
			}
			else
			{
				LinearLayout.LayoutParams lp = (LayoutParams) content.getLayoutParams();
				if (DIRECTION_TOP == direction)
				{
					lp.height = size;
					lp.topMargin = -size;
					rest=-contentSize;
					scrollX=0;
					scrollY=rest;
				}
				else if (DIRECTION_BOTTOM == direction)
				{
					lp.height = size;
					lp.bottomMargin = -size;
					rest=contentSize;
					scrollX=0;
					scrollY=rest;
				}
				else if (DIRECTION_RIGHT == direction)
				{
					lp.width = size;
					lp.rightMargin = -size;
					rest=contentSize;
					scrollX=rest;
					scrollY=0;
				}
				else if (DIRECTION_LEFT == direction)
				{
					lp.width = size;
					lp.leftMargin = -size;
					rest=-contentSize;
					scrollX=rest;
					scrollY=0;
				}
				requestLayout();
				// Only an open layout is scrolled to the new resting position; a closed one keeps
				// its scroll.
				if (this.open)
				{
					restOffset=rest;
					scrollTo(scrollX, scrollY);
				}
			}
		}
	}
	
	/**
	 * Pixel thresholds are accepted only when smaller than contentSize; otherwise each old value
	 * is kept.
	 */
	public final void setSnapThresholds(int near,int far)
	{
		if(contentSize>near)snapNear = near;
		if(contentSize>far)snapFar = far;
	}
	
	/**
	 * Measures the view, moves it into this layout hidden behind a negative margin equal to its
	 * size, and scrolls by that size so it starts revealed, with STATE_OPEN posted at once.
	 */
	public final void setContent(View view)
	{
		content = view;
		if (measureOnAttach) measureChild(content, false);
		// Needed for touchBlocked: every view in the content reports its touches to onTouch.
		setTouchListenerRecursive(content);
		int scrollX=0,scrollY=0,rest=0;
		maxScroll = contentSize = getContentMeasure();
		// Default thresholds: contentSize 300 gives snapNear 200 and snapFar 100.
		snapNear = (int) (2*(double)contentSize/3);
		snapFar = contentSize - snapNear;
		
		// An overscroll already set, for example by enableBounce, is kept.
		if (0 == overscroll) applyRatio(ratio);

		// addView rejects a view that still has a parent, so the view is detached first.
		if (content.getParent() != null)((ViewGroup)content.getParent()).removeView(content);
		// TOP and LEFT content goes in at index 0 so it precedes the other children; BOTTOM and
		// RIGHT content is appended after them.
		if (DIRECTION_TOP == direction)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, contentSize);
			lp.topMargin = -contentSize;
			lp.leftMargin = 0;
			ScrollableLinearLayout.this.addView(content,  0, lp);
			rest=-contentSize;
			scrollX=0;
			scrollY=rest;
		}
		else if (DIRECTION_BOTTOM == direction)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, contentSize);
			lp.gravity = Gravity.BOTTOM;
			lp.bottomMargin = -contentSize;
			lp.leftMargin = 0;
			ScrollableLinearLayout.this.addView(content,  lp);
			rest=contentSize;
			scrollX=0;
			scrollY=rest;
		}
		else if (DIRECTION_RIGHT == direction)
		{
			LayoutParams lp = new LayoutParams(contentSize,LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.RIGHT;
			lp.rightMargin = -contentSize;
			lp.topMargin = 0;
			ScrollableLinearLayout.this.addView(content,  lp);
			rest=contentSize;
			scrollX=rest;
			scrollY=0;
		}
		else if (DIRECTION_LEFT == direction)
		{
			LayoutParams lp = new LayoutParams(contentSize,LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT;
			lp.leftMargin = -contentSize;
			lp.topMargin = 0;
			ScrollableLinearLayout.this.addView(content,  0,lp);
			rest=-contentSize;
			scrollX=rest;
			scrollY=0;
		}
		ScrollableLinearLayout.this.requestLayout();
		open = true;
		restOffset = rest;
		currentOffset = rest;
		scrollTo(scrollX, scrollY);
		postState(STATE_OPEN, (Boolean)true,0);
	}
	
	public final void setListViewProvider(ListViewProvider contentSource)
	{
		this.contentSource = contentSource;
		
	}
	
	/**
	 * Remeasures at wrap-content height and places the content as setContent does; without smooth,
	 * only the placement changes and the open state and scroll stay as they were.
	 */
	public final void showContent(boolean smooth)
	{
		measureChild(content, true);
		int scrollX=0,scrollY=0,rest=0;
		maxScroll = contentSize = getContentMeasure();
		setSnapRatios(nearRatio, farRatio);
		
		if (0 == overscroll) applyRatio(ratio);

		if (content.getParent() != null)((ViewGroup)content.getParent()).removeView(content);
		if (DIRECTION_TOP == direction)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, contentSize);
			lp.topMargin = -contentSize;
			lp.leftMargin = 0;
			ScrollableLinearLayout.this.addView(content,  0, lp);
			rest=-contentSize;
			scrollX=0;
			scrollY=rest;
		}
		else if (DIRECTION_BOTTOM == direction)
		{
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, contentSize);
			lp.gravity = Gravity.BOTTOM;
			lp.bottomMargin = -contentSize;
			lp.leftMargin = 0;
			ScrollableLinearLayout.this.addView(content,  lp);
			rest=contentSize;
			scrollX=0;
			scrollY=rest;
		}
		else if (DIRECTION_RIGHT == direction)
		{
			LayoutParams lp = new LayoutParams(contentSize,LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.RIGHT;
			lp.rightMargin = -contentSize;
			lp.topMargin = 0;
			ScrollableLinearLayout.this.addView(content,  lp);
			rest=contentSize;
			scrollX=rest;
			scrollY=0;
		}
		else if (DIRECTION_LEFT == direction)
		{
			LayoutParams lp = new LayoutParams(contentSize,LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.LEFT;
			lp.leftMargin = -contentSize;
			lp.topMargin = 0;
			ScrollableLinearLayout.this.addView(content,  0,lp);
			rest=-contentSize;
			scrollX=rest;
			scrollY=0;
		}
		ScrollableLinearLayout.this.requestLayout();
		if (smooth)
		{
			open = true;
			restOffset = rest;
			currentOffset = rest;
			// The animation starts from scroll 0, so the deltas equal the resting position, and it
			// runs for 800 ms.
			smoothScroll(0, 0, scrollX,scrollY,800);
			postState(STATE_OPEN, (Boolean)true,0);
		}
	}
	
	public final View getContentView()
	{
		// Null when no ListViewProvider is set, which makes interception give up on a closed layout.
		return null==contentSource?null:contentSource.getTargetView();
	}
	
	/**
	 * Acts only when the requested state differs: closing jumps through SETTLE_FAKE, opening
	 * animates through SETTLE_BOUNCE, and the matching flag is raised first.
	 */
	public final void setOpen(boolean open)
	{
		if (this.open)
		{
			if (!open)
			{
				collapsing = true;
				settle(SETTLE_FAKE);
			}
		}
		else
		{
			if (open) 
			{
				expanding = true;
				settle(SETTLE_BOUNCE);
			}
		}
	}
	
	public final boolean isOpen()
	{
		return open;
	}
	
	/**
	 * Each frame applies the Scroller's interpolated position; invalidate asks for another frame
	 * until the Scroller reports it is finished.
	 */
	@Override
	public void computeScroll() 
	{
		if (scroller.computeScrollOffset()) 
		{  
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}
	
	/**
	 * Leaves margin mode alone; otherwise restores the negative margin and gravity for the
	 * direction and keeps the current open state. It posts STATE_OPEN or STATE_CLOSED with true.
	 */
	public final void resetLayout()
	{
		if (!marginMode)
		{
			marginMode = true;
			boolean open = this.open;
			LinearLayout.LayoutParams lp = (LayoutParams) content.getLayoutParams();
			int rest=0,scrollX=0,scrollY=0,closedX=0,closedY=0;
			if (DIRECTION_TOP == direction)
			{
				lp.topMargin = -contentSize;
				lp.leftMargin = 0;
				rest=-contentSize;
				scrollX=0;
				scrollY=rest;
				closedY=-overscroll;
			}
			else if (DIRECTION_BOTTOM == direction)
			{
				lp.gravity = Gravity.BOTTOM;
				lp.bottomMargin = -contentSize;
				lp.leftMargin = 0;
				rest=contentSize;
				scrollX=0;
				scrollY=rest;
				closedY=overscroll;
			}
			else if (DIRECTION_RIGHT == direction)
			{
				lp.gravity = Gravity.RIGHT;
				lp.rightMargin = -contentSize;
				lp.topMargin = 0;
				rest=contentSize;
				scrollX=rest;
				scrollY=0;
				closedX=overscroll;
			}
			else if (DIRECTION_LEFT == direction)
			{
				lp.gravity = Gravity.LEFT;
				lp.leftMargin = -contentSize;
				lp.topMargin = 0;
				rest=-contentSize;
				scrollX=rest;
				scrollY=0;
				closedX=-overscroll;
			}
			requestLayout();
			if (open)
			{
				this.open = true;
				restOffset = rest;
				scrollTo(scrollX, scrollY);
				postState(STATE_OPEN,(Boolean)true,0);
			}
			else
			{
				// A closed layout with bounce rests at the same plus or minus overscroll position
				// that settle gives it.
				if(0!=overscroll) scrollTo(closedX, closedY);
				postState(STATE_CLOSED,(Boolean)true,0);
			}
		}
	}
	
	/**
	 * One pixel of overscroll; because setContent and showContent derive overscroll from the ratio
	 * only when it is 0, this value then stays in place.
	 */
	public final void enableBounce()
	{
		overscroll = 1;
	}
	
	/**
	 * Also lengthens the delay of settle's state messages, which use the same field.
	 */
	public final void setLongDuration()
	{
		duration = 400;
	}
	
	public final void resetDirection()
	{
		direction = DIRECTION_TOP;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Only ACTION_MOVE can return true, so the down always reaches the children first and
		// their listener can set touchBlocked.
		boolean intercept = false;
		int currentY = (int) event.getRawY();
		int currentX = (int) event.getRawX();
		if (marginMode && !collapsing && !expanding)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downX = event.getX();
				downRawY = currentY;
				downRawX = currentX;
				
				// Cleared on each down; during the same down dispatch the content's listener runs
				// after this and sets it again when the touch lands on a content view.
				touchBlocked = false;
				tapPending = true;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaX = currentX - downRawX;
				int deltaY = currentY - downRawY;

				// Inside the touch slop no decision is made and tapPending stays set.
				if (Math.abs(deltaY) < touchSlop && Math.abs(deltaX) < touchSlop) break;
				tapPending = false;
				boolean open = this.open;
				if (DIRECTION_RIGHT == direction || DIRECTION_LEFT == direction)
				{
					// Drags steeper than 45 degrees are rejected; a zero deltaX gives infinity and
					// is rejected too.
					if ((double)Math.abs(deltaY)/Math.abs(deltaX)>horizontalRatio)
					{
						break;
					}
					// When open, drags toward opening are left to the children and drags toward
					// closing are intercepted.
					if (open)
					{
						if (canPull(deltaX)) intercept = false;
						else intercept = true;
					}
					else 
					{
						// with EDGE_MARGIN a drag only counts when it starts near the edge the content comes from
						if (!((edgeMode == EDGE_MARGIN)?((DIRECTION_LEFT != direction || downRawX<=getLeft()+edgeSize) && (DIRECTION_RIGHT != direction || downRawX>=getRight()-edgeSize)):(edgeMode != EDGE_NONE)))
						{
							break;
						}
						View content = getContentView();
						if (content==null)
						{
							intercept = false;
							break;
						}
						if (content instanceof AbsListView)
						{
							intercept = canPull(deltaX);
						}
						else if (content instanceof ViewGroup)
						{
							if (content instanceof ScrollView)
							{
								intercept = canPull(deltaX);
							}
							else if (content instanceof ViewPager)
							{
								// A ViewPager gives up the drag only when its tag is null or the
								// Integer 0.
								boolean interceptPager = ((ViewPager)content).getTag()==null || ((Integer)((ViewPager)content).getTag()) == 0;
								intercept = canPull(deltaX) && interceptPager;
							}
							else
							{
								intercept = canPull(deltaX);
							}
						}
						else
						{
							intercept = canPull(deltaX);
						}
					}
				}
				else if (DIRECTION_TOP == direction || DIRECTION_BOTTOM == direction)
				{
					boolean down = DIRECTION_BOTTOM == direction;
					// Drags flatter than a 0.8 ratio are left to the children; a zero deltaX gives
					// infinity and passes.
					if ((double)Math.abs(deltaY)/Math.abs(deltaX)<verticalRatio)
					{
						intercept = false;
						break;
					}
					if (open)
					{
						if (canPull(deltaY)) intercept = false;
						else intercept = true;
					}
					else
					{
						View content = getContentView();
						if (content==null)
						{
							intercept = false;
							break;
						}
						if (content instanceof AbsListView)
						{
							AbsListView lv = (AbsListView)content;
							boolean atBeginOrEnd = false;
							if (down)
							{
								View lastChild = lv.getChildAt(lv.getChildCount() - 1);
								// For a BOTTOM layout the list counts as at its end when it has no
								// children, or when its last visible position equals childCount -
								// 1 and the last child's bottom is within this layout's height
								// minus the list's bottom padding. The || keeps lastChild from
								// being read when the list is empty.
								atBeginOrEnd = lv.getChildCount() <= 0 || (lv.getLastVisiblePosition() == lv.getChildCount() - 1  && lastChild.getBottom() <= getHeight() - lv.getPaddingBottom());
								intercept = canPull(deltaY) && atBeginOrEnd;
							}
							else
							{
								// For a TOP layout the list counts as at its start when it has no
								// children, or when position 0 is first visible with its top at or
								// below the list's top padding.
								atBeginOrEnd = lv.getChildCount() <= 0 || (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
								intercept = canPull(deltaY) && atBeginOrEnd;
							}
						}
						else if (content instanceof ViewGroup)
						{
							if (content instanceof ScrollView)
							{
								ScrollView sv = (ScrollView)content;
								if (down)
								{
									boolean atEnd = sv.getScrollY() >= computeVerticalScrollRange()-sv.getHeight();
									intercept = canPull(deltaY) && atEnd;
								}
								else
								{
									boolean atBegin = sv.getScrollY() <= 0;
									intercept = canPull(deltaY) && atBegin;
								}
							}
							else
							{
								intercept = canPull(deltaY);
							}
						}
						else
						{
							intercept = canPull(deltaY);
						}
					}
				}
				// Any touch the content has reported since the down cancels interception.
				intercept = intercept && !touchBlocked;
				break;
			default:
				break;
			}
		}
		return intercept;
	}

	/**
	 * Called for the content and its descendants before they handle the event; returning false
	 * leaves their own handling unchanged.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (!blockTouch) touchBlocked = true;
		else touchBlocked = false;
		return false;
	}

	/**
	 * Returns true to keep receiving the gesture, except when a touchGate decides.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = true;
		// Swallows every event while collapsing or expanding is set.
		if (collapsing || expanding) return handled;
		if (marginMode)
		{
			// A touchGate takes over all touch handling, and its result is returned.
			if (null!=touchGate)
			{
				downY = 0;
				downX = 0;
				return touchGate.handleTouch();
			}
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// still within the touch slop, nothing has been dragged
				if (tapPending)
				{
					break;
				}
				// A real drag has ended, so the layout settles by settleMode from currentOffset.
				notifyRelease();
				downY = 0;
				downX = 0;
				settle(settleMode);
				break;
			case MotionEvent.ACTION_MOVE:
				// Reached when no child took the down, so the slop test from onInterceptTouchEvent
				// is repeated here.
				if (tapPending)
				{
					int deltaX = (int) (event.getRawX() - downRawX);
					int deltaY = (int) (event.getRawY() - downRawY);
					if (Math.abs(deltaY) < touchSlop && Math.abs(deltaX) < touchSlop) break;
					else tapPending = false;
				}
				if (DIRECTION_TOP == direction)
				{
					// TOP example: from closed (restOffset 0), a finger moved 160 px down gives
					// distance -160 and offset -80, minus overscroll, then limited to -maxScroll;
					// the half-speed factor makes the content trail the finger.
					int distance = (int) (downY - event.getY());
					currentOffset = distance / 2;
					currentOffset += restOffset;
					// A drag the wrong way from closed pins the layout at -overscroll instead of
					// scrolling past 0.
					if (currentOffset > 0)
					{
						currentOffset = 0;
						currentOffset -= overscroll;
						scrollIfEnabled(0, currentOffset);
						break;
					}
					if (distance<0) currentOffset-=overscroll;
					currentOffset = Math.max(currentOffset, -1*maxScroll);
					scrollIfEnabled(0, currentOffset);
				}
				else if (DIRECTION_BOTTOM == direction)
				{
					// Mirror of TOP with positive offsets: a finger moving up reveals the content,
					// results at or below 0 are pinned to 0, and overscroll is added before the
					// cap at maxScroll.
					currentOffset = (int) (downY - event.getY());
					currentOffset /= 2;
					currentOffset += restOffset;
					if (currentOffset <= 0)
					{
						currentOffset=0;
						scrollIfEnabled(0,0);
						break;
					}
					currentOffset+=overscroll;
					currentOffset = Math.min(currentOffset, 1*maxScroll);
					scrollIfEnabled(0,currentOffset);
				}
				else if (DIRECTION_RIGHT == direction)
				{
					// RIGHT follows BOTTOM and LEFT follows TOP on the x axis, using downX.
					currentOffset = (int) (downX - event.getX());
					currentOffset /= 2;
					currentOffset += restOffset;
					if (currentOffset <= 0)
					{
						currentOffset=0;
						scrollIfEnabled(0,0);
						break;
					}
					currentOffset+=overscroll;
					currentOffset = Math.min(currentOffset, 1*maxScroll);
					scrollIfEnabled(currentOffset,0);
				}
				else if (DIRECTION_LEFT == direction)
				{
					currentOffset = (int) (downX - event.getX());
					currentOffset /= 2;
					currentOffset += restOffset;
					if (currentOffset >= 0)
					{
						currentOffset=0;
						scrollIfEnabled(0,0);
						break;
					}
					currentOffset-=overscroll;
					currentOffset = Math.max(currentOffset, -1*maxScroll);
					scrollIfEnabled(currentOffset,0);
				}
				// Called on every move, which stops any settle animation still running.
				notifyRelease();
				break;
			default:
				break;
			}
		}
		return handled;
	}
}
