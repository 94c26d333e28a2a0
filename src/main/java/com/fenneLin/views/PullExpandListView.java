/*
 * Adds tap-to-expand rows to the pull-to-refresh list: tapping a row animates the view with id
 * aExpandToolView inside it open or closed. Expanded rows are kept in expandedPositions as decimal
 * strings of adapter positions, not counting header views. onItemClick decides what to collapse
 * and expand; in single-expand mode a tap on a new row also starts collapsing the row expanded
 * earlier. animateExpandItem either opens the tool view in place or, when the row reaches the
 * bottom of the visible area, scrolls the list by the space needed through a CallbackAnimation and
 * an offset-updater listener. refreshStickHeader clears the record.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.anim.CallbackAnimation;

import java.util.ArrayList;
import java.util.List;

public class PullExpandListView extends PullToRefreshListView {
    private static final String TAG = PullExpandListView.class.getSimpleName();
    // 能否展开 
    private boolean expandEnabled = true;
    // 设置单项展开模式
    private boolean singleExpandMode = true;
    // 已经展开的项位置数组
    List<String> expandedPositions = new ArrayList<String>();
    /**
     * Reused buffer for getLocalVisibleRect, so no new Rect is made on each tap.
     */
    Rect visibleRect2 = new Rect();
    
    public PullExpandListView(Context context) {
        super(context);
    }

    public PullExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the superclass refresh the expanded record is dropped, so stale positions are not
     * collapsed later.
     */
    @Override
    protected final void refreshStickHeader(){
        super.refreshStickHeader();
        expandedPositions.clear();
    }
    /**
     * Sets expandEnabled; when false, onItemClick returns before any expand or collapse.
     */
    public final void setHeaderSpacerShown(boolean b) {
        expandEnabled = b;
    }

    private void animateCollapse(View toolView, final int position) {
        // Does nothing while the tool view still has an unfinished animation, so repeated taps do
        // not stack animations.
        if (toolView.getAnimation() == null || toolView.getAnimation().hasEnded()) {
			ExpandListToolAnimation oAnim = new ExpandListToolAnimation(this,toolView, false);
			ExpandListEndRemover oEndRemover = new ExpandListEndRemover(this,position);
			oAnim.setAnimationListener(oEndRemover);
			toolView.startAnimation(oAnim);
		}
	}
	private void animateExpandItem(View desView, View toolView, final int position) {
		if (toolView.getAnimation() == null || toolView.getAnimation().hasEnded()) {
			getLocalVisibleRect(visibleRect2);
			// The branch depends on whether the row's bottom reaches the bottom of the visible
			// area; only then must the list scroll.
			if(desView.getBottom()>=visibleRect2.bottom){
				CallbackAnimation oAnim=new CallbackAnimation();
				oAnim.setDuration(200);
				getLocalVisibleRect(visibleRect2);
				View firstView=getChildAt(0);
				if(firstView==null) return;
				// The tool view's measured height is needed below to work out how far to scroll.
				measureView(toolView);
				// The cast fails unless the tool view's parent is a LinearLayout, and that failure
				// is rethrown as IllegalArgumentException.
				try {
					((LinearLayout.LayoutParams)toolView.getLayoutParams()).setMargins(0, 0, 0, 0);
				} catch (Exception e) {
					throw new IllegalArgumentException("tool view must inside LinearLayout!");
				}
				toolView.setVisibility(View.VISIBLE);
				desView.requestLayout();
				if(canExpandAt(position)){
					int offset=firstView.getTop();
					// Scroll distance covering the hidden part of the row, the tool view and one
					// divider. Example: row bottom 980, visible bottom 960, tool 120, divider 2
					// gives h = 20 + 120 + 2 = 142.
					int h=desView.getBottom()-visibleRect2.bottom+toolView.getMeasuredHeight()+getDividerHeight();
					ExpandListOffsetUpdater updater=new ExpandListOffsetUpdater(this,h,offset);
					oAnim.setListener(updater);
					startAnimation(oAnim);
				}else if(toolView.getMeasuredHeight()>visibleRect2.bottom-desView.getTop()){
					int offset=firstView.getTop();
					int h=desView.getBottom()-visibleRect2.bottom+getDividerHeight();
					CollapseListOffsetUpdater updater=new CollapseListOffsetUpdater(this,h,offset);
					oAnim.setListener(updater);
					startAnimation(oAnim);
				}
			}else{
				// The row ends above the visible bottom, so the tool view opens in place, with the
				// row passed to the aligner listener.
				ExpandListToolAnimation oAnim = new ExpandListToolAnimation(this,toolView, true);
				ExpandListBottomAligner oAligner = new ExpandListBottomAligner(this,desView);
				oAnim.setListener(oAligner);
				toolView.startAnimation(oAnim);
			}
		}
	}
	// places the first visible item at the negated offset from the top
	void scrollFirstItemTo(int offset) {
		setSelectionFromTop(firstVisibleItem, -offset);
	}
	// moves the first visible item up by the given offset
	void scrollFirstItemBy(int offset) {
		View firstView = getChildAt(0);
		if (firstView != null) {
			setSelectionFromTop(firstVisibleItem, firstView.getTop() - offset);
		}
	}
	public final boolean isExpanded(int position){
        // Matches the decimal string form used for all entries.
        return expandedPositions.contains(String.valueOf(position));
    }
	// determine whether can expand target item at least it below the visible area.
	private boolean canExpandAt(int position) {
		// Returns false only in single-expand mode when the recorded row is not above the top of
		// the screen and lies above the tapped row. Example: one header, firstVisibleItem 3,
		// recorded 4, tap 7: 4 >= 2 and 4 < 7 gives false; a parse failure is logged and gives
		// true.
		if (!singleExpandMode || expandedPositions.isEmpty()) {
			return true;
		}
		boolean optional = true;
		try {
			int pos = Integer.parseInt(expandedPositions.get(0));
			if (pos >= firstVisibleItem - getHeaderViewsCount() && pos < position) {
				optional = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return optional;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Converts the list position to an adapter position; taps on header views or at or past
		// getDataAdapter().getCount() are ignored.
		position = position - getHeaderViewsCount();
		if(position<0 || position>=getDataAdapter().getCount()) return;
		View expandView = view.findViewById(R.id.aExpandToolView);
		if (!expandEnabled) {
			return;
		} else if (expandView == null) {
			Log.e(TAG, "expand view is null!");
			return;
		}
		if (singleExpandMode) {
			//单项展开模式  自动清空其它展开项 且含动画效果
			if (expandedPositions.size() > 0) {
				// Keeps only the first recorded entry before deciding what to do with it.
				String aPosition = expandedPositions.get(0);
				expandedPositions.clear();
				expandedPositions.add(aPosition);
				try {
					int pos = Integer.parseInt(aPosition);
					// Tapping the row that is already open collapses it and returns without adding
					// it again.
					if (pos == position) {
						animateCollapse(expandView, position);
						return;
					} else if (pos >= firstVisibleItem - getHeaderViewsCount()
							&& pos <= lastVisibleItem - getHeaderViewsCount()) {
						// The earlier row is on screen, so its child index is its adapter position
						// minus firstVisibleItem plus the header count.
						View itemView = getChildAt(pos - firstVisibleItem
								+ getHeaderViewsCount());
						if (itemView != null) {
							View pre = itemView
									.findViewById(R.id.aExpandToolView);
							if (pre != null)
								animateCollapse(pre, pos);
						}else{
							// With no child view, or with the row off screen, the record is
							// dropped without any animation.
							expandedPositions.clear();
						}
					}else{
						expandedPositions.clear();
					}
				} catch (Exception e) {
					// A non-numeric entry also clears the record.
					expandedPositions.clear();
				}
			}
			// The new position goes after any kept entry, then its tool view expands.
			expandedPositions.add(String.valueOf(position));
			animateExpandItem(view, expandView, position);
		} else {
			//多项展开模式
			if (expandedPositions.contains(String.valueOf(position))) {
				// In multi-expand mode each row toggles on its own, without touching the others.
				animateCollapse(expandView, position);
			} else {
				expandedPositions.add(String.valueOf(position));
				animateExpandItem(view, expandView, position);
			}
		}
	}
}
