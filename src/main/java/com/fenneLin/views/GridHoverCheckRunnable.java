/*
 * Checks whether the drag point x, y, which must be set before posting, is over a cell it can be
 * dropped on. It changes the drag state only when the point is over a visible cell and no edge
 * scroll or animation is running. A match needs swapping enabled, an origin item that is not
 * movable, a selectable target other than the origin, and the point inside the inset drop
 * rectangle.
 */
package com.fenneLin.views;

import android.view.ViewGroup;

import com.fenneLin.adapter.DragSortAdapter;

public final class GridHoverCheckRunnable implements Runnable {
    public int x;
    public int y;
    final DragGrid grid;

    protected GridHoverCheckRunnable(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public final void run() {
        int position = this.grid.getCachedPosition(this.x, this.y);
        DragSortAdapter adapter = (DragSortAdapter) this.grid.getAdapter();
        ViewGroup child = (ViewGroup) this.grid.getChildAt(position - this.grid.getFirstVisiblePosition());
        // A position outside the visible children gives a null child, and then nothing changes.
        if (child != null && !this.grid.edgeScrolling && !this.grid.animating) {
            if (this.grid.lastDropPosition != position) {
                // The drop rectangle is rebuilt only when the position changes. Example: a cell
                // 200 tall and 150 wide, with shrinkRatio 0.1 and marginRatio 0.2, gets insets of
                // 20 and 30. The rectangle is the cell shrunk by 30 on the left and right and by
                // 20 on the top and bottom.
                int insetY = (int) ((float) child.getHeight() * this.grid.shrinkRatio);
                int insetX = (int) ((float) child.getWidth() * this.grid.marginRatio);
                this.grid.dropRect.set(child.getLeft() + insetX, child.getTop() + insetY, child.getRight() - insetX, child.getBottom() - insetY);
                this.grid.lastDropPosition = position;
            }
            // On a match, any pending edge scroll is cancelled, the cell is highlighted only when
            // it first becomes hovered, and the state becomes 2 with this cell as the target.
            if (this.grid.swapEnabled && !adapter.isMovable(this.grid.originPosition) && adapter.isSelectable(position) && (this.grid.originPosition != position) && this.grid.dropRect.contains(this.x, this.y)) {
                this.grid.removeCallbacks(this.grid.scrollRunnable);
                if (position != this.grid.hoverPosition) {
                    this.grid.hoverPosition = position;
                    this.grid.highlightItem(child, position);
                }
                this.grid.toPosition = position;
                this.grid.dragState = 2;
            } else {
                // With no match, a highlight on this cell is undone, and the state returns to 1
                // with the origin as the target.
                if (child != null && this.grid.hoverPosition == position) {
                    this.grid.resetDragItem(child, position);
                }
                this.grid.dragState = 1;
                this.grid.toPosition = this.grid.fromPosition;
            }
        }
    }
}
