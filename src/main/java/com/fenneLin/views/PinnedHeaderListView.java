/*
 * A ListView that draws a header view over its top rows, placed according to the adapter's
 * pinned-header state for the first visible position. The header is measured in onMeasure, laid
 * out and configured in onLayout, and drawn after the rows in dispatchDraw; it is never added as a
 * child. setAdapter casts the adapter, so it must be a PinnedHeaderAdapter.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView  extends ListView {
  private int headerWidth;
  private int headerHeight;
  private boolean headerVisible;
  private View headerView;
  private PinnedHeaderAdapter pinnedAdapter;

  public PinnedHeaderListView(Context context, AttributeSet attrs) {
	super(context, attrs);
  }
  
  public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
  }

  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (headerVisible) {
      // Drawn last so it covers the rows beneath it.
      drawChild(canvas, headerView, getDrawingTime());
    }
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (headerView!=null) {
      headerView.layout(0, 0, headerWidth, headerHeight);
      // The header is reset to the top first; the state check may then move it up.
      configureHeaderView(getFirstVisiblePosition());
    }
  }

  private void configureHeaderView(int position) {
    if (headerView==null) 
    	return;
    // pinnedAdapter is set in setAdapter, and the adapter must be a PinnedHeaderAdapter or that
    // cast fails.
    switch (pinnedAdapter.getPinnedHeaderState(position)) {
      case 0: { // header gone
        headerVisible = false;
        break;
      }

      case 1: { // header visible
        if (headerView.getTop() != 0)
          headerView.layout(0, 0, headerWidth, headerHeight);
        headerVisible = true;
        break;
      }

      case 2: { // header pushed up by the next section
        View firstView = getChildAt(0);
        if (firstView!=null) {
          int bottom = firstView.getBottom();
          int headerHeight = this.headerView.getHeight();
          int y;
          // A first row that ends above the header's bottom pushes the header up by the gap: with
          // the row's bottom at 30 px and a 50 px header, y = 30 - 50 = -20.
          if (bottom < headerHeight) {
            y = (bottom - headerHeight);
          } else {
            y = 0;
          }
          if(this.headerView.getTop() != y)
        	  headerView.layout(0, y, headerWidth, y + this.headerHeight);
          headerVisible = true;
        }
        break;
      }
    }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (headerView!=null) {
      // Measured with the list's own specs; the stored width and height are what onLayout and
      // configureHeaderView use.
      measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
      headerWidth = headerView.getMeasuredWidth();
      headerHeight = headerView.getMeasuredHeight();
    }
  }

  public final void setPinnedHeaderView(View view) {
    headerView = view;
    requestLayout();
  }

  public void setAdapter(ListAdapter adapter) {
	super.setAdapter(adapter);
    pinnedAdapter = (PinnedHeaderAdapter)adapter;
  }
}
