/*
 * Makes a zoom header of SmallBarListView follow the list's scrolling. While the first item is
 * visible, a target height is derived from the header's top, the small bar's bottom and
 * minZoomHeight. Below the zoom view's natural height, the container is shrunk with negative
 * bottom padding; above it, the zoom view is made taller and wider by the same ratio. All state
 * lives in the list view's fields, and every event is passed on to its outer scroll listener, if
 * one is set.
 */
package com.fenneLin.views;

import android.widget.AbsListView;

import com.fenneLin.misc.ViewAnimUtils;

final class SmallBarScrollListener implements AbsListView.OnScrollListener {
    final SmallBarListView listView;

    SmallBarScrollListener(SmallBarListView smallbarlistview) {
        listView = smallbarlistview;
    }
	
    @Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.zoomView != null && listView.zoomViewHeight > 0) {
            if (firstVisibleItem == 0){
                // Example with zoomViewHeight 300, minZoomHeight 100 and small bar bottom 50: a
                // header top of -100 gives 50, raised to 100, so padding is -200. A header top of
                // 20 gives 170 and padding -130. A header top of 200 gives 350, a 350-tall zoom
                // view scaled 350/300 across.
                int y = listView.headerView.getTop() + listView.smallBar.getBottom() + listView.minZoomHeight;
                if (y < listView.minZoomHeight)
                    y = listView.minZoomHeight;
                // When nothing needs to change, it forwards and returns here, so the outer
                // listener still gets exactly one call.
                if (y == listView.zoomContainer.getHeight()) {
                    if (listView.outerScrollListener != null)
                        listView.outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    return;
                }
                if (y < listView.zoomViewHeight) {
                    // The growing branch may have left a larger height, so that height is restored
                    // before padding takes over.
                    if (listView.zoomView.getLayoutParams().height != listView.zoomViewHeight) {
                        listView.zoomView.getLayoutParams().height = listView.zoomViewHeight;
                        listView.zoomView.requestLayout();
                    }
                    listView.zoomContainer.setPadding(0, 0, 0, y - listView.zoomViewHeight);
                    ViewAnimUtils.setViewScaleX(listView.zoomView, 1.0F);
                    listView.zoomContainer.invalidate();
                } else {
                    listView.zoomContainer.setPadding(0, 0, 0, 0);
                    listView.zoomView.getLayoutParams().height = y;
                    ViewAnimUtils.setViewScaleX(listView.zoomView, (float)y * 1.0F / (float)listView.zoomViewHeight);
                    listView.zoomView.requestLayout();
                }
            }else if(listView.zoomContainer.getHeight() != listView.minZoomHeight){
                listView.zoomContainer.setPadding(0, 0, 0, listView.minZoomHeight - listView.zoomViewHeight);
                ViewAnimUtils.setViewScaleX(listView.zoomView, 1.0F);
                listView.zoomContainer.invalidate();
            }
        }
        if (listView.outerScrollListener != null)
            listView.outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 0 is the idle state; when no touch is active, the same target is applied to
        // settle the header, without the height reset done while scrolling.
        if (scrollState == 0 && listView.zoomView != null && listView.zoomViewHeight > 0 && listView.touchState == 0) {
            int y = listView.headerView.getTop() + listView.smallBar.getBottom() + listView.minZoomHeight;
            if (y < listView.minZoomHeight)
                y = listView.minZoomHeight;
            if (y != listView.zoomContainer.getHeight()) {
                if (y < listView.zoomViewHeight) {
                    listView.zoomContainer.setPadding(0, 0, 0, y - listView.zoomViewHeight);
                    ViewAnimUtils.setViewScaleX(listView.zoomView, 1.0F);
                    listView.zoomContainer.invalidate();
                } else {
                    listView.zoomContainer.setPadding(0, 0, 0, 0);
                    listView.zoomView.getLayoutParams().height = y;
                    ViewAnimUtils.setViewScaleX(listView.zoomView, (float)y * 1.0F / (float)listView.zoomViewHeight);
                    listView.zoomView.requestLayout();
                }
            }
        }
        if (listView.outerScrollListener != null)
            listView.outerScrollListener.onScrollStateChanged(view, scrollState);
    }
}
