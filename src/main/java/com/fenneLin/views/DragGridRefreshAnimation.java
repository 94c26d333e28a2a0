/*
 * When the animation ends, it notifies chained with a null animation, clears the grid's animation,
 * re-enables dragging on the grid's adapter, refreshes it and lowers animating.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class DragGridRefreshAnimation extends com.fenneLin.anim.AnimationEndAdapter
{
    final DragGrid grid;
    private final com.fenneLin.anim.AnimationEndAdapter chained;

    DragGridRefreshAnimation(DragGrid draggrid, com.fenneLin.anim.AnimationEndAdapter animationendadapter)
    {
        grid = draggrid;
        chained = animationendadapter;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if (chained != null)
            chained.onAnimationEnd(null);
        grid.clearAnimation();
        // The grid's adapter must be a DragSortAdapter, or this cast throws.
        com.fenneLin.adapter.DragSortAdapter adapter = (com.fenneLin.adapter.DragSortAdapter)grid.getAdapter();
        adapter.setAllowDrag(true);
        adapter.notifyDataSetChanged();
        grid.animating = false;
    }
}
