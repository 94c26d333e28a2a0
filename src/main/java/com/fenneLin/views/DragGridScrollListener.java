/*
 * Passes scroll callbacks on to the grid's own scroll listener and remembers the last visible item
 * count, so that an edge-scroll check can run once scrolling settles.
 */
package com.fenneLin.views;

import android.os.Build;
import android.widget.AbsListView;

final class DragGridScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final DragGrid grid;
    private int visibleCount;

    DragGridScrollListener(DragGrid draggrid)
    {
        grid = draggrid;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (grid.scrollListener != null)
            grid.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        visibleCount = visibleItemCount;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (grid.scrollListener != null)
            grid.scrollListener.onScrollStateChanged(view, scrollState);
        // A scrollState of 0 means idle; the check needs edge scrolling to be both enabled and
        // active, at least one visible item, and API level 8 or higher.
        if (grid.edgeScrollEnabled && visibleCount > 0 && scrollState == 0 && grid.edgeScrolling && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
            grid.scrollIfNearEdge();
    }
}
