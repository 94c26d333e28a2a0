/*
 * Removes the item at the grid's fromPosition from the adapter's list, then animates the grid from
 * that position. The position field is not used for the removal; it only goes to the listener.
 */
package com.fenneLin.views;

import com.fenneLin.adapter.DragSortAdapter;

final class GridRemoveRunnable implements Runnable {
   final DragGrid grid;
   private final boolean animated;
   private final DragSortAdapter adapter;
   private final int position;

   GridRemoveRunnable(DragGrid grid, DragSortAdapter adapter, int position, boolean animated) {
      this.grid = grid;
      this.adapter = adapter;
      this.position = position;
      this.animated = animated;
   }

   @Override
   public final void run() {
      adapter.items.remove(grid.fromPosition);
      grid.animateToEnd(grid.fromPosition, new GridRemoveAnimListener(this, this.position, this.animated));
   }
}
