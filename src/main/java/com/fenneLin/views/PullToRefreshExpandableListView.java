/*
 * An ExpandableListView that adds a pull-down header and pull-up footer with arrow, progress and
 * text, elastic stretch pads at both ends, a floating overlay that hides and shows with the
 * finger, and per-row tool panels that slide open under clicked children. The view registers
 * itself with the framework as its own scroll, click, long-click and expand/collapse listener, and
 * forwards each call to the listener the caller set, shifting positions by the header count.
 * onScroll caches the visible range that the touch, edge and tool logic then read, so those checks
 * only make sense after at least one onScroll. onTouchEvent moves headerState and footerState
 * through the PULL_STATE values and sets padding as the finger moves; on release it either enters
 * the refreshing state or starts the shared Scroller, which computeScroll advances to animate the
 * padding back. setupViews must run in every constructor before any of this, because it builds the
 * containers, pads and animations the rest uses.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenneLin.anim.CallbackAnimation;
import com.fenneLin.config.Config;
import com.fenneLin.misc.ViewAnimUtils;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.free.xsw.reader.R;

/**
 * Each listener interface is implemented so setupViews can install this view on the superclass;
 * the caller's listeners are kept in the user* fields and called from these callbacks.
 */
public class PullToRefreshExpandableListView extends ExpandableListView
		implements AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener {

	/**
	 * Filled by the overridden setters and never handed to the superclass, so the framework keeps
	 * calling this view, which then forwards.
	 */
	private ExpandableListView.OnGroupExpandListener userGroupExpandListener;
	private ExpandableListView.OnGroupCollapseListener userGroupCollapseListener;
	private ExpandableListView.OnGroupClickListener userGroupClickListener;
	private ExpandableListView.OnChildClickListener userChildClickListener;

	/**
	 * When true, onGroupExpand collapses the group recorded in expandedGroup before recording the
	 * new one.
	 */
	private boolean collapseOthers = true;
	/**
	 * -1 means no group is recorded as expanded.
	 */
	private int expandedGroup = -1;
	
	/**
	 * Gates all tool panel handling in onChildClick; when false, clicks go straight to the user
	 * listener.
	 */
	private boolean toolEnabled = true;
	/**
	 * In single mode onChildClick trims openToolPositions to its first entry before adding the
	 * clicked one.
	 */
	private boolean singleToolMode = true;
	/**
	 * Positions are flat list positions minus the header count, kept as decimal strings, so
	 * contains() and parseInt() both rely on that format; with one header and flat position 4 the
	 * entry is "3".
	 */
	List<String> openToolPositions = new ArrayList<String>();
	/**
	 * Reused scratch rects for showToolView and isBottomReached, filled in place on each call.
	 */
	Rect visibleRect = new Rect();
	Rect childRect = new Rect();

	/**
	 * -1 before the first onScrollStateChanged, so it matches none of the SCROLL_STATE constants
	 * until then.
	 */
	private int scrollState = -1;
	/**
	 * 0 for no movement, otherwise SCROLL_DIRECTION_UP or SCROLL_DIRECTION_DOWN as set on each
	 * ACTION_MOVE.
	 */
	private int scrollDirection = 0;
	private AdapterView.OnItemLongClickListener userItemLongClickListener;
	private AbsListView.OnScrollListener userScrollListener;
	/**
	 * Bound to the main looper so the delayed idle task runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Posted one second after scrolling goes idle, and removed when scrolling starts again, only
	 * when an overlay exists and autoRefreshWhenIdle is on.
	 */
	protected PullToRefreshExpandableListVisibilityTask idleRefreshTask = new PullToRefreshExpandableListVisibilityTask(this);
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already valid
	 * here; the controller gets edge hits from onScroll, velocity from ACTION_UP and a step on
	 * every computeScroll.
	 */
	private FlingController flingController = new FlingController(getContext(), new PullToRefreshExpandableListStateListener(this));



	public final void setToolEnabled(boolean toolEnabled) {
		this.toolEnabled = toolEnabled;
	}

	/**
	 * Turns the group/child pair into a packed, then flat, position and subtracts the header count
	 * so the lookup uses the same numbering as openToolPositions.
	 */
	public final boolean hasOpenTool(int i, int j) {
		long l = getPackedPositionForChild(i, j);
		int k = getFlatListPosition(l);
		return openToolPositions.contains(String.valueOf(k - getHeaderViewsCount()));
	}

	public final void enableCollapseOthers() {
		collapseOthers = true;
	}

	/**
	 * Shifts by the header count so callers get positions counted from the first data row; a view
	 * the list does not hold gives INVALID_POSITION (-1) from super, so the result is -1 minus the
	 * header count.
	 */
	@Override
	public int getPositionForView(View view) {
		int position = super.getPositionForView(view);
		return (position - getHeaderViewsCount());
	}

	/**
	 * Starts the closing animation only when the tool view has no animation running, so clicks
	 * during an animation are ignored; the end listener is given the position the closed tool
	 * belonged to.
	 */
	private void animateTo(final View toolView, final int position) {
		if (toolView.getAnimation() == null || toolView.getAnimation().hasEnded()) {
			PaddingAnimation hideAnimation = new PaddingAnimation(this, toolView, false);
			hideAnimation.setAnimationListener(new PullToRefreshExpandableListEndRemover(this, position));
			toolView.startAnimation(hideAnimation);
		}
	}

	/**
	 * The labeled block lets every early exit skip tool handling while still reaching the user
	 * listener at the end.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		final View toolView;
		idx12 : {
			long l = getPackedPositionForChild(groupPosition, childPosition);
			int k = getFlatListPosition(l);
			// k1 uses the same header-adjusted numbering as openToolPositions.
			final int k1 = k - getHeaderViewsCount();
			if (!toolEnabled) {
				break idx12;
			}
			toolView = view.findViewById(R.id.list_item_tool);
			if (toolView == null) {
				break idx12;
			}
			// Single mode closes any other open tool before opening this one; multi mode toggles
			// only the clicked row.
			if (singleToolMode) {
				if (openToolPositions.size() > 0) {
					// Keeps just the first recorded entry and drops any others.
					final String openClickIndex = openToolPositions.get(0);
					openToolPositions.clear();
					openToolPositions.add(openClickIndex);
					try {
						final int openIndex = Integer.parseInt(openClickIndex);
						// Clicking the row whose tool is already open only closes it; the block is
						// left so it is not reopened.
						if (openIndex == k1) {
							animateTo(toolView, k1);
							break idx12;
						}
						// The open row is on screen, so its child index is found by offset; with
						// firstVisiblePosition 3, one header and openIndex 4 the child index is 4
						// - 3 + 1 = 2.
						if ((openIndex >= firstVisiblePosition - getHeaderViewsCount())
							&& (openIndex <= lastVisiblePosition - getHeaderViewsCount())) {
							final View visibleView = getChildAt(openIndex - firstVisiblePosition + getHeaderViewsCount());
							if (visibleView != null) {
								final View openToolView = visibleView.findViewById(R.id.list_item_tool);
								if (openToolView != null) {
									animateTo(openToolView, openIndex);
								}
							} else {
								// No view for that row, so there is nothing to animate and the
								// stale entry is dropped.
								openToolPositions.clear();
							}
						} else {
							openToolPositions.clear();
						}
					} catch (Exception e) {
						openToolPositions.clear();
					}
				}
				// The new position is recorded before showToolView runs, because shouldShowTool
				// reads the first entry of the list.
				openToolPositions.add(String.valueOf(k1));
				showToolView(view, toolView, k1);
			} else if (openToolPositions.contains(String.valueOf(k1))) {
				animateTo(toolView, k1);
			} else {
				openToolPositions.add(String.valueOf(k1));
				showToolView(view, toolView, k1);
			}
		}
		// The user listener's result decides whether the click counts as handled; without one,
		// false lets the framework's default handling run.
		if (userChildClickListener != null) {
			return userChildClickListener.onChildClick(parent, view, groupPosition, childPosition, id);
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		if (userGroupClickListener != null) {
			return userGroupClickListener.onGroupClick(parent, view, groupPosition, id);
		}
		return false;
	}

	/**
	 * Only clears expandedGroup when the collapsed group is the recorded one; tool positions are
	 * cleared because collapsing shifts the flat positions they store.
	 */
	@Override
	public void onGroupCollapse(int groupPosition) {
		if (collapseOthers && expandedGroup == groupPosition) {
			expandedGroup = -1;
		}
		openToolPositions.clear();
		if (userGroupCollapseListener != null) {
			userGroupCollapseListener.onGroupCollapse(groupPosition);
		}
	}

	/**
	 * The previous group is collapsed before expandedGroup is overwritten; that collapse calls
	 * back into onGroupCollapse with the old position, which resets expandedGroup to -1 just
	 * before it is set to the new group.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		if (collapseOthers && (expandedGroup != -1) && (expandedGroup != groupPosition)
				&& isGroupExpanded(expandedGroup)) {
			collapseGroup(expandedGroup);
		}
		expandedGroup = groupPosition;
		openToolPositions.clear();
		if (userGroupExpandListener != null) {
			userGroupExpandListener.onGroupExpand(groupPosition);
		}
	}

	/**
	 * Shifts the position by the header count before forwarding; returns false when no user
	 * listener is set.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean result = false;
		if (userItemLongClickListener != null) {
			int userPosition = (position - getHeaderViewsCount());
			result = userItemLongClickListener.onItemLongClick(parent, view,
					userPosition, id);
		}
		return result;
	}

	/**
	 * The state is stored first so the next onScroll sees it; the idle task is scheduled on IDLE
	 * and cancelled on TOUCH_SCROLL or FLING.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
		if ((overlayView != null) && autoRefreshWhenIdle) {
			if (scrollState == SCROLL_STATE_IDLE) {
				handler.postDelayed(idleRefreshTask, 1000L);
			} else {
				handler.removeCallbacks(idleRefreshTask);
			}
		}
	}

	/**
	 * During a fling the overlay hides only when the new first item is past the cached one, so the
	 * comparison has to happen before the cache is overwritten below.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if ((overlayView != null) && (scrollState == SCROLL_STATE_FLING)) {
			if ((overlayView.getVisibility() == View.VISIBLE)
					&& (firstVisibleItem > firstVisiblePosition)) {
				hideOverlay();
			}
		}

		this.firstVisiblePosition = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// With first item 5 and 4 visible items, the last visible position is 8.
		this.lastVisiblePosition = firstVisiblePosition + visibleItemCount - 1;

		// Edge code 1 reports the top and 2 the bottom to the fling controller, and neither is
		// sent while a pad or header padding animation is running.
		if (scrollState == SCROLL_STATE_FLING) {
			if ((firstVisiblePosition == 0) && isListAtTop()
					&& !topPadAnimating && !headerAnimating && isHeaderAtTop()) {
				flingController.onEdgeReached(1);
			} else if ((lastVisiblePosition == (totalItemCount - 1))
					&& isBottomReached() && !bottomPadAnimating
					&& !footerAnimating) {
				flingController.onEdgeReached(2);
			}
		}
		// The user listener is called last, after the cached range is already updated.
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}



	/**
	 * Opens a tool panel under a row; if the tool already has an animation running the call is
	 * ignored.
	 */
	private void showToolView(final View view, final View toolView, final int position) {
		if ((toolView.getAnimation() != null)
				&& !toolView.getAnimation().hasEnded()) {
			return;
		}

		// Fills visibleRect with this list's visible area in its own coordinates, which row
		// positions are compared against.
		getLocalVisibleRect(visibleRect);

		// A row at or below the visible bottom gets its tool shown at once and the list scrolled;
		// a row above it gets the slide-open padding animation.
		if (view.getBottom() >= visibleRect.bottom) {
			CallbackAnimation scrollToTopAnimation = new CallbackAnimation();
			scrollToTopAnimation.setDuration(200L);

			getLocalVisibleRect(visibleRect);
			View childView = getChildAt(0);
			if (childView != null) {
				// Measures the tool before it is laid out so its height is known for the scroll
				// target.
				measureView(toolView);

				// Any failure here, a wrong params type or missing params, is rethrown as
				// IllegalArgumentException because the margin reset needs LinearLayout params.
				try {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolView.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, 0);
				} catch (Exception e) {
					throw new IllegalArgumentException("tool view must inside LinearLayout!");
				}


				toolView.setVisibility(View.VISIBLE);
				view.requestLayout();
				// Target scroll is the overflow below the visible bottom plus the tool height and
				// divider; with row bottom 900, visible bottom 880, tool 120 and divider 2 it is
				// 20 + 120 + 2 = 142.
				if (shouldShowTool(position)) {
					final int currentScroll = childView.getTop();
					int targetScroll = (view.getBottom() - visibleRect.bottom + toolView.getMeasuredHeight() + getDividerHeight());
					scrollToTopAnimation.setListener(new PullToRefreshExpandableListOffsetUpdater(this, targetScroll, currentScroll));
					startAnimation(scrollToTopAnimation);
				} else if (toolView.getMeasuredHeight() > (visibleRect.bottom - view.getTop())) {
					final int currentScroll = childView.getTop();
					// This target leaves out the tool height: with row bottom 900, visible bottom
					// 880 and divider 2 it is 22.
					int targetScroll = (view.getBottom() - visibleRect.bottom + getDividerHeight());
					scrollToTopAnimation.setListener(new PullToRefreshExpandableListReleaseUpdater(this, targetScroll, currentScroll));
					startAnimation(scrollToTopAnimation);
				}
			}
		} else {
			PaddingAnimation showAnimation = new PaddingAnimation(this, toolView, true);
			showAnimation.setListener(new PullToRefreshExpandableListBottomAligner(this, view));
			toolView.startAnimation(showAnimation);
		}
	}

	/**
	 * Package-level helpers that let the listener and task classes reach state and super calls;
	 * this one bypasses the overlay logic in the overridden setSelection.
	 */
	static void setSelectionSilently(PullToRefreshExpandableListView view, int position) {
		view.superSetSelection(position);
	}

	/**
	 * Keeps the cached first visible item and places its top at -offset, so a larger offset moves
	 * the content further up.
	 */
	static void scrollToOffset(PullToRefreshExpandableListView view, int offset) {
		view.setSelectionFromTop(view.firstVisiblePosition, -offset);
	}

	/**
	 * Moves the content up by delta from where the first child now sits; with child top -20 and
	 * delta 10 the new top is -30. Does nothing when there are no children.
	 */
	static void scrollByOffset(PullToRefreshExpandableListView view, int delta) {
		View childView = view.getChildAt(0);
		if (childView != null) {
			view.setSelectionFromTop(view.firstVisiblePosition, childView.getTop() - delta);
		}
	}

	/**
	 * Sets only the state; the header's arrow, text and padding are left as they are.
	 */
	static void resetHeader(PullToRefreshExpandableListView view) {
		view.headerState = PULL_STATE_NONE;
	}

	/**
	 * When the list becomes visible while scrolled past its headers with autoRefreshWhenIdle on,
	 * any running animation on the list is cleared and the overlay put back before super runs.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if ((visibility == View.VISIBLE) && autoRefreshWhenIdle
				&& (getFirstVisiblePosition() >= getHeaderViewsCount())) {
			clearAnimation();
			resetOverlay();
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * Removes only from the footer container; returns true whether or not the view was in it.
	 */
	@Override
	public boolean removeFooterView(View footer) {
		footerContainer.removeView(footer);
		return true;
	}

	@Override
	public boolean removeHeaderView(View header) {
		headerContainer.removeView(header);
		return true;
	}

	/**
	 * Both timestamp labels are set before super.setAdapter; each non-null adapter passed in gets
	 * a new data observer.
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		headerTimeText.setText(lastUpdatePrefix + new Date().toLocaleString());
		footerTimeText.setText(lastUpdatePrefix + new Date().toLocaleString());
		if (adapter != null) {
			adapter.registerDataSetObserver(new PullToRefreshExpandableListDataObserver(this));
		}
		super.setAdapter(adapter);
	}

	/**
	 * This and the setters below only store the caller's listener, so this view stays the one the
	 * framework calls.
	 */
	@Override
	public void setOnChildClickListener(ExpandableListView.OnChildClickListener clickListener) {
		userChildClickListener = clickListener;
	}

	@Override
	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener clickListener) {
		userGroupClickListener = clickListener;
	}

	@Override
	public void setOnGroupCollapseListener(ExpandableListView.OnGroupCollapseListener groupListener) {
		userGroupCollapseListener = groupListener;
	}

	@Override
	public void setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener groupListener) {
		userGroupExpandListener = groupListener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener clickListener) {
		userItemLongClickListener = clickListener;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		userScrollListener = scrollListener;
	}

	/**
	 * A position inside the header range shows the overlay; any other position posts the overlay
	 * reset, which is posted only when an overlay exists.
	 */
	@Override
	public void setSelection(int position) {
		if (position < getHeaderViewsCount()) {
			showOverlay();
		} else {
			postLayoutReset();
		}
		super.setSelection(position);
	}

	/**
	 * Calls the superclass setSelection directly, without the overlay handling above.
	 */
	private void superSetSelection(int position) {
		super.setSelection(position);
	}

	/**
	 * The velocity tracker is created lazily and released on ACTION_UP; super.onTouchEvent is
	 * always called last, so normal list scrolling goes on alongside the pull handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		// Stops the padding scroller and any running fling so they do not fight the new touch.
		case MotionEvent.ACTION_DOWN: {
			velocityTracker.addMovement(ev);
			scroller.abortAnimation();
			flingController.abortFling();


			// A top pull is armed on DOWN only when the list is fully at the top, whether the full
			// refresh header or just the stretch pad is enabled.
			if (((pullToRefreshEnabled && topPullEnabled) || headerPullDefault)
					&& isHeaderAtTop() && (firstVisiblePosition == 0)
					&& isListAtTop() && !topPullActive) {
				topPullActive = true;
				bottomPullActive = false;
				dragStartY = (int) ev.getY();
				lastTouchY = dragStartY;
			}

			// A bottom pull also needs the list to be longer than the screen, so a short list that
			// fits on screen never arms it.
			if (((pullToRefreshEnabled && bottomPullEnabled) || footerPullEnabled)
					&& (lastVisiblePosition == (totalItemCount - 1))
					&& (visibleItemCount < totalItemCount) && isBottomReached()
					&& !bottomPullActive) {
				bottomPullActive = true;
				topPullActive = false;
				dragStartY = (int) ev.getY();
				lastTouchY = dragStartY;
			}

			// Records where the finger went down as the origin for the overlay show/hide gesture.
			if (!touchTracking && (overlayView != null)) {
				touchDownY = (int) ev.getY();
				touchTracking = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int touchY = (int) ev.getY();
			if ((lastTouchY != Integer.MIN_VALUE) && (lastTouchY > touchY)) {
				scrollDirection = 1;
			} else if ((lastTouchY != Integer.MIN_VALUE) && (lastTouchY < touchY)) {
				scrollDirection = 2;
			} else {
				scrollDirection = 0;
			}
			// The previous Y is compared with the current one to set scrollDirection: the finger
			// moving up gives SCROLL_DIRECTION_UP, moving down gives SCROLL_DIRECTION_DOWN; after
			// UP or CANCEL the MIN_VALUE sentinel makes the first move count as no direction.
			lastTouchY = touchY;

			// 判断是否需要顶部渐变
			if (!topPullActive
					&& ((pullToRefreshEnabled && topPullEnabled) || headerPullDefault)
					&& isHeaderAtTop() && (firstVisiblePosition == 0)
					&& isListAtTop() && (scrollDirection == SCROLL_DIRECTION_DOWN)) {
				// 启动渐变
				topPullActive = true;
				bottomPullActive = false;
				// The pull distance is measured from where the pull was armed, not from the DOWN
				// point.
				dragStartY = lastTouchY;
			}

			// 判断是否需要底部渐变
			if (!bottomPullActive
					&& ((pullToRefreshEnabled && bottomPullEnabled) || footerPullEnabled)
					&& (lastVisiblePosition == (totalItemCount - 1))
					&& (visibleItemCount < totalItemCount) 
					&& isBottomReached()
					&& (scrollDirection == SCROLL_DIRECTION_UP)) {
				bottomPullActive = true;
				topPullActive = false;
				// Arming the bottom pull clears the top one, so at most one pull is tracked at a
				// time.
				dragStartY = lastTouchY;
			}

			// 工具栏
			if (!touchTracking && (overlayView != null)) {
				// Starts overlay tracking on a move when the DOWN did not start it.
				touchDownY = (int) ev.getY();
				touchTracking = true;
			}
			// 悬浮层
			if (overlayView != null) {
				// At the top of the list the overlay is shown once the first data row sits below
				// the padding; elsewhere it hides or shows after the finger travels more than
				// touchSlop: with slop 8, down at 300 and now at 290, 10 > 8 hides it.
				if (firstVisiblePosition == 0) {
					if (!overlayPulled || overlayHiding) {
						View childView = getChildAt(getHeaderViewsCount());
						if ((childView != null) && (childView.getTop() > getPaddingTop())) {
							showOverlay();
						}
					}
				} else if (touchTracking) {
					if ((touchDownY - lastTouchY) > touchSlop) {
						hideOverlay();
						touchTracking = false;
					} else if ((lastTouchY - touchDownY) > touchSlop) {
						showOverlay();
						touchTracking = false;
					}
				}
			}

			// 设置偏移量
			int offsetY = (Math.abs(dragStartY - lastTouchY)) / OFFSETR;
			// Padding moves one pixel for every OFFSETR pixels of drag, at least 1 for any
			// movement: 7 px gives 2, 2 px gives 0 and is raised to 1.
			if (offsetY == 0 && Math.abs(dragStartY - lastTouchY) > 0) {
				offsetY = 1;
			}

			// 设置顶部渐变
			if (topPullActive) {
				// Drag is ignored while refreshing or loading; otherwise RELEASE needs the drag
				// divided by OFFSETR to reach headerHeight, so with a 60 px header that is 180 px
				// of finger travel.
				if ((pullToRefreshEnabled) && topPullEnabled) {
					if ((headerState != PULL_STATE_REFRESHING) && (headerState != PULL_STATE_LOADING)) {
						if (headerState == PULL_STATE_RELEASE_TO_REFFRESH) {
							// Going back under the threshold returns to PULL; going back to or
							// above the start point returns to NONE.
							if ((lastTouchY - dragStartY) / OFFSETR < headerHeight && lastTouchY - dragStartY > 0) {
								headerState = PULL_STATE_PULLTO_REFFRESH;
								updateHeaderView();
							} else if (lastTouchY - dragStartY <= 0) {
								headerState = PULL_STATE_NONE;
								updateHeaderView();
							}
						}
						if (headerState == PULL_STATE_PULLTO_REFFRESH) {
							// flipPending is set on entering RELEASE so that returning to PULL
							// later plays the flip-back animation.
							if ((lastTouchY - dragStartY) / OFFSETR >= headerHeight) {
								headerState = PULL_STATE_RELEASE_TO_REFFRESH;
								flipPending = true;
								updateHeaderView();
							} else if (lastTouchY - dragStartY <= 0) {
								headerState = PULL_STATE_NONE;
								updateHeaderView();
							}
						}
		                // From NONE, any downward drag starts PULL.
		                if (headerState == PULL_STATE_NONE && (lastTouchY - dragStartY > 0)) {
		                    headerState = PULL_STATE_PULLTO_REFFRESH;
		                    updateHeaderView();
		                }
		                if (headerState == PULL_STATE_RELEASE_TO_REFFRESH || headerState == PULL_STATE_PULLTO_REFFRESH) {
		                	// Top padding runs from -headerHeight (fully hidden) up as offsetY
		                	// grows; super.setSelection(0) keeps the top pinned without the
		                	// overlay logic of the overridden setSelection.
		                	headerView.setPadding(0, offsetY - headerHeight, 0, 0);
		                	super.setSelection(0);
		                }
					}
				} else if (headerPullDefault) {
					// The stretch-pad branch has only NONE and PULL and no labels; the pad is
					// moved the same way as the header.
					if ((headerState == PULL_STATE_PULLTO_REFFRESH)
							&& (lastTouchY - dragStartY <= 0)) {
						headerState = PULL_STATE_NONE;
					}
					if ((headerState == PULL_STATE_NONE)
							&& (lastTouchY - dragStartY > 0)) {
						headerState = PULL_STATE_PULLTO_REFFRESH;
					}
					if (headerState == PULL_STATE_PULLTO_REFFRESH) {
						headerPad.setPadding(0, offsetY - headerPadHeight, 0, 0);
						super.setSelection(0);
					}
				}
			}
			// 设置底部渐变
			if (bottomPullActive) {
				// Mirror of the header logic, using upward travel (dragStartY - lastTouchY) and
				// bottom padding.
				if ((pullToRefreshEnabled) && bottomPullEnabled) {
					if ((footerState != PULL_STATE_REFRESHING) && (footerState != PULL_STATE_LOADING)) {
						if (footerState == PULL_STATE_RELEASE_TO_REFFRESH) {
							if ((dragStartY - lastTouchY) / OFFSETR < footerHeight && dragStartY - lastTouchY > 0) {
								footerState = PULL_STATE_PULLTO_REFFRESH;
								updateFooterView();
							} else if (dragStartY - lastTouchY <= 0) {
								footerState = PULL_STATE_NONE;
								updateFooterView();
							}
						}
						if (footerState == PULL_STATE_PULLTO_REFFRESH) {
							if ((dragStartY - lastTouchY) / OFFSETR >= footerHeight) {
								footerState = PULL_STATE_RELEASE_TO_REFFRESH;
								flipPending = true;
								updateFooterView();
							} else if (dragStartY - lastTouchY <= 0) {
								footerState = PULL_STATE_NONE;
								updateFooterView();
							}
						}
		                if (footerState == PULL_STATE_NONE && (dragStartY - lastTouchY > 0)) {
		                    footerState = PULL_STATE_PULLTO_REFFRESH;
		                    updateFooterView();
		                }
		                if (footerState == PULL_STATE_RELEASE_TO_REFFRESH
		                        || footerState == PULL_STATE_PULLTO_REFFRESH) {
		                	footerView.setPadding(0, 0, 0, offsetY - footerHeight);
		                    // Selecting the last item keeps the footer container in view while its
		                    // padding grows.
		                    super.setSelection(totalItemCount - 1);
		                }
					}
				} else if (footerPullEnabled) {
					if ((footerState == PULL_STATE_PULLTO_REFFRESH)
							&& (dragStartY - lastTouchY <= 0)) {
						footerState = PULL_STATE_NONE;
					}
					if ((footerState ==  PULL_STATE_NONE)
							&& (dragStartY - lastTouchY > 0)) {
						footerState = PULL_STATE_PULLTO_REFFRESH;
					}
					if (footerState == PULL_STATE_PULLTO_REFFRESH) {
						// footerPad is inflated from the same layout as headerPad and is never
						// measured itself, so it uses headerPadHeight as its hidden size.
						footerPad.setPadding(0, 0, 0, offsetY + headerPadHeight * -1);
						super.setSelection(totalItemCount - 1);
					}
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// released stays true unless a refresh starts below, and only then does the fling at
			// the end of this case run.
			released = true;
			touchTracking = false;
			lastTouchY = Integer.MIN_VALUE;
			scrollDirection = 0;

			if (topPullActive) {
				if (pullToRefreshEnabled && topPullEnabled) {
					if ((headerState != PULL_STATE_REFRESHING)
							&& (headerState != PULL_STATE_LOADING)) {
						// Releasing before the threshold animates the header back to hidden and
						// resets its labels.
						if (headerState == PULL_STATE_PULLTO_REFFRESH || headerState == PULL_STATE_NONE) {
							headerState = PULL_STATE_NONE;
							resetHeaderPad();
							updateHeaderView();
						}
						if (headerState == PULL_STATE_RELEASE_TO_REFFRESH) {
							// Releasing past the threshold enters REFRESHING; updateHeaderView
							// then sets padding to 0 so the header stays fully shown.
							headerState = PULL_STATE_REFRESHING;
							released = false;
							updateHeaderView();
							notifyRefresh();
						}
					}
					// The pull flags are cleared even when the state is already refreshing, so the
					// next gesture has to arm again.
					topPullActive = false;
					flipPending = false;
				} else if (headerPullDefault) {
					if (headerState == PULL_STATE_PULLTO_REFFRESH || headerState == PULL_STATE_NONE) {
						headerState = PULL_STATE_NONE;
						// The stretch pad springs back through the scroller when its state is
						// NONE.
						scrollHeaderBack();
					}
					topPullActive = false;
				}
			}

			if (bottomPullActive) {
				if (pullToRefreshEnabled && bottomPullEnabled) {
					if ((footerState != PULL_STATE_REFRESHING)
							&& (footerState != PULL_STATE_LOADING)) {
						if (footerState == PULL_STATE_PULLTO_REFFRESH || footerState == PULL_STATE_NONE) {
							footerState = PULL_STATE_NONE;
							resetFooterPad();
							updateFooterView();
						}
						if (footerState == PULL_STATE_RELEASE_TO_REFFRESH) {
							footerState = PULL_STATE_REFRESHING;
							released = false;
							updateFooterView();
							notifyRefresh();

						}
					}
					bottomPullActive = false;
					flipPending = false;
				} else if (footerPullEnabled) {
					if (footerState == PULL_STATE_PULLTO_REFFRESH || footerState == PULL_STATE_NONE) {
						footerState = PULL_STATE_NONE;
						scrollFooterBack();
					}
					bottomPullActive = false;
				}
			}

			// A fling is started only when no refresh began and the list is not at either edge;
			// velocity is in pixels per second, capped at maxFlingVelocity.
			if (released && (velocityTracker != null)
					&& !isListAtTop() && !isBottomReached()) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocityY = (int) velocityTracker.getYVelocity();
				flingController.fling(velocityY);
			}
			// The tracker is released here and a new one is obtained on the next event.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never starts a refresh; pads and header/footer padding are only
			// animated back.
			if (isListAtTop() && headerPullDefault) {
				headerState = PULL_STATE_NONE;
				scrollHeaderBack();
			} else if (isListAtTop()) {
				resetHeaderPad();
			}
			if (isBottomReached() && footerPullEnabled) {
				footerState = PULL_STATE_NONE;
				scrollFooterBack();
			} else if (isBottomReached()) {
				resetFooterPad();
			}
			topPullActive = false;
			bottomPullActive = false;
			lastTouchY = Integer.MIN_VALUE;
			scrollDirection = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}


	/**
	 * Only acts when the overlay is marked pulled: moves it up by scrollOffset, clears both pulled
	 * and hiding, and makes its background transparent.
	 */
	final void resetOverlay() {
		if ((overlayView != null) && overlayPulled) {
			ViewAnimUtils.setViewTranslationY(overlayView,-scrollOffset);
			overlayPulled = false;
			overlayHiding = false;
			if (overlayView.getBackground() != null) {
				overlayView.getBackground().setAlpha(0);
			}
		}
	}

	/**
	 * Without an overlay this is always true; with one, the header container must not have
	 * scrolled above the list's top.
	 */
	private boolean isHeaderAtTop() {
		return overlayView == null || headerContainer.getTop() >= 0;
	}

	/**
	 * Both the cached first position and the header container's top must show that the very top is
	 * on screen.
	 */
	private boolean isListAtTop() {
		return firstVisiblePosition == 0 && headerContainer.getTop() >= 0;
	}

	/**
	 * The last attached child must be the footer container; a zero-height footer counts as
	 * reached, otherwise getGlobalVisibleRect must report part of it on screen and its height must
	 * be at least the visible height.
	 */
	private boolean isBottomReached() {
		boolean result = false;
		if (lastVisiblePosition == totalItemCount - 1) {
			View childView = getChildAt(visibleItemCount - 1);
			if (childView != null && childView == footerContainer) {
				if (childView.getHeight() <= 0) {
					result = true;
				} else if (childView.getGlobalVisibleRect(childRect) && childView.getHeight() >= childRect.height()) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * In NONE only, scrolls the pad's top padding from its current value to -headerPadHeight over
	 * 200 ms: from 40 with a 100 px pad, the scroller starts at 40 with dy -140; computeScroll
	 * applies each step.
	 */
	private void scrollHeaderBack() {
		switch (headerState) {
		case PULL_STATE_NONE:
			if (headerPad.getHeight() > 0) {
				int topPadding = headerPad.getPaddingTop();
				scroller.startScroll(0, topPadding, 0, headerPadHeight * -1 - topPadding, 200);
				topPadAnimating = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same spring-back for the footer pad's bottom padding, using headerPadHeight for the hidden
	 * size.
	 */
	private void scrollFooterBack() {
		switch (footerState) {
		case PULL_STATE_NONE:
			if (footerPad.getHeight() > 0) {
				int bottomPadding = footerPad.getPaddingBottom();
				scroller.startScroll(0, bottomPadding, 0, headerPadHeight * -1 - bottomPadding, 200);
				bottomPadAnimating = true;
			}
			break;
		default:
			break;
		}
	}

	private void notifyRefresh() {
		if (this.refreshListener != null) {
			IndexSelectionListener refreshListener = this.refreshListener;
		}
	}

	/**
	 * Posting defers the task until after the current event and layout pass.
	 */
	private void postLayoutReset() {
		if (overlayView != null) {
			post(new PullToRefreshExpandableListLoadMoreTask(this));
		}
	}

	/**
	 * Sets the header's arrow, progress and text for the current state; arrow rotations use
	 * fillAfter, so the arrow keeps its angle until clearAnimation, and padding back to hidden is
	 * left to resetHeaderPad.
	 */
	final void updateHeaderView() {
		switch (headerState) {
		case PULL_STATE_RELEASE_TO_REFFRESH:
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.startAnimation(headerFlipUp);
			headerTitle.setText(headerReleaseTextValue);
			break;
		case PULL_STATE_PULLTO_REFFRESH:
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			if (flipPending) {
				flipPending = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(headerFlipDown);
				headerTitle.setText(headerPullTextValue);
			} else {
				headerTitle.setText(headerPullTextValue);
			}
			break;
		case PULL_STATE_REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerTitle.setText(headerRefreshingTextValue);
			break;
		case PULL_STATE_NONE:
			headerProgress.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerTitle.setText(headerPullTextValue);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets only the state, like resetHeader.
	 */
	static void resetFooter(PullToRefreshExpandableListView view) {
		view.footerState = PULL_STATE_NONE;
	}

	/**
	 * Skips the reset when the footer is already gone or refreshing; footerAnimating makes
	 * computeScroll apply the scroller to footerView, and postInvalidate makes sure computeScroll
	 * runs.
	 */
	private void resetFooterPad() {
		if (footerView.getHeight() > 0 && footerState != PULL_STATE_REFRESHING) {
			int bottomPadding = footerView.getPaddingBottom();
			scroller.startScroll(0, bottomPadding, 0, footerHeight * -1
					- bottomPadding, 200);
			footerAnimating = true;
			postInvalidate();
		}
	}

	/**
	 * Same as resetFooterPad for the header's top padding, animating to -headerHeight.
	 */
	private void resetHeaderPad() {
		if ((headerView.getHeight() > 0) && (headerState != PULL_STATE_REFRESHING)) {
			int topPadding = headerView.getPaddingTop();
			scroller.startScroll(0, topPadding, 0,headerHeight * -1 - topPadding, 200);
			headerAnimating = true;
			postInvalidate();
		}
	}

	/**
	 * Footer version of updateHeaderView, with the footer labels and flip animations.
	 */
	final void updateFooterView() {
		switch (footerState) {
		case PULL_STATE_RELEASE_TO_REFFRESH:
			footerArrow.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.startAnimation(footerFlipUp);
			footerTitle.setText(footerReleaseText);
			break;
		case PULL_STATE_PULLTO_REFFRESH:
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.VISIBLE);
			if (flipPending) {
				flipPending = false;
				footerArrow.clearAnimation();
				footerArrow.startAnimation(footerFlipDown);
				footerTitle.setText(footerMoreText);
			} else {
				footerTitle.setText(footerMoreText);
			}
			break;
		case PULL_STATE_REFRESHING:
			footerView.setPadding(0, 0, 0, 0);
			footerProgress.setVisibility(View.VISIBLE);
			footerArrow.clearAnimation();
			footerArrow.setVisibility(View.GONE);
			footerTitle.setText(footerLoadingText);
			break;
		case PULL_STATE_NONE:
			footerProgress.setVisibility(View.GONE);
			footerArrow.clearAnimation();
			footerTitle.setText(footerMoreText);
			break;
		default:
			break;
		}
	}

	/**
	 * Removing first makes a repeat add move the view instead of failing; the insert index is one
	 * less when footerView, or else footerPad, is found, so user footers go before it. With three
	 * children and footerPad found, the index is 2.
	 */
	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		footerContainer.removeView(v);
		int i = footerContainer.getChildCount();
		if (footerContainer.findViewById(R.id.pulltorefresh_refresh_foot) == footerView) {
			i--;
		} else if (footerContainer.findViewById(R.id.pulltorefresh_stretch_foot) == footerPad) {
			i--;
		}
		footerContainer.addView(v, i, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Appends after existing container children, so user headers sit below the headerPad added in
	 * setupViews; data and isSelectable are not used.
	 */
	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headerContainer.removeView(v);
		headerContainer.addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The guards stop a second start while the overlay is already shown; the animation is started
	 * on the list view itself.
	 */
	public final void showOverlay() {
		if ((overlayView != null) && !overlayShown
				&& (!overlayPulled || overlayHiding)) {
			overlayHiding = false;
			overlayShown = true;
			overlayView.setVisibility(View.VISIBLE);
			startAnimation(showAnimation);
		}
	}

	/**
	 * Hides only after the list has scrolled past its headers and when the overlay is shown or
	 * pulled and not already hiding.
	 */
	public final void hideOverlay() {
		if ((overlayView != null)
				&& (getFirstVisiblePosition() >= getHeaderViewsCount())
				&& !overlayHiding && (overlayPulled || overlayShown)) {
			overlayShown = false;
			overlayHiding = true;
			startAnimation(hideAnimation);
		}
	}

	/**
	 * Returns false in single mode when the recorded open row is at or below the first visible
	 * position and above the clicked row: with first visible 5, one header, open 6 and clicked 8,
	 * 6 >= 4 and 6 < 8 gives false. A parse failure is printed and leaves the result true.
	 */
	private boolean shouldShowTool(int position) {
		boolean result = true;
		if (singleToolMode && !openToolPositions.isEmpty()) {
			try {
				int i = Integer.parseInt(openToolPositions.get(0));
				if ((i >= (firstVisiblePosition - getHeaderViewsCount())) && (i < position)) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Posts the overlay reset and forgets every open tool position.
	 */
	protected final void resetToolState() {
		postLayoutReset();
		openToolPositions.clear();
	}

	/**
	 * Gives a view a measured size before it is laid out: a positive layout height is measured
	 * exactly, anything else unspecified so the view reports its natural height.
	 */
	protected static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * One scroller serves all four padding animations; the flags are checked in a fixed order so
	 * only one view is padded per step, and all flags are cleared once the scroller finishes. The
	 * fling controller is stepped on every call.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int scrollY = scroller.getCurrY();
			if (topPadAnimating)
				headerPad.setPadding(0, scrollY, 0, 0);
			else if (bottomPadAnimating)
				footerPad.setPadding(0, 0, 0, scrollY);
			else if (headerAnimating)
				headerView.setPadding(0, scrollY, 0, 0);
			else if (footerAnimating)
				footerView.setPadding(0, 0, 0, scrollY);
			postInvalidate();
		} else {
			// When the scroller ends with both a bottom flag and a top flag set, the overlay is
			// shown before the flags are cleared.
			if ((overlayView != null) && (bottomPadAnimating || footerAnimating)
					&& (headerAnimating || topPadAnimating)) {
				showOverlay();
			}
			topPadAnimating = false;
			bottomPadAnimating = false;
			headerAnimating = false;
			footerAnimating = false;
		}
		flingController.computeFling();
	}

	/**
	 * Lets subclasses post the overlay reset.
	 */
	protected final void postOverlayReset() {
		postLayoutReset();
	}

	/**
	 * Child views looked up by id from the inflated header and footer in setupViews.
	 */
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerTitle;
	private TextView headerTimeText;
	private ImageView footerArrow;
	private ProgressBar footerProgress;
	private TextView footerTitle;
	private TextView footerTimeText;
	/**
	 * Labels written as Unicode escapes; the update methods pick among them by state, and
	 * setAdapter puts lastUpdatePrefix before the timestamp.
	 */
	private String headerReleaseTextValue = "\u677e\u5f00\u5237\u65b0";
	private String headerPullTextValue = "\u4e0b\u62c9\u5237\u65b0";
	private String headerRefreshingTextValue = "\u6b63\u5728\u5237\u65b0...";
	private String footerReleaseText = "\u677e\u5f00\u5237\u65b0";
	private String footerMoreText = "\u83b7\u53d6\u66f4\u591a";
	private String footerLoadingText = "\u6b63\u5728\u83b7\u53d6...";
	private String lastUpdatePrefix = "\u6700\u8fd1\u66f4\u65b0:";
	/**
	 * Header arrows rotate to -180 and back, footer arrows to +180 and back, all about their
	 * center.
	 */
	private RotateAnimation headerFlipUp;
	private RotateAnimation headerFlipDown;
	private RotateAnimation footerFlipUp;
	private RotateAnimation footerFlipDown;
	private LayoutInflater inflater;
	/**
	 * The only views actually registered with the list as header and footer; every other header
	 * and footer view is placed inside them.
	 */
	protected LinearLayout headerContainer;
	protected LinearLayout footerContainer;
	protected View hiddenPad;
	private int hiddenPadHeight;
	protected LinearLayout headerPad;
	/**
	 * Package-level so the helper classes can read it.
	 */
	LinearLayout footerView;
	LinearLayout footerPad;
	/**
	 * null turns off every overlay branch in this class.
	 */
	View overlayView;
	/**
	 * Measured heights; the hidden state uses their negative as padding.
	 */
	int headerHeight;
	int footerHeight;
	/**
	 * overlayShown and overlayHiding stop repeated show and hide animations from starting.
	 */
	private boolean overlayShown;
	private boolean overlayHiding;
	private CallbackAnimation showAnimation;
	private CallbackAnimation hideAnimation;
	/**
	 * At most one of these is true after arming, since arming one clears the other.
	 */
	private boolean topPullActive;
	private boolean bottomPullActive;
	private VelocityTracker velocityTracker;
	/**
	 * touchDownY is the overlay gesture origin, dragStartY the pull origin, and lastTouchY the
	 * previous Y, reset to Integer.MIN_VALUE after UP or CANCEL.
	 */
	private int touchDownY;
	private int dragStartY;
	private int lastTouchY;
	private boolean touchTracking;
	private int scrollOffset;
	/**
	 * Static ViewConfiguration value, not the per-display scaled one.
	 */
	private int touchSlop;
	private int maxFlingVelocity;
	private boolean overlayPulled;
	private Scroller scroller;
	/**
	 * Tell computeScroll which view the scroller's current value is applied to.
	 */
	private boolean topPadAnimating;
	private boolean bottomPadAnimating;
	private boolean headerAnimating;
	private boolean footerAnimating;
	/**
	 * Header and footer states; REFRESHING and LOADING make the move and release handling leave
	 * the state alone.
	 */
	private final static int PULL_STATE_RELEASE_TO_REFFRESH = 0;
	private final static int PULL_STATE_PULLTO_REFFRESH = 1;
	private final static int PULL_STATE_REFRESHING = 2;
	private final static int PULL_STATE_NONE = 3;
	private final static int PULL_STATE_LOADING = 4;
	/**
	 * Drag-to-padding ratio: three pixels of finger travel move the padding one pixel.
	 */
	private static final int OFFSETR = 3;
	int headerState;//头部状态
	int headerPadHeight;//headerpad高度
	int footerState;//尾部状态

	/**
	 * Filled by onScroll and read by the touch, edge and tool logic.
	 */
	protected int firstVisiblePosition;
	protected int lastVisiblePosition;
	protected int visibleItemCount;
	protected int totalItemCount;

	/**
	 * Decides whether ACTION_UP starts a fling.
	 */
	private boolean released;
	/**
	 * Off by default, so the idle task is not scheduled unless a subclass turns it on.
	 */
	protected boolean autoRefreshWhenIdle = false;
	/**
	 * setupViews turns headerPullDefault and footerPullEnabled on; the full refresh header and
	 * footer also need pullToRefreshEnabled.
	 */
	protected boolean topPullEnabled;//顶部下拉开关
	protected boolean headerPullDefault;
	boolean bottomPullEnabled;//底部下拉开关
	private boolean footerPullEnabled;

	boolean pullToRefreshEnabled;//上拉下拉总开关
	private boolean flipPending;//切换状态标志
	private IndexSelectionListener refreshListener;

	/**
	 * Each constructor runs the superclass first, then setupViews.
	 */
	public PullToRefreshExpandableListView(Context context) {
		super(context);
		setupViews(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		setupViews(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet paramAttributeSet, int paramInt) {
		super(context, paramAttributeSet, paramInt);
		setupViews(context);
	}

	/**
	 * Values stored in scrollDirection.
	 */
	private static final int SCROLL_DIRECTION_UP = 1;
	private static final int SCROLL_DIRECTION_DOWN = 2;
	protected LinearLayout headerView;


	/**
	 * Builds everything the view uses: containers registered as the list's header and footer, the
	 * header, footer and pads measured and hidden by negative padding, the arrow animations and
	 * the scroller, and finally this view installed as its own listener.
	 */
	private void setupViews(Context ctx) {
		this.setCacheColorHint(ctx.getResources().getColor(android.R.color.transparent));

		// The over-scroll header, footer and mode calls need API level 9.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverscrollFooter(this.getResources().getDrawable(R.drawable.transparentbg));
			this.setOverscrollHeader(this.getResources().getDrawable(R.drawable.transparentbg));
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		// Scaled per display; caps the fling velocity in ACTION_UP.
		this.maxFlingVelocity = ViewConfiguration.get(ctx).getScaledMaximumFlingVelocity();
		this.touchSlop = ViewConfiguration.getTouchSlop();

		inflater = LayoutInflater.from(ctx);

		//初始化头尾部布局
		headerContainer = new LinearLayout(ctx);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		super.addHeaderView(headerContainer, null, false);
		footerContainer = new LinearLayout(ctx);
		footerContainer.setOrientation(LinearLayout.VERTICAL);
		footerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		super.addFooterView(footerContainer, null, false);

		// Measured and hidden by negative top padding equal to its own height.
		hiddenPad = (LinearLayout) inflater.inflate(R.layout.pulltorefresh_stretch_view, null);
		PullToRefreshExpandableListView.measureView(this.hiddenPad);
		this.hiddenPadHeight = this.hiddenPad.getMeasuredHeight();
		this.hiddenPad.setPadding(0, this.hiddenPadHeight * -1, 0, 0);

		headerView = (LinearLayout) inflater.inflate(R.layout.pulltorefresh_head, null);
		headerView.setId(R.id.pulltorefresh_refresh_head);
		headerArrow = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headerArrow.setMinimumWidth(70);
		headerArrow.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		headerTitle = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headerTimeText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured before hiding so the negative top padding equals the full height and pushes the
		// header completely out of view.
		measureView(headerView);
		this.headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.invalidate();

		headerPad = (LinearLayout) inflater.inflate(R.layout.pulltorefresh_stretch_view, null);
		headerPad.setId(R.id.pulltorefresh_stretch_head);
		measureView(headerPad);
		this.headerPadHeight = headerPad.getMeasuredHeight();
		headerPad.setPadding(0, this.headerPadHeight * -1, 0, 0);

		footerView = (LinearLayout) inflater.inflate(R.layout.pulltorefresh_foot, null);
		footerView.setId(R.id.pulltorefresh_refresh_foot);
		footerArrow = (ImageView) footerView.findViewById(R.id.foot_arrowImageView);
		footerArrow.setMinimumWidth(70);
		footerArrow.setMinimumHeight(50);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.foot_progressBar);
		footerTitle = (TextView) footerView.findViewById(R.id.foot_tipsTextView);
		footerTimeText = (TextView) footerView.findViewById(R.id.foot_lastUpdatedTextView);
		measureView(footerView);
		this.footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, 0, 0, this.footerHeight * -1);
		footerView.invalidate();

		//设置字体颜色
		headerTitle.setTextColor(SkinManager.getInstance(). colors[3].iValue);
		footerTitle.setTextColor(SkinManager.getInstance(). colors[3].iValue);
		// Time labels take the night or day color from the reader setting at construction time.
		if (Config.ReaderSec.iNightmode) {
			footerTimeText.setTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
			headerTimeText.setTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
		} else {
			footerTimeText.setTextColor(getResources().getColor(R.color.bt_menu_text_color));
			headerTimeText.setTextColor(getResources().getColor(R.color.bt_menu_text_color));
		}


		// Not measured here; hidden with headerPadHeight because it comes from the same layout as
		// headerPad.
		footerPad = (LinearLayout) inflater.inflate(R.layout.pulltorefresh_stretch_view, null);
		footerPad.setId(R.id.pulltorefresh_stretch_foot);
		footerPad.setPadding(0, 0, 0, this.headerPadHeight * -1);

		// Rotations pivot on the arrow's center; fillAfter keeps the end angle after each run.
		headerFlipUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		headerFlipUp.setInterpolator(new LinearInterpolator());
		headerFlipUp.setDuration(250L);
		headerFlipUp.setFillAfter(true);
		headerFlipDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		headerFlipDown.setInterpolator(new LinearInterpolator());
		headerFlipDown.setDuration(200L);
		headerFlipDown.setFillAfter(true);
		footerFlipUp = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		footerFlipUp.setInterpolator(new LinearInterpolator());
		footerFlipUp.setDuration(250L);
		footerFlipUp.setFillAfter(true);
		footerFlipDown = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		footerFlipDown.setInterpolator(new LinearInterpolator());
		footerFlipDown.setDuration(200L);
		footerFlipDown.setFillAfter(true);
		headerArrow.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.down_arrow, new int[0]));
		footerArrow.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.down_arrow, new int[0]));
		
		((SkinProgressBar)(this.headerProgress)).setSkinDrawable((BitmapDrawable)SkinManager.getThemeDrawable(R.drawable.umeng_xp_loading, new int[0]));
		((SkinProgressBar)(this.footerProgress)).setSkinDrawable((BitmapDrawable)SkinManager.getThemeDrawable(R.drawable.umeng_xp_loading, new int[0]));

		// Decelerating scroller shared by all padding spring-back animations.
		scroller = new Scroller(ctx, new DecelerateInterpolator());
		// Both ends start in NONE so the first drag goes NONE to PULL.
		headerState = PULL_STATE_NONE;
		footerState = PULL_STATE_NONE;
		// Bottom stretch pad is on by default.
		footerPullEnabled = true;

		// The id check keeps footerPad from being added twice; appended last so addFooterView
		// inserts user footers before it.
		if (footerContainer.findViewById(R.id.pulltorefresh_stretch_foot) != footerPad) {
			footerContainer.addView(footerPad, footerContainer.getChildCount(),
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		headerPullDefault = true;
		// headerPad goes into the container first, so headers added later appear below it.
		if (headerContainer.findViewById(R.id.pulltorefresh_stretch_head) != headerPad) {
			headerContainer.addView(headerPad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// 关闭header间隔线
		this.setHeaderDividersEnabled(false);

		// 关闭footer间隔线
		this.setFooterDividersEnabled(false);

		// 保留，主动设置属性
		super.setOnItemLongClickListener(this);
		// Registered through super so the overridden setters do not store this view as its own
		// user listener, which would make each callback forward to itself without end.
		super.setOnScrollListener(this);
		super.setOnGroupClickListener(this);
		super.setOnChildClickListener(this);
		super.setOnGroupCollapseListener(this);
		super.setOnGroupExpandListener(this);
	}

}
