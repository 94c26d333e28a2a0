/*
 * Draws a floating section header over a pull-to-refresh list and moves it as sections scroll
 * past. The adapter must be a PinnedHeaderAdapter: it reports a state of 0, 1 or 2 for each
 * position and binds section data into the pinned view. updatePinnedView turns that state into the
 * pinnedVisible flag and a layout position, and it runs from both onLayout and onScroll. onMeasure
 * sizes the pinned view, onLayout puts it back at its resting rectangle, and dispatchDraw paints
 * it over the rows while hiding the in-row section title it covers. dispatchTouchEvent takes every
 * touch inside the pinned view and turns a tap with little movement into an OnPinnedClickListener
 * call.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.CropDrawableFactory;
import com.fenneLin.util.AppPaths;

public class PinnedHeaderPullToRefreshListView extends PullToRefreshListView{
	private PinnedHeaderAdapter adapter;
	private View pinnedView;
	private int pinnedWidth;
	private int pinnedHeight;
	private boolean pinnedVisible;
	private OnPinnedClickListener clickListener;
	/**
	 * Pixel offset set by notifyRefreshState and subtracted in state 2, so the point where the
	 * header starts being pushed up moves with the refresh header.
	 */
	private int pinnedOffset=0;
	/**
	 * Set to true only by resetStickHeader; until then onLayout never gives the pinned view the
	 * cropped background.
	 */
	private boolean backgroundEnabled=false;
	private int pinnedLeft=0;
	private int pinnedTop=0;
	/**
	 * Zero leaves dispatchDraw's title hiding switched off; setDefaultSectionViewId sets it.
	 */
	private int sectionViewId=0;
	private Drawable shadowDrawable;
	/**
	 * In-row section view made invisible during the last draw; the next dispatchDraw shows it
	 * again first, so at most one title is hidden at a time.
	 */
	private View hiddenView;
	public PinnedHeaderPullToRefreshListView(Context context) {
		super(context);
	}
	public PinnedHeaderPullToRefreshListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Recomputes pinnedVisible and the pinned view's top for the given list position; any position
	 * inside the list's own header views hides the header.
	 */
	private void updatePinnedView(int firstVisiblePosition) {  
        if (pinnedView != null && adapter != null) {  
        	 if (firstVisiblePosition < getHeaderViewsCount()) {  
 	        	pinnedVisible = false;  
 	        } else {
 	        	pinnedVisible = true; 
	            // get current top item for given first visible item  
	            View firstVisibleItem = getChildAt(firstVisiblePosition - getFirstVisiblePosition());  
	            // adapter position without the list headers
	            int position=firstVisiblePosition-getHeaderViewsCount();
	            if (position<0) {
	            	position=0;
				}
	            // State 0 binds data but hides the header; state 1 pins it at the resting top once
	            // the row's own title has reached that line; state 2 slides it up as the row's
	            // bottom comes near.
	            switch (adapter.getPinnedHeaderState(position)) {
				case 0:
					adapter.bindSectionView(pinnedView, position);
					pinnedVisible=false;
					break;
				case 1:
					boolean visble=false;
					View sectionView = firstVisibleItem.findViewById(sectionViewId);
					if (sectionView != null&&sectionView.getVisibility()==View.VISIBLE){
						int offsetOfFisrtInSection=sectionView.getTop();
						// Example: padding 0, pinnedTop 10, row top -5, title 12 px into the row
						// gives 7 <= 10, so the title has moved under the header and the header is
						// shown.
						if (firstVisibleItem.getTop()+offsetOfFisrtInSection<=getPaddingTop()+pinnedTop) {
							// The layout call runs only when the view is not already at the
							// resting top, so repeated scroll callbacks do not lay it out again.
							if (pinnedView.getTop()!=getPaddingTop()+pinnedTop) {
								pinnedView.layout(getPaddingLeft()+pinnedLeft, getPaddingTop()+pinnedTop, getPaddingLeft()+pinnedLeft+pinnedWidth, getPaddingTop()+pinnedTop+pinnedHeight); 
							}
							visble=true;
						}
					}else if (pinnedView.getTop()!=getPaddingTop()+pinnedTop) {
						pinnedView.layout(getPaddingLeft()+pinnedLeft, getPaddingTop()+pinnedTop, getPaddingLeft()+pinnedLeft+pinnedWidth, getPaddingTop()+pinnedTop+pinnedHeight); 
						visble=true;
					}else {
						visble=true;
					}
					adapter.bindSectionView(pinnedView, position);
					pinnedVisible=visble;
					break;
				case 2:
					if (firstVisibleItem != null) {
						// Distance from the row's bottom to the resting line. Example: bottom 50,
						// padding, pinnedTop and offset 0, header height 60 give 50 < 60, so
						// pinnedViewOffsetY is -10 and the header sits 10 px above its rest.
						int firstTop = firstVisibleItem.getBottom()-getPaddingTop()-pinnedTop-pinnedOffset;  
						// the height offset to the top  
						int pinnedViewCurrentHeight = pinnedView.getHeight();  
						// shift pinnedView on section change  
						int pinnedViewOffsetY = 0;  
						if (firstTop < pinnedViewCurrentHeight) {
							pinnedViewOffsetY = firstTop - pinnedViewCurrentHeight;  
						}  
						adapter.bindSectionView(pinnedView, position);  
						if (pinnedView.getTop()!=pinnedViewOffsetY) {
							pinnedView.layout(getPaddingLeft()+pinnedLeft, getPaddingTop()+pinnedViewOffsetY+pinnedTop, getPaddingLeft()+pinnedLeft+pinnedWidth, pinnedViewOffsetY+getPaddingTop()+pinnedTop+pinnedHeight); 
						}
						pinnedVisible=true;
					}
					break;
				default:
					break;
				} 
	            
	        }
        }  
    }  

	/**
	 * Takes a dp value and stores it as pixels; invalidate only redraws, and the new offset enters
	 * the header position on the next layout or scroll update.
	 */
	public final void notifyRefreshState(int offset){
    	pinnedOffset=AppUtils.dpToPx(offset);
    	invalidate();
    }
	/**
	 * Pixel offsets added to the list padding; no layout is requested here, so they take effect on
	 * the next layout or scroll update.
	 */
	public final void setPinnedPosition(int pinnedLeft,int pinnedTop) 
	  {  
		  this.pinnedLeft=pinnedLeft;
		  this.pinnedTop=pinnedTop;
		  
		  
	  } 
	/**
	 * The list's fading edge is switched off while a pinned view is set; requestLayout makes
	 * onMeasure and onLayout size and place the new view.
	 */
	public final void setPinnedView(View v) 
	  {  
		  pinnedView=v;
		  if (pinnedView!=null) {
			  setFadingEdgeLength(0);
		  }
		  requestLayout();  
	  } 
	 public final void setOnPinnedClickListener(OnPinnedClickListener clickListener)  
	    {  
	        this.clickListener = clickListener;  
	    }
	 /**
	  * shadowDrawable is built only while it is null, so later calls reuse the first crop and only
	  * re-run layout.
	  */
	 public final void resetStickHeader()
	    {
		 backgroundEnabled=true;
		 requestLayout();
	    }
	@Override
	protected void dispatchDraw(Canvas canvas) {
		   // Title hiding needs a section view id; with none, only the pinned view is drawn over
		   // the rows.
		   if (sectionViewId>0) {
			   if (hiddenView!=null) {
				if (hiddenView.getVisibility()==View.INVISIBLE) {
					hiddenView.setVisibility(View.VISIBLE);
				}
				   hiddenView=null;
			}
				if (pinnedVisible) {
					if (getFirstVisiblePosition()>=getHeaderViewsCount()) {
						View firstSectionItem=getChildAt(0);
						View sectionView = firstSectionItem.findViewById(sectionViewId);
						if (sectionView!=null && sectionView.getVisibility()==View.VISIBLE) {
							int offsetOfFisrtInSection=sectionView.getTop();
							// Same test as state 1 of updatePinnedView: the first row's title is
							// hidden once it has reached the pinned line, so it is not seen twice.
							if (firstSectionItem.getTop()+offsetOfFisrtInSection<=getPaddingTop()+pinnedTop) {
								sectionView.setVisibility(INVISIBLE);
								hiddenView=sectionView;
							}
						}
					}
				}
			}
		   
		   // The pinned view is drawn after the rows so that it lies on top of them.
		   super.dispatchDraw(canvas);  

		    if (pinnedVisible) {  
		      drawChild(canvas, pinnedView, getDrawingTime());  
		    }  
		} 
	 /**
	  * Last touch point, total path length since ACTION_DOWN, and the 20 dp limit past which a
	  * touch no longer counts as a tap.
	  */
	 int downX;
	 int downY;
	 boolean moved=false; 
	 int moveDistance=0;
	 int touchSlop2=AppUtils.dpToPx(20);
	 /**
	  * Every event inside the pinned view is consumed and never reaches the rows beneath it.
	  * Example at a density where 20 dp is 20 px: moves of 8, 7 and 6 px add up to 21 > 20, so
	  * ACTION_UP makes no click.
	  */
	 @Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
		 float x=ev.getX();
		 float y=ev.getY();
		 if (pinnedView==null) {
			 return super.dispatchTouchEvent(ev);
		 }
		 if (!pinnedVisible) {
			 return super.dispatchTouchEvent(ev);
		 }
		 final Rect pinnedRect = new Rect(pinnedView.getLeft(), pinnedView.getTop(), pinnedView.getRight(),
                 pinnedView.getBottom());
		 if (pinnedRect.contains((int) x, (int) y)) { 
          if (ev.getAction() == MotionEvent.ACTION_UP && clickListener != null)  
             {  
             	if (!moved) {
             		clickListener.onPinnedClick(pinnedView);
             		downX=0;downY=0;
             		return true;
				}
             }
          else if (ev.getAction() == MotionEvent.ACTION_MOVE ) {
				// Adds the straight-line step length from the previous point and then moves the
				// reference point to the current one.
				moveDistance+=(int)Math.sqrt((x-downX)*(x-downX)+(y-downY)*(y-downY));
				moved=(moveDistance>touchSlop2);
				downX=(int)x;downY=(int)y;
				return true;
			}

          else if (ev.getAction() ==  MotionEvent.ACTION_CANCEL ) {
				// A cancelled gesture counts as moved, so a later ACTION_UP inside the header does
				// not click.
				moved=true;
				return true;
			}
          else if (ev.getAction() == MotionEvent.ACTION_DOWN ) 
             {  
          	downX=(int)x;downY=(int)y;
             	moveDistance=0;moved=false;
             }  
          return true;  
        }
         return super.dispatchTouchEvent(ev);
	 }
	 @Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    if (pinnedView!=null) {
		    	measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
		    	this.pinnedWidth=pinnedView.getMeasuredWidth();
		    	this.pinnedHeight=pinnedView.getMeasuredHeight();
			}
		    
		 }
	 public final void setDefaultSectionViewId(){
		 sectionViewId=R.id.aSectionTitle;
	 }
	 /**
	  * Each layout first puts the header at its resting rectangle, then updatePinnedView moves it
	  * for the current scroll.
	  */
	 @Override
	   protected void onLayout(boolean changed, int l, int t, int r, int b) {  
	        super.onLayout(changed, l, t, r, b);  
	          if (pinnedView != null) {
				pinnedView.layout(getPaddingLeft()+pinnedLeft, getPaddingTop()+pinnedTop, getPaddingLeft()+pinnedLeft+pinnedWidth,getPaddingTop()+pinnedTop+pinnedHeight); 
				if (shadowDrawable==null && backgroundEnabled) {
					int win[]=new int[2];
					this.getLocationInWindow(win);
					int windowTop=win[1];
					if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
						// below API 19 the status bar height is taken off unless the app runs fullscreen
						windowTop-=Config.SystemSec.iAppFullscreen ? 0 : AppPaths.statusBarHeight;
					}
			    	// The crop rectangle is the header's area in window coordinates, so windowTop
			    	// is added to both top and bottom.
			    	shadowDrawable=CropDrawableFactory.createCroppedDrawable(new Rect(getPaddingLeft()+pinnedLeft, getPaddingTop()+pinnedTop+windowTop,getPaddingLeft()+pinnedLeft+pinnedWidth,windowTop+(getPaddingTop()+pinnedTop)+pinnedHeight));
				}
				if (shadowDrawable!=null && backgroundEnabled) {
					pinnedView.setBackgroundDrawable(shadowDrawable);
				}
				updatePinnedView(getFirstVisiblePosition()); 	
			}
	    }
	  @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
	        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);  
	        // The update uses the position reported by the scroll event, not a fresh
	        // getFirstVisiblePosition call.
	        if (view instanceof PinnedHeaderPullToRefreshListView)  
	        	((PinnedHeaderPullToRefreshListView) view).updatePinnedView(firstVisibleItem);  
	  }
	  @Override
	    public void setAdapter(ListAdapter adapter) {  
	        super.setAdapter(adapter);  
	        // Any other adapter type throws IllegalArgumentException; the stored reference is what
	        // updatePinnedView queries.
	        if (adapter instanceof PinnedHeaderAdapter)  
	            this.adapter = (PinnedHeaderAdapter) adapter;  
	        else  
	            throw new IllegalArgumentException("adapter not instanceof PinnedHeaderAdapter!");  
	    }  
	
}
