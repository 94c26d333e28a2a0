/*
 * A grid lets the user long-press an item, drag a floating image of it, and drop it in a new slot,
 * telling a DragSortAdapter about the move. A long press checks headers and draggability, records
 * the start position and screen origin, and posts a GridLayoutTask. While dragStarted is set,
 * onTouchEvent moves the image through a DragHelper, may scroll near the edges, and passes
 * grid-relative points to onDragMove, which delays hover checks through posted runnables. Release
 * goes to settleDrag, which drops at once or first animates the image into its slot. fromPosition,
 * toPosition, hoverPosition, dragState and the animating flag are shared by these steps, and
 * subclasses hook in through the consumesTouch and onDrag methods.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.anim.AnimationEndAdapter;
import com.fenneLin.anim.CallbackAnimation;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;

/**
 * The grid is its own long-click listener: init registers it on the superclass, so a long press on
 * any item reaches onItemLongClick.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener{
	public static final int touchSlop = ViewConfiguration.getTouchSlop();
	/**
	 * Vertical correction between screen coordinates and drag-view coordinates: 0 in fullscreen
	 * outside TextReader, otherwise minus the status bar height (see updateScreenOrigin).
	 */
	protected int windowOffsetY;
	protected int lastX;
	protected int lastY;
	/**
	 * 1 while moving or shifting, 2 while an item is highlighted by beginDrag, -1 after a reset;
	 * isDragging needs 2 together with swapEnabled.
	 */
	protected int dragState;
	protected DragHelper dragHelper;
	protected GridDragListener dragListener;
	private int edgeScrollStep;
	MotionEvent lastEvent;
	/**
	 * Subtracted from raw pointer coordinates in onTouchEvent and startDragging, so the image
	 * keeps the point where the finger grabbed it.
	 */
	int touchOffsetX;
	int touchOffsetY;
	int touchStartX;
	int touchStartY;
	/**
	 * Set by onMeasure after it has measured the drag view, so the next layoutChildren pass does
	 * not measure it again; cleared once that layout is done.
	 */
	private boolean skipLayout;
	/**
	 * True only when the helper is an ImageDragHelper; the drag view is then measured, laid out
	 * and drawn by this grid in onMeasure, layoutChildren and dispatchDraw.
	 */
	private boolean useFloatingView;
	FolderOpenListener reorderListener;
	FolderListener swapListener;
	FolderDragReleaseListener dragEndListener;
	AbsListView.OnScrollListener scrollListener;
	AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	public int downX;
	public int downY;
	public int downRawX;
	public int downRawY;
	/**
	 * Subtracted from grid coordinates before onDragMove and the drag listener callbacks.
	 */
	protected int originX;
	protected int originY;
	int spareHeight;
	int downOffsetX;
	int downOffsetY;
	int spareOffset;
	int spareIndex;
	protected int fromPosition;
	protected int toPosition;
	/**
	 * originPosition keeps the slot where the drag began; shiftItems resets fromPosition to it, so
	 * each shift is measured from the original slot.
	 */
	protected int originPosition;
	protected int startPosition;
	protected int itemHeight;
	protected int itemWidth;
	protected int columnCount;
	protected int dragScroll;
	protected int targetPosition;
	protected int horizontalSpacing;
	protected int verticalSpacing;
	protected String animationTag;
	/**
	 * Value in dp, converted to pixels by init.
	 */
	private int edgeThreshold = 40;
	int dragPadding = 12;
	protected ViewGroup overlayContainer = null;
	protected WindowManager windowManager = null;
	protected float dragScale = 1.0f;
	protected float shrinkRatio = 0.35f;
	protected float marginRatio = 0.2f;
	protected boolean swapEnabled = false;
	protected boolean autoAnimate = true;
	protected boolean scaleOnDrag = false;
	protected boolean dragStarted = false;
	protected boolean dragEnabled = true;
	boolean edgeScrolling = false;
	protected boolean animating = false;
	protected boolean dropping = false;
	boolean edgeScrollEnabled = false;
	/**
	 * -1 means not read yet; toGridX and toGridY fill these lazily through updateScreenOrigin.
	 */
	protected int screenOriginY = -1;
	protected int screenOriginX = -1;
	/**
	 * Adapter position of the highlighted item, or -1 when none.
	 */
	protected int hoverPosition = -1;
	/**
	 * While the pointer stays inside this rect, onDragMove keeps the current highlight; once it
	 * leaves, the highlight is cleared.
	 */
	protected Rect dropRect = new Rect();
	protected int lastDropPosition = -1;
	/**
	 * Remembers the last point looked up with findPosition and its result.
	 */
	protected PositionCache positionCache = new PositionCache(this);
	protected Rect childRect = new Rect();
	/**
	 * Installed on the superclass by init, so the caller's listener from setOnScrollListener never
	 * takes this slot.
	 */
	private AbsListView.OnScrollListener internalScrollListener = new DragGridScrollListener(this);
	/**
	 * Posted by onDragMove 50 ms after the last pointer change; removed before each repost.
	 */
	protected GridHoverCheckRunnable moveRunnable = new GridHoverCheckRunnable(this);
	/**
	 * Posted by onDragMove 128 ms after the last pointer change.
	 */
	protected GridLongPressCheckRunnable scrollRunnable = new GridLongPressCheckRunnable(this);
	/**
	 * Posted at once on each move when swap is off and autoAnimate is on.
	 */
	protected GridLongPressRunnable touchRunnable = new GridLongPressRunnable(this);

	public final void clearDragView(){
		// Clearing dropping lets onTouchEvent accept touches again.
		dropping = false;
		if(dragHelper!=null)
			dragHelper.reset();
		dragStarted = false;
	}
	/**
	 * Hook for subclasses: returning true skips cancelPendingCallbacks and settleDrag, but
	 * onDragEnd is still reported.
	 */
	protected boolean consumesTouchUp(MotionEvent event) {
		return false;
	}
	/**
	 * Clears animations on the view and on its first child before detaching it; any exception from
	 * removeView is ignored, so a view that is not attached is left as it is.
	 */
	protected final void removeDragView(View dragView){
		if(windowManager!=null){
			try{
				if(dragView instanceof ViewGroup){
					ViewGroup anim = (ViewGroup) dragView;
					if(anim.getChildCount()>0){
						View animChild = anim.getChildAt(0);
						animChild.clearAnimation();
					}
				}
				dragView.clearAnimation();
				windowManager.removeView(dragView);
			}catch(Exception e){}
		}
	}
	
	/**
	 * Hook for subclasses: returning true stops item shifting for this move, removes the pending
	 * hover checks and clears any highlight.
	 */
	protected boolean consumesTouchMove(MotionEvent event){
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a drop is being applied, every touch is swallowed so no new gesture starts.
		if(dropping)
			return true;
		if(!dragEnabled)
			return super.onTouchEvent(ev);
		int action = ev.getAction();
		// lastEvent is kept so that onItemLongClick can read where the finger went down.
		if(action==MotionEvent.ACTION_DOWN){
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			downRawX = (int) ev.getX();
			downRawY = (int) ev.getY();
			lastX = downX;
			lastY = downY;
			lastEvent = ev;
		}
		// The drag path runs only after startDragging has set dragStarted and a drag view exists
		// with a valid fromPosition; otherwise GridView handles the event.
		if(dragHelper.getView()!=null&&dragStarted&&fromPosition!=-1){
			int pos = (int) ev.getX();
			int ps = (int) ev.getY();
			int rx = (int) ev.getRawX();
			int ry = (int) ev.getRawY();
			switch(action){
			case MotionEvent.ACTION_MOVE:
				if(dragHelper.getView()!=null){
					if(scaleOnDrag) {
						dragHelper.setAlpha2(0.8f);
					}
				
					// Outside window mode the windowOffsetY correction is added to the raw
					// position; in window mode the raw position minus the grab offset is used as
					// it is.
					if(!dragHelper.isWindowMode()){
						dragHelper.setPosition(rx - touchOffsetX, ry - touchOffsetY + windowOffsetY);
					}else 
						dragHelper.setPosition(rx - touchOffsetX, ry - touchOffsetY);
				}
				
				// Tracks edge-scroll transitions: onDragStateChanged(1) when scrolling starts on
				// this move, (2) when it stops.
				boolean oldEdge = edgeScrolling;
				edgeScrolling = false;
				boolean scrollSuccess = false;
				// smoothScrollBy needs API level 8 or higher.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO&&this.edgeScrollEnabled){
					scrollSuccess = scrollIfNearEdge();
				}
				edgeScrolling = scrollSuccess;
				if(oldEdge&&!edgeScrolling){
					onDragStateChanged(2);
				}else if(!oldEdge&&edgeScrolling){
					onDragStateChanged(1);
				}
				
				if(dragListener!=null){
					// The listener gets the grid-relative and the raw deltas, both from the drag
					// origin.
					dragListener.onDragMove(pos - originX, ps  - originY, rx - originX, ry - originY);
				}
				if(!consumesTouchMove(ev)) {
					onDragMove(pos - originX, ps -originY);
				}else {
					removeCallbacks(moveRunnable);
					removeCallbacks(scrollRunnable);
					if(hoverPosition!=-1) {
						ViewGroup item = (ViewGroup) this.getChildAt(hoverPosition - getFirstVisiblePosition());
						if(item!=null)
							resetDragItem(item, hoverPosition);
					}

				}
				break;
			// Up and cancel both end the drag the same way.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				edgeScrolling = false;
				if(!consumesTouchUp(ev)) {
					this.cancelPendingCallbacks();
					settleDrag(rx, ry);
				}
				if(dragListener!=null)
					dragListener.onDragEnd(rx - originX, ry - originY, toPosition);
				break;
			}
			// All events are consumed during a drag, so GridView's own scrolling and clicking stay
			// out of it.
			return true;
		}
		return super.onTouchEvent(ev);
	}
	
	public final void disableAutoAnimate(){
		autoAnimate = false;
	}
	public final void setDragEnabled(boolean enabled){
		dragEnabled = enabled;
	}
	/**
	 * Clamps the point inside the grid, then scans the children from last to first and returns the
	 * adapter position of the first visible child whose hit rect holds it. On a miss, a point
	 * below or right of the last child maps to the last position, else -1. Example: last child top
	 * 300, bottom 400, right 200; (250,350) gives the last position, (50,450) gives the last
	 * position, and a gap point at (100,350) gives -1.
	 */
	private int findPosition(int x, int y) {
        if (y <= 0) y = 1;
        if (x <= 0) x = 1;

        int right = getWidth();
        if (x >= right) x = right - 1;


        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {

            View child = getChildAt(i);

            if(child.getVisibility() != VISIBLE) continue;
            child.getHitRect(childRect);
            if (childRect.contains(x, y)) {
                i = getFirstVisiblePosition() + i;
                return i;
            }
        }

        View lastView = getChildAt(count - 1);
        lastView.getHitRect(childRect);
        // only a point below the last item counts as the last position
        if (y < childRect.bottom
                && (y < childRect.top || x < childRect.right)) {
            return -1;
        }

        return getFirstVisiblePosition() + count - 1;
    }
	public final int getStartPosition() {
		return startPosition;
	}
	public final void setStartPosition(int startPosition) {
		// Sets all four positions, so a new drag starts with nothing shifted.
		this.originPosition = this.fromPosition = this.toPosition = this.startPosition = startPosition;
	}
	
	/**
	 * dragTop is the image's top with the window correction removed, plus a quarter of the item
	 * height. Example: image y 120, windowOffsetY -50, itemHeight 100 gives 195; with
	 * screenOriginY 200 this is at the top edge, so the grid scrolls up by edgeScrollStep if
	 * already scrolled. The bottom case adds half an item height and needs unseen content below.
	 * Returns whether a scroll was started.
	 */
	public final boolean scrollIfNearEdge(){
		int vOffset = this.computeVerticalScrollOffset();
		int vRange = this.computeVerticalScrollExtent();
		int vTotal = this.computeVerticalScrollRange();
		int location[] = dragHelper.getLocation();
		int dragTop = location[1] - windowOffsetY + itemHeight/4;
		if(dragTop<=screenOriginY&&vOffset>0){
			this.smoothScrollBy(-this.edgeScrollStep, 0);
			return true;
		}else if(dragTop+itemHeight/2>=this.getHeight()+screenOriginY&&vOffset+vRange<vTotal){
			this.smoothScrollBy(this.edgeScrollStep, 0);
			return true;
		}
		return false;
	}
	
	 /**
	  * Top-left gravity places the view at (ofsX, windowOffsetY + ofsY). Not-focusable and
	  * not-touchable flags keep the finger's events going to the grid, and no-limits lets the
	  * image pass the screen edges. Removing the view first, ignoring failure, lets a view that is
	  * already attached be added again with the new params.
	  */
	 private WindowManager.LayoutParams attachDragView(View dragView,  
	           int ofsX, int ofsY, int w, int h) {  
	        WindowManager.LayoutParams mWindowParams;  
	        mWindowParams = new WindowManager.LayoutParams();  
	        mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;  
	        mWindowParams.x = ofsX;  
	        mWindowParams.y = windowOffsetY + ofsY;  
	        mWindowParams.width = w;  
	        mWindowParams.height = h;  
	        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	        mWindowParams.format = PixelFormat.RGBA_4444;  
	        mWindowParams.alpha = 1.f;  
	        mWindowParams.windowAnimations = 0;  
	        try {  
	        	windowManager.removeView(dragView);
	        } catch (Exception e) {  
	        }  
	        windowManager.addView(dragView, mWindowParams);  
	        return mWindowParams;  
	    }  
	 /**
	  * Clears the highlight with the shrink animation and no separate display view.
	  */
	 void resetDragItem(ViewGroup item, int position) {
		finishDrag(item, null ,position ,true);
	}
	
	 /**
	  * Highlights with the grow animation and no separate display view.
	  */
	 void highlightItem(ViewGroup item, int position) {
		beginDrag(item, null, position, true);
	}

	 /**
	  * Does nothing while a shift animation runs. dragState becomes 1 even when the point maps to
	  * no new slot.
	  */
	 void shiftItems(int x, int y) {
		if (!animating) {
			int position = getCachedPosition(x, y);
			dragState = 1;
			if (position != -1 && position != fromPosition) {
				ViewGroup item = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
				if (item != null) {
					// Shifting onto the item that is highlighted first removes its highlight.
					if (hoverPosition == position)
						resetDragItem(item, position);
					if (fromPosition != originPosition)
						fromPosition = originPosition;
					computeTargetPosition(item, position, x);
					animateShift(fromPosition, toPosition, new DragGridMoveEndListener(this));
				}
			}
		}
	}

	 /**
	  * Column count in use; dispatchDraw may have recomputed it from child widths.
	  */
	 public final int getColumnCount(){
	    return columnCount;
	 }
	 /**
	  * The width spec comes from an UNSPECIFIED parent spec, so it is exact only for a fixed
	  * positive layout width and unspecified otherwise. The height is exact for a positive layout
	  * height and unspecified for MATCH_PARENT or WRAP_CONTENT.
	  */
	 private void measureDragView() {
			 View dragView = dragHelper.getView();
			 ViewGroup.LayoutParams mlp = dragView.getLayoutParams();
			 if (mlp == null) {
			        mlp = new ViewGroup.LayoutParams(
			                ViewGroup.LayoutParams.MATCH_PARENT,
			                ViewGroup.LayoutParams.WRAP_CONTENT);
			    }
			    int widthSpec = 0;
			    int heightSpec;
			    // Width
			    {
			    	widthSpec = getChildMeasureSpec(widthSpec, 0, mlp.width);
			    }
			    // Height
			    {
			    	final int hSpec = mlp.height;
				    if (hSpec > 0) {
				        heightSpec = MeasureSpec.makeMeasureSpec(hSpec, MeasureSpec.EXACTLY);
				    } else {
				        heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				    }
			    }
			    dragView.measure(widthSpec, heightSpec);
	 }
	 
	 public final void resetDragScale(){
		 dragScale = 1.0f;
	 }
	/**
	 * Runs on the grid itself over 300 ms with a fixed target.
	 */
	protected final void animateDropTo(int targetX, int targetY, AnimationEndAdapter listener) {
		animateViewTo(null, targetX, targetY, false, 300, listener);
	}
	/**
	 * Hook for subclasses: 1 when edge scrolling starts, 2 when it stops.
	 */
	protected void onDragStateChanged(int state){}
	/**
	 * Shifts the items from index through the last visible one; DragGridRefreshAnimation wraps the
	 * listener.
	 */
	public final void animateToEnd(int index, AnimationEndAdapter listener){
		DragGridRefreshAnimation t = new DragGridRefreshAnimation(this, listener);
		
		animateShift(index, this.getLastVisiblePosition(), t);
	}
	 /**
	  * Reuses the cached result only for the same point with a non-negative position; a cached -1
	  * is looked up again.
	  */
	 protected final int getCachedPosition(int x, int y){
		if(positionCache.x==x&&positionCache.y==y){
			if(positionCache.position<0){
				int position = this.findPosition(x, y);
				positionCache.update(x, y, position);
			}
			return positionCache.position;
		}
		int position = this.findPosition(x, y);
		positionCache.update(x, y, position);
		return positionCache.position;
	}
	 @Override
	 public void setNumColumns(int numColumns) {
		 super.setNumColumns(numColumns);
		 // Kept for the shift and target math; dispatchDraw may overwrite it.
		 this.columnCount = numColumns;
	 }
	 @Override
	 public void setHorizontalSpacing(int horizontalSpacing) {
		 super.setHorizontalSpacing(horizontalSpacing);
		 this.horizontalSpacing = horizontalSpacing;
	 }
	 @Override
	 public void setVerticalSpacing(int verticalSpacing) {
		 super.setVerticalSpacing(verticalSpacing);
		 this.verticalSpacing = verticalSpacing;
	 }

	 /**
	  * Only stores the caller's listener; the superclass keeps internalScrollListener.
	  */
	 @Override
	 public void setOnScrollListener(AbsListView.OnScrollListener l) {
		 scrollListener = l;
	 }
	public final void setDragListener(GridDragListener dragListener) {
		this.dragListener = dragListener;
	}
	/**
	 * A null helper also gives useFloatingView false.
	 */
	public final void setDragHelper(DragHelper dragHelper)
	{
		this.dragHelper = dragHelper;
		if(this.dragHelper!=null&&this.dragHelper instanceof ImageDragHelper)
			this.useFloatingView = true;
		else
			this.useFloatingView = false;
	}
	public final void setSwapListener(FolderListener swapListener){
		this.swapListener = swapListener;
	}
	public final void setDragEndListener(FolderDragReleaseListener dragEndListener){
		this.dragEndListener = dragEndListener;
	}
	public final void setReorderListener(FolderOpenListener reorderListener){
		this.reorderListener = reorderListener;
	}
	 /**
	  * Takes a boxed Boolean; passing null throws NullPointerException on unboxing.
	  */
	 public final void setScaleOnDrag(Boolean scaleOnDrag) {
		 this.scaleOnDrag = scaleOnDrag;
	 }
	 public final void setSwapEnabled(boolean enableSwap) {
		this.swapEnabled = enableSwap;
	 }
	 /**
	  * Builds a fresh item view (no convertView) through the DragSortAdapter, measures it to
	  * exactly w by h, lays it out at the origin and draws it into a new ARGB_8888 bitmap. The
	  * adapter must be a DragSortAdapter and the item view a ViewGroup, or the casts throw.
	  */
	 protected final Bitmap createItemBitmap(int position, int w, int h)
	 {
			ViewGroup child = (ViewGroup) ((DragSortAdapter)getAdapter()).getView(position, null, this);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            //抽取bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            child.draw(bitmapCanvas);
            
            return bitmap;
	 }
	 
	 /**
	  * Screen x to grid-relative x; e.g. screenOriginX 40 and x 100 give 60.
	  */
	 public final int toGridX(int x)
	 {
		 if (screenOriginX == -1)
		 {
			 updateScreenOrigin();
		 }
		 return x - screenOriginX;
	 }
	 
	 public final int toGridY(int y)
	 {
		 if (screenOriginY == -1)
		 {
			 updateScreenOrigin();
		 }
		 return y - screenOriginY;
	 }
	 
	/**
	 * Uses the visible child at toPosition; returns false when that slot is off screen. x is the
	 * slot's grid-relative left, while y adds screenOriginY, plus windowOffsetY when not floating.
	 * Example: top 150, screenOriginY 200, offset -50 gives 300 floating and 250 otherwise.
	 */
	public final boolean getSlotLocation(int[] outLocation, boolean isFloating)
	 {
		ViewGroup slot = (ViewGroup) this.getChildAt(this.toPosition - this.getFirstVisiblePosition());
		boolean rs = false;
		if(slot!=null){
			rs = true;
			outLocation[0] = slot.getLeft();
			if(isFloating)
				outLocation[1] = slot.getTop() + screenOriginY;
			else
				outLocation[1] = slot.getTop() + screenOriginY + windowOffsetY;
		}
		return rs;
	 }
	 
	 protected final WindowManager.LayoutParams addDragView(View dragView, int x, int y, int w, int h) 
	 {
			return attachDragView(dragView, x, y, w, h);
	 }
	 public final void enableEdgeScroll(){
		 edgeScrollEnabled = true;
	 }
	 public final void pauseAdapter(){
		((DragSortAdapter)getAdapter()).setAllowDrag(false);
	 }
	 public final void resumeAdapter(){
		((DragSortAdapter)getAdapter()).setAllowDrag(true);
	 }
	/**
	 * With a view, the adapter highlights it, dragState becomes 2 and hoverPosition is recorded.
	 * With dragOnEnd and a drag view, a 150 ms grow animation runs on displayView, or on the grid
	 * when that is null; clearAnimation first cancels any grid animation. reorderListener.onOpen
	 * is called even for a null view.
	 */
	public final void beginDrag(ViewGroup v, View displayView, int position, boolean dragOnEnd){
		if(v!=null){
			((DragSortAdapter)getAdapter()).onItemHighlight(v, position, true);
			dragState = 2;
			hoverPosition = position;
		}
		
    	if(dragOnEnd&&dragHelper!=null&&dragHelper.getView() != null){
				clearAnimation();
			  	CallbackAnimation be = new CallbackAnimation();
			  	be.setListener(new GridPaddingGrowAnim(this));
			    be.setAnimationListener(new GridDragStartEndListener(this, displayView));
		  		be.setDuration(150);
		  		if(displayView != null)
		  			displayView.startAnimation(be);
		  		else
		  			this.startAnimation(be);
    	}
		if(this.reorderListener!=null)
			this.reorderListener.onOpen(v, position, dragOnEnd);
	}
	
	 /**
	  * Pixel sizes come from dp values, and a WindowDragHelper is the default helper. The internal
	  * long-click, scroll and click listeners go straight to the superclass because the overrides
	  * here only store the caller's listeners.
	  */
	 public void init(Context context) {
		 edgeThreshold = AppUtils.dpToPx(context, edgeThreshold);
		 dragPadding = AppUtils.dpToPx(context, dragPadding);
		 edgeScrollStep = AppUtils.dpToPx(context, 8f);
	 	 windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	
	 	 setDragHelper(new WindowDragHelper(this, windowManager));
		 super.setOnItemLongClickListener(this);
	     super.setOnScrollListener(internalScrollListener);
	     super.setOnItemClickListener(new GridItemClickForwarder(this));
	 }
	 /**
	  * Drops at once when autoAnimate is on or the target slot is off screen; otherwise animates
	  * the image into the slot over 200 ms and lets GridAnimEndListener finish.
	  */
	 protected void settleDrag(int rx, int ry) {
		 int location[] = new int[2];
		 if(!getSlotLocation(location,dragHelper!=null&&dragHelper.isWindowMode())||autoAnimate){
			dropItem(true);
		 }else{
			boolean isFloating = this.isDragging();
			animateViewTo(null, location[0], location[1], isFloating, 200, new GridAnimEndListener(this));
		 }
	}
	/**
	 * Removes the pending checks, then applies the result. ss is toPosition minus one when moving
	 * forward: 2 to 5 gives 4, while 5 to 2 gives 2. With a real move in swap-highlight state, the
	 * adapter blocks dragging, needdel is read before onHoverChanged, and a GridRemoveRunnable is
	 * posted after the refresh. dropping stays true only when clearView is false, since
	 * clearDragView clears it.
	 */
	public final void dropItem(boolean clearView){
		cancelPendingCallbacks();
		DragSortAdapter adapter = (DragSortAdapter)getAdapter();
		 this.lastDropPosition = -1;
		 this.dropRect.setEmpty();
		 this.dropping = false;
		 final int ss =  toPosition>fromPosition?toPosition-1:toPosition;
		 if(isDragging()){
			 if(hoverPosition!=-1){
				 ViewGroup item = (ViewGroup) getChildAt(hoverPosition - getFirstVisiblePosition());
				 resetDragItem(item, hoverPosition);
			 }
			 hoverPosition = -1;
			 if(fromPosition!=toPosition&&toPosition>=0){
				 adapter.setAllowDrag(false);
				 boolean needdel = !adapter.isMovable(toPosition);
				 adapter.onHoverChanged(fromPosition, toPosition);
				 if(swapListener!=null)
					 swapListener.onProgress(fromPosition, toPosition);
				 adapter.notifyDataSetChanged();
				 dropping = true;
				 post(new GridRemoveRunnable(this, adapter, ss, needdel));
				 dragState = -1;
			 }else{
				 adapter.setAllowDrag(true);
				 adapter.notifyDataSetChanged();
				 dragState = -1;
			 }
		 }else{
			 if(this.reorderListener!=null){
				 FolderOpenListener listener = this.reorderListener;
			 }
			 adapter.setAllowDrag(true);
			 adapter.notifyDataSetChanged();
			 dragState = -1;
		 }
		 if(clearView)
			 this.clearDragView();
	}
	 /**
	  * Mirror of beginDrag with the shrink animation. hoverPosition is always cleared, but
	  * dragState resets only when a view is given. reorderListener.onClose always runs.
	  */
	 public final void finishDrag(ViewGroup internalView, View v, int position, boolean dragOnEnd){
		hoverPosition = -1;
		if (internalView != null) {
			((DragSortAdapter) getAdapter()).onItemHighlight(internalView, position, false);
			dragState = -1;
		}

		if(dragOnEnd&&dragHelper!=null&&dragHelper.getView() != null){
		  		this.clearAnimation();
			  	CallbackAnimation be = new CallbackAnimation();
			  	be.setListener(new GridPaddingShrinkAnim(this));
		  		be.setAnimationListener(new GridDragEndListener(this, v));
		  		be.setDuration(150);
		  		if(v != null)
		  			v.startAnimation(be);
		  		else
		  			this.startAnimation(be);
	   }
		if(this.reorderListener!=null)
			this.reorderListener.onClose(internalView, position, dragOnEnd);
	}

	 /**
	  * The caller's long-click listener runs first and its return value is ignored. With drag
	  * disabled the press is still consumed. Headers and items the adapter marks as not draggable
	  * return false, so no drag starts. x and y come from the ACTION_DOWN kept by onTouchEvent and
	  * are grid-relative.
	  */
	 @Override
	 public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		 if(itemLongClickListener!=null)
			 itemLongClickListener.onItemLongClick(parent, v, position, id);
	    //long press
        if (!dragEnabled) return true;
    	//获取手指点的位置
 		int x = (int) lastEvent.getX();
 		int y = (int) lastEvent.getY();
 		DragSortAdapter adapter = (DragSortAdapter)getAdapter();
		if (position < adapter.getHeaderCount())
			return false;

       if (!adapter.isDraggable(position))
        {
            return false;
        }
		onDragStart(position);
		this.setStartPosition(position);
		updateScreenOrigin();
		//禁止所有父容器的拦截事件
		this.requestDisallowInterceptTouchEvent(true);
		final ViewGroup item = (ViewGroup)v;
		if(this.fromPosition==-1){
			return false;
		}
		// Posting with no delay runs the setup after the current event has been dispatched.
		this.postDelayed(new GridLayoutTask(this, item, x, y, position, adapter), 0);
	    return true;
	}
	/**
	 * The screen origin is refreshed at each drag start, because toGridX and toGridY refresh it
	 * only while it is still -1.
	 */
	public final void updateScreenOrigin()
	{
		int[] pos = new int[2];
		getLocationOnScreen(pos);
		screenOriginX = pos[0];
		screenOriginY = pos[1];
		getLocationInWindow(pos);
		// A fullscreen config needs no status bar correction, except inside TextReader.
		if (!(getContext() instanceof TextReader) && Config.SystemSec.iAppFullscreen) {
			windowOffsetY = 0;
		}else
			windowOffsetY = -AppPaths.statusBarHeight;
	}
	
	/**
	 * Places an ImageView of the bitmap at the grab point's screen position minus the grab offset,
	 * scaled by dragScale. Example: screenOriginX 0, x 130, touchOffsetX 30 gives child_X 100, and
	 * a 120-wide bitmap at scale 1 stays 120. GridHideViewRunnable is posted for the source view,
	 * and dragStarted switches onTouchEvent to the drag path.
	 */
	protected void startDragging(View v, Bitmap bitmap, int position, int x, int y)
   {
		ImageView window_Img = new ImageView(getContext());
		window_Img.setImageBitmap(bitmap);

		int child_X = screenOriginX + x - touchOffsetX;
		int child_Y = screenOriginY + y - touchOffsetY;
		int scaleWidth = (int)(dragScale*bitmap.getWidth());
		int scaleHeight = (int)(dragScale*bitmap.getHeight());
		
		dragHelper.reset();
		if(dragHelper.isWindowMode()){
			dragHelper.startDrag(window_Img, child_X, child_Y, scaleWidth, scaleHeight);
		}else{
			dragHelper.startDrag(window_Img, child_X, child_Y+windowOffsetY, scaleWidth, scaleHeight);
		}
		post(new GridHideViewRunnable(this, v));
		this.dragStarted = true;
		
		if(dragListener!=null)
			dragListener.onDragBegin(position, screenOriginX + x, screenOriginY + y);
	}

	/**
	 * Without swap, the target is the slot under the pointer. With swap, the left half of a slot
	 * moved forward targets the slot before it unless it is first in its row; the right half moved
	 * backward targets the next slot unless it is last in its row or last in the adapter. Example
	 * with 4 columns: moving from 2 over the left half of 6 gives 5. The result is then clamped to
	 * the range headerCount to itemCount.
	 */
	protected void computeTargetPosition(ViewGroup item, int position, int relativeX) {
		 int centerX = (item.getLeft() +item.getRight())/2;
		 DragSortAdapter adapter = (DragSortAdapter)this.getAdapter();
		 if(swapEnabled){
			 if(relativeX<centerX){
				 if (fromPosition < position && ((position % columnCount) != 0)) {
					 toPosition = position - 1;
				 }else
					 toPosition = position;
			 }else{
				 if (fromPosition > position && ((position % columnCount) != (columnCount - 1))) {
					 toPosition = (position != (adapter.getCount() - 1))?position + 1:position;
		    	 }else
		    		 toPosition = position;
			 }
		 }else{
			 toPosition = position;
		 }
		if (toPosition < adapter.getHeaderCount())
			toPosition = adapter.getHeaderCount();
		if(toPosition > adapter.getItemCount())
		    toPosition = adapter.getItemCount();
	}
 	/**
 	 * Animates the helper's view from its current location to the target through
 	 * DragGridTranslateUpdater, and does nothing without a drag view. The limits are half the
 	 * measured size minus twice the padding: width 120 and padding 12 give 36. A duration of zero
 	 * or less becomes 200 ms. DragGridEndRunnable is also posted after the same duration.
 	 */
 	protected final void animateViewTo(View view, int targetX, int targetY,
            boolean isFloating, int duration, final AnimationEndAdapter listener) {
		if (dragHelper != null && dragHelper.getView() != null) {
			int[] dragLocation = dragHelper.getLocation();
			int fromX = dragLocation[0];
			int fromY = dragLocation[1];
			if(isFloating){
				targetX = targetX + 0;
				targetY = targetY + 0;
			}
			int deltaX = targetX - fromX;
			int deltaY = targetY - fromY;
			int padding = dragPadding;
	        int draglimitx = dragHelper.getView().getMeasuredWidth()/2 - padding*2;
			int draglimity = dragHelper.getView().getMeasuredHeight()/2 - padding*2;
			int spare = AppUtils.dpToPx( 4.f); 
			CallbackAnimation td = new CallbackAnimation();
			td.setListener(new DragGridTranslateUpdater(this, isFloating, spare, padding, draglimitx, draglimity, fromX, deltaX, fromY, deltaY));
	        td.setAnimationListener(new DragGridChainedAnimation(this, listener, view));
	            
	        if(duration<=0)
	           	duration = 200;
	        td.setDuration(duration);
	        td.setInterpolator(new DecelerateInterpolator());
	        if(view==null)
	           	this.startAnimation(td);
	        else
	           	view.startAnimation(td);
	        this.postDelayed(new DragGridEndRunnable(this, listener, td), duration);
		}
    }
	 
	 protected void onDragStart(int fromPosition) {}
	 /**
	  * Called before a drop so no delayed check fires after release.
	  */
	 public void cancelPendingCallbacks()
	 {
		 super.removeCallbacks(moveRunnable);
		 super.removeCallbacks(touchRunnable);
		 super.removeCallbacks(scrollRunnable);
	 }
	 
	 /**
	  * While a shift animation runs, only the last point is recorded. With autoAnimate and no
	  * swap, each move posts touchRunnable at once. Otherwise points over no slot are ignored, and
	  * a real move clears a highlight once the pointer leaves dropRect.
	  */
	 public void onDragMove(int x, int y) {
		 if (animating) {
           	lastX = x;
           	lastY = y;
        	return;
        }
       if(!swapEnabled&&this.autoAnimate){
    	   dragState = 1;
    	   touchRunnable.x = x;
    	   touchRunnable.y = y;
    	   post(touchRunnable);
    	   lastX = x;
    	   lastY = y;
   		   return;
       }
		int overlapPosition = getCachedPosition(x, y);
     	if (overlapPosition < 0) {
        	lastX = x;
        	lastY = y;
        	return;
        }
				
		if(x!=lastX||y!=lastY){
	    	if(hoverPosition!=-1&&!dropRect.contains(x, y)){//超出待命范围
	    		ViewGroup v = (ViewGroup) getChildAt(hoverPosition - getFirstVisiblePosition());
	    		if(v!=null)
	    			resetDragItem(v, hoverPosition);
	    		hoverPosition = -1;
	    		toPosition = fromPosition;
	    		dragState = -1;
	    	}
			// Removing before reposting means the hover checks fire only after the pointer has
			// stayed still for 50 or 128 ms, each with the latest point.
			this.removeCallbacks(moveRunnable);
			moveRunnable.x = x;
			moveRunnable.y = y;
	    	this.postDelayed(moveRunnable, 50);
	    	
			this.removeCallbacks(scrollRunnable);
			scrollRunnable.x = x;
			scrollRunnable.y = y;
			this.postDelayed(scrollRunnable, 128);
	        
	        lastX = x;
	        lastY = y;
		}
	 }
	 /**
	  * Clamps both ends to the visible range; when they meet, the listener gets
	  * onAnimationEnd(null) at once. The source slot is hidden, and each slot in between moves by
	  * multiples of its own size. With 4 columns and 2 to 5: slot 3 moves one column left, slot 4
	  * wraps up a row and right three columns, slot 5 moves one column left.
	  */
	 protected void animateShift(int downPosition, int upPosition, final Animation.AnimationListener listener){
		if(downPosition>this.getLastVisiblePosition()||downPosition<this.getFirstVisiblePosition()){
   			if(downPosition>this.getLastVisiblePosition())
   				downPosition = this.getLastVisiblePosition();
   			if(downPosition<this.getFirstVisiblePosition())
   				downPosition = this.getFirstVisiblePosition();
		}
		if(upPosition>this.getLastVisiblePosition()||upPosition<this.getFirstVisiblePosition()){
   			if(upPosition>this.getLastVisiblePosition())
   				upPosition = this.getLastVisiblePosition();
   			if(upPosition<this.getFirstVisiblePosition())
   				upPosition = this.getFirstVisiblePosition();
		} 
		int delta = upPosition - downPosition;
		if (delta == 0) {
    		if(listener!=null)
                listener.onAnimationEnd(null);
        	return;
		}
		
		int range = Math.abs(delta);
		
        if (upPosition != downPosition) {
            // Hide the original item
            ViewGroup cv = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
            if (cv != null)
                cv.setVisibility(View.INVISIBLE);

            // shift distances in item sizes, including the spacing
            float col = 1.0f;
            float row = 1.0f;
    		if(horizontalSpacing!=0)
    			col = (float) horizontalSpacing / itemWidth + 1.0f;
    		if(verticalSpacing!=0)
    			row = (float) verticalSpacing / itemHeight + 1.0f;

    		 animating = true;
            for (int i = 0; i < range; i++) {
            	float xoffset = 0;
            	float yoffset = 0;
            	
            	if (delta > 0) {
	    	    	targetPosition = downPosition + i + 1;
		    	    if ((downPosition / columnCount) == (targetPosition / columnCount)) {
		    	    	xoffset = -col;
			    	}else if ((targetPosition % columnCount) == 0) {
			    		xoffset = (columnCount-1) * col;
			    		yoffset = -row;
		    	    }else {
			    		xoffset = -col;
			    	}
	    	    }else {
	    	    	targetPosition = downPosition - i - 1;
		    	    if (((downPosition / columnCount) != (targetPosition / columnCount)) && (((targetPosition + 1) % columnCount) == 0)) {
		    	    	xoffset = -(columnCount-1) * col;
		    	    	yoffset = row;
			    	}else {
			    		xoffset = col;
			    	}
		    	}

                ViewGroup v = (ViewGroup) getChildAt(targetPosition - getFirstVisiblePosition());
                if (v != null) {
                		v.clearAnimation();
                		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, xoffset, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, yoffset);
                		// fillAfter keeps each item in its shifted place after the animation ends.
                		anim.setFillAfter(true);
                		anim.setDuration(300);
                		anim.setInterpolator(new DecelerateInterpolator());
                		v.startAnimation(anim);

                		if (targetPosition == upPosition)
                			animationTag = anim.toString();
                		anim.setAnimationListener(new DragGridAnimationWrapper(this, v, listener));
                }
            }
        }
	}
	
	/**
	 * Only stores the listener; the superclass keeps the GridItemClickForwarder set by init.
	 */
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener)
	{
		this.itemClickListener = clickListener;
	}
	/**
	 * Only stores the listener; the superclass keeps this grid as its long-click listener.
	 */
	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener longClick)
	{
		this.itemLongClickListener = longClick;
	}
	public boolean isDragging(){
		return swapEnabled&&dragState==2;
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only for an in-grid drag view that has requested layout.
        if(useFloatingView&&dragHelper.getView()!=null&&dragHelper.getView().isLayoutRequested()){
        	measureDragView();
        	// measured here already, the next layout pass can skip it
        	skipLayout = true;
        }
    }
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if(useFloatingView&&dragHelper.getView()!=null){
        	if(dragHelper.getView().isLayoutRequested()&&!skipLayout){
        		measureDragView();
        	}
        	// The drag view is laid out at the origin on every pass; dispatchDraw places it with a
        	// translation.
        	dragHelper.getView().layout(0, 0, dragHelper.getView().getMeasuredWidth(), dragHelper.getView().getMeasuredHeight());
        	skipLayout = false;
        }
    }	
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	int width = this.getWidth();
    	// The column count comes from the first child's width on every draw; e.g. 480 / 120 gives
    	// 4.
    	View item = this.getChildAt(0);
    	if(item!=null)
    		columnCount = width / item.getWidth();
    	
    	super.dispatchDraw(canvas);
    	if(useFloatingView&&(dragHelper.getView()!=null)){
    		// The screen location is turned into grid coordinates, and drawing is clipped to the
    		// view's measured size. The opaque layer and the two restores balance save and
    		// saveLayerAlpha.
    		int[] location = dragHelper.getLocation();
			canvas.save();
			canvas.translate(location[0] - screenOriginX, location[1] - screenOriginY);
			
			int dragWidth = dragHelper.getView().getMeasuredWidth();
			int dragHeight = dragHelper.getView().getMeasuredHeight();
			canvas.clipRect(0, 0, dragWidth, dragHeight);
			
			canvas.saveLayerAlpha(0, 0, dragWidth, dragHeight, 0xFF, Canvas.ALL_SAVE_FLAG);
			dragHelper.getView().draw(canvas);
			canvas.restore();
			canvas.restore();
        }
    }
	/**
	 * Each constructor calls init, so the drag setup and listener wiring run however the view is
	 * created.
	 */
	public DragGrid(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	public DragGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	public DragGrid(Context context)
	{
		super(context);
		init(context);
	}
}
