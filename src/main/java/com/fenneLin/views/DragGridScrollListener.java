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
        if (((DragGrid)grid).scrollListener != null)
            ((DragGrid)grid).scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Kept so the idle check below can skip a grid with nothing visible.
        visibleCount = visibleItemCount;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (((DragGrid)grid).scrollListener != null)
            ((DragGrid)grid).scrollListener.onScrollStateChanged(view, scrollState);
        // Edge scrolling resumes only when scrolling is idle (state 0) and items are visible. Edge
        // scrolling must also be enabled and active, on API 8 or later.
        if (((DragGrid)grid).edgeScrollEnabled && visibleCount > 0 && scrollState == 0 && ((DragGrid)grid).edgeScrolling && android.os.Build.VERSION.SDK_INT >= 8)
            grid.scrollIfNearEdge();
    }
}
