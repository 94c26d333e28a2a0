/*
 * When the move animation ends, commits the drag by moving the adapter item from originPosition to
 * toPosition, then notifies the release listener.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class DragGridMoveEndListener extends com.fenneLin.anim.AnimationEndAdapter
{
    final DragGrid grid;

    DragGridMoveEndListener(DragGrid draggrid)
    {
        grid = draggrid;
    }

    public final void onAnimationEnd(Animation animation)
    {
        ((com.fenneLin.adapter.DragSortAdapter)grid.getAdapter()).moveItem(grid.originPosition, grid.toPosition);
        // Setting both stored positions to the target makes the next move start from where the
        // item now sits.
        grid.originPosition = grid.toPosition;
        grid.fromPosition = grid.toPosition;
        if (grid.dragEndListener != null)
            grid.dragEndListener.onRelease(grid.toPosition);
    }
}
