/*
 * Runs a bookshelf grid whose drag-sort behaviour adds drop zones on top of the base grid. When a
 * book that is not a group is picked up, startDragging floats a hint label above its cell and
 * works out groupZone. As the finger moves, the update methods and consumesTouchMove use checkZone
 * and dragState2 to track which zone holds the finger, scaling icons or the hint on entry and
 * exit. On release, consumesTouchUp acts on dragState2: a listener click, moveToGroup's animated
 * pin or unpin, or a detail callback. Pinned items (iTop > 0) sort only among themselves, and
 * unpinned items are kept below the pinned block.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.anim.AnimationEndAdapter;
import com.fenneLin.anim.CallbackAnimation;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class ShelvesView extends DragGrid
{
	/**
	 * Wraps hintText so the label can be added to the drag layer with padding around it; it is
	 * added in startDragging and removed by animateShift, onDragStateChanged and resetDragState.
	 */
	private RelativeLayout hintContainer;
	private TextView hintText;
	private AutoNightImageView groupIcon;
	private AutoNightImageView dropIcon;
	
	// Hit rectangles
	private Rect topZone = new Rect();
	/**
	 * resetDragState empties all three rectangles, and an empty Rect contains no point, so
	 * checkZone cannot enter a zone until its rectangle is set again.
	 */
	private Rect bottomZone = new Rect();
	private Rect groupZone = new Rect();
	
	// Hint state
	private boolean hintVisible = false;
	
	// Padding constants
	private int paddingTiny;
	private int paddingSmall;
	private int paddingMedium;
	private int marginTiny;
	private int strokeWidth;
	private int hintPadding;
	private int marginLarge;
	private int dragThreshold;
	private int hintWidth;
	
	// Colors and drawables
	private int textColorNormal;
	private int textColorHighlight;
	private Drawable normalBackground;
	private Drawable highlightBackground;
	
	// Sorting
	private boolean sortingMode = false;
	/**
	 * Only checkZone, the touch handlers and moveToGroup change this; onDragMove lets the base
	 * grid reorder only while it is not positive.
	 */
	protected int dragState2 = -1; // 1=top, 2=bottom, 3=group
	private ShelfDragListener dragListener2;
	
	// Item touch state
	private boolean isOnlineItem;
	private String hintLabel;
	private String groupHintDetail;
	private String hintCache = "";
	
	/**
	 * Set only when a release in the group zone opens details, cleared at the start of each hinted
	 * drag, and read through isGroupDropped.
	 */
	private boolean groupDropped = false;
	/**
	 * When true, startDragging skips the hint and group zone but still starts the base drag.
	 */
	private boolean dragDisabled = false;
	/**
	 * Both animations are shared by every view they run on; show holds the 1.2 scale after it
	 * ends, hide returns to normal size.
	 */
	private ScaleAnimation showAnimation;
	private ScaleAnimation hideAnimation;
	
	/**
	 * Also used as dragThreshold, so the edge band that reposts the long-press task is one item
	 * height wide (46dp).
	 */
	protected int itemHeight2;
	/**
	 * Reposted on each move with the latest offset; the overriding cancelPendingCallbacks removes
	 * it, but super.cancelPendingCallbacks does not.
	 */
	protected LongPressTask longPressTask = new LongPressTask(this);
	protected int dragIndex;

	public ShelvesView(Context context)
	{
		super(context);
	}

	public ShelvesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ShelvesView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Returns 1 on entry, 2 on exit and 3 otherwise, updating dragState2 as a side effect. Example
	 * for the group zone (state 3): dragState2 -1 and the point is inside, so it becomes 3 and
	 * returns 1; the next point inside returns 3; a point outside resets it to -1 and returns 2. A
	 * point inside while another zone is recorded overwrites that zone.
	 */
	private int checkZone(int x, int y, Rect rect, int state)
	{
		if (rect.contains(x, y))
		{
			if (dragState2 != state)
			{
				dragState2 = state;
				return 1; // entering
			}
		}
		else if (dragState2 == state)
		{
			dragState2 = -1;
			return 2; // leaving
		}
		
		return 3; // unchanged
	}
	
	private void startIconAnimation(View view, boolean zoomIn)
	{
		if (zoomIn)
			view.startAnimation(showAnimation);
		else
			view.startAnimation(hideAnimation);
	}
	
	/**
	 * The background is reset on every call so a night-mode change takes effect. On highlight the
	 * colour changes before the scale-up; on unhighlight the scale-down starts before the colour
	 * reverts. The listener hears the new state either way.
	 */
	private void setHintHighlight(boolean highlight)
	{
		hintText.setBackgroundColor(Config.ReaderSec.iNightmode ? 0x2f4f5156 : 0x08000000);
		
		if (highlight)
		{
			hintText.setTextColor(textColorHighlight);
			hintText.startAnimation(showAnimation);
		}
		else
		{
			hintText.startAnimation(hideAnimation);
			hintText.setTextColor(textColorNormal);
		}
		
		if (dragListener2 != null)
			dragListener2.onDragHint(highlight);
	}
	
	
	@Override
	protected final void animateShift(int from, int to, AnimationListener listener)
	{
		// Any real shift moves cells under the label, so the hint is dropped rather than left over
		// the wrong cell.
		if (hintVisible && from != to)
		{
			removeDragView(hintContainer);
			hintVisible = false;
		}
		super.animateShift(from, to, listener);
	}
	
	
	@Override
	public final void init(Context context)
	{
		// Sizes are converted from dp once here; refreshTheme runs last because it changes the
		// alpha of both backgrounds loaded below.
		super.init(context);
		
		paddingSmall = AppUtils.dpToPx(20.0f);
		paddingMedium = AppUtils.dpToPx(30.0f);
		itemHeight2 = AppUtils.dpToPx(46.0f);
		paddingTiny = AppUtils.dpToPx(12.0f);
		marginTiny = AppUtils.dpToPx(10.0f);
		strokeWidth = AppUtils.dpToPx(3.0f);
		hintPadding = AppUtils.dpToPx(10.0f);
		marginLarge = AppUtils.dpToPx(24.0f);
		dragThreshold = itemHeight2;
		
		hintWidth = context.getResources().getDimensionPixelSize(R.dimen.shelfmanage_texthint_width);
		textColorNormal = context.getResources().getColor(R.color.shelfhit_textcolor);
		textColorHighlight = context.getResources().getColor(R.color.shelfhit_textcolor_highlight);
		
		normalBackground = context.getResources().getDrawable(R.drawable.popup_normal);
		highlightBackground = context.getResources().getDrawable(R.drawable.popup_highlight);
		
		groupIcon = new AutoNightImageView(context);
		groupIcon.setImageResource(R.drawable.shelf_drag_group_icon);
		groupIcon.setBackgroundDrawable(highlightBackground);
		groupIcon.setScaleType(ScaleType.CENTER);
		
		dropIcon = new AutoNightImageView(context);
		dropIcon.setBackgroundDrawable(normalBackground);
		dropIcon.setScaleType(ScaleType.CENTER);
		
		hintText = new TextView(getContext());
		hintText.setGravity(Gravity.CENTER);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		hintText.setBackgroundColor(Config.ReaderSec.iNightmode ? 0x2f4f5156 : 0x08000000);
		
		hintContainer = new RelativeLayout(getContext());
		hintContainer.addView(hintText);
		
		// Both scale about the view's centre over 200 ms.
		showAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(200);
		showAnimation.setFillAfter(true);
		hideAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(200);
		hideAnimation.setFillAfter(false);
		
		refreshTheme();
	}
	
	
	@Override
	protected final void startDragging(View view, Bitmap bitmap, int position, int x, int y)
	{
		// Only books get a hint; for groups the old hint is removed and no new one is added.
		if (!dragDisabled)
		{
			int itemTop = view.getTop();
			// Takes the top of the cell's second child, shifted into drag-layer coordinates; the
			// cell must be a ViewGroup with at least two children.
			int hintY = itemTop + ((ViewGroup) view).getChildAt(1).getTop() + windowOffsetY;
			
			removeDragView(hintContainer);
			
			BookShelfItem item = ((BookShelfAdapter) getAdapter()).getItemAt(position);
			if (item != null && !(item instanceof BookShelfGroup))
			{
				isOnlineItem = item.iOnlineType != 0;
				hintLabel = isOnlineItem ? "书籍详情" : "封面&分享";
				groupHintDetail = "松手查看详情";
				
				hintText.setText(hintLabel);
				hintText.setTextColor(textColorNormal);
				
				int itemLeft = view.getLeft() + windowOffsetX;
				// Centres the label over the cell, e.g. a 200px cell with a 120px hintWidth puts
				// the label 40px in from the cell's left edge.
				int labelX = itemLeft + (view.getWidth() - hintWidth) / 2;
				int labelWidth = hintWidth;
				int labelHeight = AppUtils.dpToPx(getContext(), 20.0f);
				// The 20dp-tall label sits 2dp above that child's top.
				int labelY = hintY - labelHeight - AppUtils.dpToPx(2.0f);
				
				// RelativeLayout gives hintText default params when it is added in init;
				// CENTER_IN_PARENT with -1 (RelativeLayout.TRUE) centres it in the padded
				// container.
				if (hintText.getLayoutParams() != null)
				{
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
					lp.width = labelWidth;
					lp.height = labelHeight;
				}
				
				// The container is larger than the label by hintPadding on every side.
				addDragView(hintContainer, labelX - hintPadding, labelY - hintPadding, labelWidth + hintPadding * 2, labelHeight + hintPadding * 2);
				
				itemTop = view.getBottom();
				// The group zone runs from a third of the cell height above its middle down to 8dp
				// above the middle, inset by hintWidth/3 on both sides. For a cell from 0 to 300
				// the middle is 150, so the zone starts at 50. These are cell coordinates with no
				// window offset.
				int hintBottom = (itemTop + view.getTop()) / 2;
				int groupLeft = view.getLeft() + hintWidth / 3;
				int groupRight = view.getRight() - hintWidth / 3;
				int groupTop = hintBottom - view.getHeight() / 3;
				int groupBottom = hintBottom - AppUtils.dpToPx(getContext(), 8.0f);
				groupZone.set(groupLeft, groupTop, groupRight, groupBottom);
				
				hintVisible = true;
				groupDropped = false;
			}
		}
		super.startDragging(view, bitmap, position, x, y);
	}
	
	
	@Override
	protected final void computeTargetPosition(ViewGroup scrollView, int x1, int x2)
	{
		// In sorting mode the target is clamped to [headerCount, itemCount]: with 1 header and 5
		// items, x1 = 0 becomes 1.
		BookShelfAdapter adapter = (BookShelfAdapter) getAdapter();
		
		if (sortingMode)
		{
			if (x1 != -1)
			{
				toPosition = x1;
			}
			
			if (toPosition < adapter.getHeaderCount())
				toPosition = adapter.getHeaderCount();
			
			if (toPosition > adapter.getItemCount())
				toPosition = adapter.getItemCount();
		}
		else
		{
			super.computeTargetPosition(scrollView, x1, x2);
			
			// Otherwise an unpinned item may not land inside the pinned block: with 1 header and 3
			// pinned items topCount is 4, so a target of 2 becomes 4.
			int topCount = adapter.getHeaderCount() + adapter.topItems.size();
			BookShelfItem item = adapter.getItemAt(fromPosition);
			
			if (item != null && item.iTop <= 0 && toPosition < topCount)
			{
				toPosition = topCount;
			}
		}
	}
	
	
	public final void setDragListener(ShelfDragListener listener)
	{
		dragListener2 = listener;
	}
	
	
	@Override
	protected final boolean consumesTouchUp(MotionEvent ev)
	{
		// Sorting mode, the hint, the zones and the long-press task are cleared before the switch;
		// the zone to act on survives in dragState2.
		super.consumesTouchUp(ev);
		sortingMode = false;
		((BookShelfAdapter) getAdapter()).setSortTopMode(false);
		resetDragState();
		cancelPendingCallbacks();
		
		// A release during an animation does nothing beyond clearing the zone state.
		if (animating)
		{
			dragState2 = -1;
			return false;
		}
		else
		{
			switch (dragState2)
			{
				case 1:
				{
					int pos = fromPosition;
					dragState2 = -1;
					dragState = -1;
					
					DragSortAdapter adapter = (DragSortAdapter) getAdapter();
					if (pos >= 0 && pos <= adapter.items.size())
					{
						if (!animating)
						{
							clearDragView();
							if (dragListener2 != null)
								dragListener2.onItemClick(pos);
						}
						return true;
					}
					return false;
				}
				
				case 2:
				{
					// moveToGroup clears both drag states itself.
					return moveToGroup(fromPosition);
				}
				
				case 3:
				{
					int pos = fromPosition;
					dragState2 = -1;
					
					DragSortAdapter adapter = (DragSortAdapter) getAdapter();
					if (pos >= 0 && pos <= adapter.items.size())
					{
						// Dragging is re-enabled and the adapter refreshed before the listener
						// opens details, so the grid is redrawn without the dragged cell state.
						adapter.setAllowDrag(true);
						clearDragView();
						adapter.notifyDataSetChanged();
						
						if (dragListener2 != null)
							dragListener2.onOpenDetail(pos);
						
						groupDropped = true;
						return true;
					}
					return false;
				}
				
				default:
				{
					dragState2 = -1;
					return false;
				}
			}
		}
	}
	
	
	@Override
	public final void onDragMove(int x, int y)
	{
		// Reordering is passed to the base grid only over a valid cell with no zone active. Two
		// pinned items switch on sorting mode. A pinned item over an unpinned cell cancels pending
		// reorders and only records the point. An unpinned item uses the normal move, which
		// computeTargetPosition keeps below the pinned block.
		int pos = getCachedPosition(x, y);
		BookShelfAdapter adapter = (BookShelfAdapter) getAdapter();
		
		if (pos >= 0 && pos < adapter.getCount() && dragState2 <= 0)
		{
			BookShelfItem fromItem = adapter.getItemAt(fromPosition);
			BookShelfItem toItem = adapter.getItemAt(pos);
			
			if (fromItem != null && toItem != null && fromItem.iTop > 0 && toItem.iTop > 0)
			{
				sortingMode = true;
				adapter.setSortTopMode(true);
				super.onDragMove(x, y);
			}
			else
			{
				adapter.setSortTopMode(false);
				sortingMode = false;
				
				if (fromItem != null && fromItem.iTop > 0)
				{
					super.cancelPendingCallbacks();
					lastX = x;
					lastY = y;
				}
				else
				{
					super.onDragMove(x, y);
				}
			}
		}
		else
		{
			lastX = x;
			lastY = y;
		}
	}
	
	
	@Override
	protected final boolean consumesTouchMove(MotionEvent ev)
	{
		// Sorting mode is cleared on every move and set again by onDragMove when both items are
		// pinned.
		super.consumesTouchMove(ev);
		sortingMode = false;
		// Coordinates are offsets from the drag origin, which is how the zones are tested here.
		int x = (int) ev.getX() - originX;
		int y = (int) ev.getY() - originY;
		
		removeCallbacks(longPressTask);
		// The long-press task is reposted with no delay while no zone is active and the finger is
		// within dragThreshold of either side or the hint is shown.
		if (dragState2 < 0 && (x <= dragThreshold || x >= getWidth() - dragThreshold || hintVisible))
		{
			longPressTask.x = x;
			longPressTask.y = y;
			postDelayed(longPressTask, 0L);
			
			if (topZone.contains(x, y) || bottomZone.contains(x, y))
			{
				return true;
			}
		}
		
		if (animating)
		{
			return true;
		}
		else if (dragState2 > 0)
		{
			// Leaving the active zone plays its exit effect and clears the zone; while any zone is
			// active the event is consumed and pinned sorting is switched off.
			switch (dragState2)
			{
				case 1:
				{
					if (!topZone.contains(x, y))
					{
						startIconAnimation(groupIcon, false);
						dragState2 = -1;
					}
					break;
				}
				
				case 2:
				{
					if (!bottomZone.contains(x, y))
					{
						startIconAnimation(dropIcon, false);
						dragState2 = -1;
					}
					break;
				}
				
				case 3:
				{
					if (!groupZone.contains(x, y))
					{
						setHintHighlight(false);
						dragState2 = -1;
					}
					break;
				}
			}
			((BookShelfAdapter) getAdapter()).setSortTopMode(false);
			return true;
		}
		return false;
	}
	
	
	@Override
	protected final void onDragStateChanged(int state)
	{
		// When the base reports state 1, the hint is removed.
		super.onDragStateChanged(state);
		if (hintVisible && state == 1)
		{
			removeDragView(hintContainer);
			hintVisible = false;
		}
	}
	
	
	protected void updateDropZone(int x, int y)
	{
		// Both entry and exit cancel only the base grid's pending callbacks, so the long-press
		// task stays posted.
		int state = checkZone(x, y, bottomZone, 2);
		if (state == 1)
		{
			super.cancelPendingCallbacks();
			startIconAnimation(dropIcon, true);
		}
		else if (state == 2)
		{
			super.cancelPendingCallbacks();
			startIconAnimation(dropIcon, false);
		}
	}
	
	
	protected final void updateTopZone(int x, int y)
	{
		int state = checkZone(x, y, topZone, 1);
		if (state == 1)
		{
			super.cancelPendingCallbacks();
			startIconAnimation(groupIcon, true);
		}
		else if (state == 2)
		{
			super.cancelPendingCallbacks();
			startIconAnimation(groupIcon, false);
		}
	}
	
	
	public final void setDragDisabled(boolean disabled)
	{
		dragDisabled = disabled;
	}
	
	
	protected final void updateBottomZone(int x, int y)
	{
		// The group zone is tracked only while the hint is shown; leaving it does not cancel
		// pending callbacks.
		if (hintVisible)
		{
			int state = checkZone(x, y, groupZone, 3);
			if (state == 1)
			{
				super.cancelPendingCallbacks();
				setHintHighlight(true);
			}
			else if (state == 2)
			{
				setHintHighlight(false);
			}
		}
	}
	
	
	protected boolean moveToGroup(int fromPos)
	{
		// Returns true on every path, so the release counts as handled.
		dragState2 = -1;
		dragState = -1;
		
		BookShelfItem item = (BookShelfItem) ((DragSortAdapter) getAdapter()).items.get(fromPos);
		
		//置顶
		if (item.iTop > 0)
		{
			BookShelfAdapter adapter = (BookShelfAdapter) getAdapter();
			// The target is read before unpinItem changes the adapter.
			int targetPos = adapter.getTopPositionFor(fromPos);
			adapter.unpinItem(fromPos);
			
			// If the target cell is on screen, the drag view flies there and the cells shift;
			// ShelfMoveEndCallback completes the move.
			if (targetPos >= getFirstVisiblePosition() && targetPos <= getLastVisiblePosition())
			{
				ViewGroup targetView = (ViewGroup) getChildAt(targetPos - getFirstVisiblePosition());
				animateDropTo(targetView.getLeft(), targetView.getTop() + windowOffsetY + dropOffsetY, new ShelfMoveEndCallback(this, adapter));
				animateShift(fromPos, targetPos, (AnimationListener) null);
			}
			else
			{
				// An off-screen target scrolls toward the nearer edge: above the first visible
				// cell uses the first, otherwise the last. After a 300 ms CallbackAnimation,
				// ShelfInsertCallback runs.
				int scrollTarget = targetPos <= getFirstVisiblePosition() ? getFirstVisiblePosition() : getLastVisiblePosition();
				clearDragView();
				ShelfInsertCallback insertCallback = new ShelfInsertCallback(this, adapter);
				animateShift(fromPos, scrollTarget, (AnimationListener) null);
				CallbackAnimation animation = new CallbackAnimation();
				animation.setDuration(300L);
				animation.setAnimationListener(new ShelfAnimationEndListener(this, insertCallback));
				startAnimation(animation);
			}
		}
		else //未置顶
		{
			BookShelfAdapter adapter = (BookShelfAdapter) getAdapter();
			// An item at or above the first visible position is pinned at once, with no animation.
			if (fromPos <= getFirstVisiblePosition())
			{
				adapter.setAllowDrag(true);
				adapter.pinItem(fromPos);
				clearDragView();
			}
			else
			{
				if (fromPos <= adapter.getHeaderCount())
				{
					// Setting animating and removing moveRunnable stop the base grid from
					// reordering while the drag view flies to the child at index headerCount.
					animating = true;
					removeCallbacks(moveRunnable);
					ViewGroup targetView = (ViewGroup) getChildAt(adapter.getHeaderCount());
					animateDropTo(targetView.getLeft(), targetView.getTop() + windowOffsetY + dropOffsetY, new ShelfGroupDropCallback(this, adapter, fromPos));
				}
				else if (fromPos >= 0 && fromPos < adapter.getCount())
				{
					animating = true;
					removeCallbacks(moveRunnable);
					ViewGroup currentView = (ViewGroup) getChildAt(adapter.getHeaderCount());
					animateDropTo(currentView.getLeft(), currentView.getTop() + windowOffsetY + dropOffsetY, new ShelfScrollCallback(this));
					animateShift(fromPos, adapter.getHeaderCount(), new ShelfGroupMoveCallback(this, adapter, fromPos));
				}
			}
		}
		return true;
	}
	
	
	@Override
	public final void cancelPendingCallbacks()
	{
		// Also removes the long-press task, unlike the base version.
		super.cancelPendingCallbacks();
		removeCallbacks(longPressTask);
	}
	
	
	public final void setDragIndex(int index)
	{
		dragIndex = index;
	}
	
	
	public final boolean isGroupDropped()
	{
		return groupDropped;
	}
	
	
	public final void refreshTheme()
	{
		// Both text colours take the same skin colour, replacing the resource colours loaded in
		// init.
		textColorHighlight = SkinManager.getInstance().colors[4].iValue;
		textColorNormal = SkinManager.getInstance().colors[4].iValue;
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.shelf_span_group_hint);
		((GradientDrawable) drawable).setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 90));
		
		// Night mode draws both popup backgrounds at alpha 200 instead of fully opaque.
		if (Config.ReaderSec.iNightmode)
		{
			normalBackground.setAlpha(200);
			highlightBackground.setAlpha(200);
		}
		else
		{
			normalBackground.setAlpha(255);
			highlightBackground.setAlpha(255);
		}
	}
	
	
	/**
	 * Clears the hint and all three zones; it runs on every release.
	 */
	public final void resetDragState()
	{
		removeDragView(hintContainer);
		groupZone.setEmpty();
		topZone.setEmpty();
		bottomZone.setEmpty();
		hintVisible = false;
	}

	// Offset of the grid's cells from the drag layer: set by the shelf's pull-down scroll.
	protected int windowOffsetX;
	/**
	 * Added to the drop Y in moveToGroup; set through setTopOffset.
	 */
	protected int dropOffsetY;
	private Drawable leftEdge;
	private Drawable rightEdge;
	// Where a book dragged out of this grid is dropped in another grid.
	private ShelvesView dropTarget;
	/**
	 * Drag-layer coordinates passed to animateDropTo when the drop animation starts.
	 */
	private int dropTargetX;
	private int dropTargetY;
	/**
	 * Only stored; nothing in this class reads it.
	 */
	private boolean overFolder;

	public final void setTopOffset(int offset)
	{
		dropOffsetY = offset;
	}

	public final boolean isAnimating()
	{
		return animating;
	}

	public final boolean isDragMoved()
	{
		// True once the target differs from where the drag began.
		return toPosition != startPosition;
	}

	public final void setDropping(boolean dropping)
	{
		this.dropping = dropping;
	}

	public final void finishDrop()
	{
		dropItem(true);
	}

	public final void setOverFolder(boolean overFolder)
	{
		this.overFolder = overFolder;
	}

	public final void setDropTarget(ShelvesView target, int x, int y)
	{
		dropTarget = target;
		dropTargetX = x;
		dropTargetY = y;
	}

	/**
	 * With a drop target set, the drag view flies to its slot, then the listener finishes the
	 * drop there.
	 */
	public final void setDropAnimationListener(final DropAnimationListener listener)
	{
		// Does nothing if either is null; dropTarget is cleared first, so each setDropTarget gives
		// at most one flight.
		if (dropTarget == null || listener == null)
			return;
		dropTarget = null;
		animateDropTo(dropTargetX, dropTargetY, new AnimationEndAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				clearDragView();
				listener.onAnimationEnd();
			}
		});
	}

	/**
	 * The shelf's background and the edges drawn down its left and right sides.
	 */
	public final void setEdgeDrawables(Drawable background, Drawable left, Drawable right)
	{
		setBackgroundDrawable(background);
		leftEdge = left;
		rightEdge = right;
		// Invalidates so dispatchDraw paints the new edges.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The edges are drawn before the children, so cells paint over them. Each spans the full
		// height, and an intrinsic width of -1 (no intrinsic size) is clamped to 0.
		if (leftEdge != null)
		{
			leftEdge.setBounds(0, 0, Math.max(leftEdge.getIntrinsicWidth(), 0), getHeight());
			leftEdge.draw(canvas);
		}
		if (rightEdge != null)
		{
			rightEdge.setBounds(getWidth() - Math.max(rightEdge.getIntrinsicWidth(), 0), 0, getWidth(), getHeight());
			rightEdge.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
}
