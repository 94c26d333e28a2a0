/*
 * Starts dragging a grid item once its cell has been laid out. It records the cell size, the row
 * count, the touch offset inside the cell and the origin of the drag image. It then renders the
 * cell to a bitmap, starts the drag, pauses the adapter, clears animating and gives the adapter
 * the hovered position.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.fenneLin.adapter.DragSortAdapter;

final class GridLayoutTask implements Runnable {
   final DragGrid grid;
   private final DragSortAdapter callback;
   private final ViewGroup parent;
   private final int position;
   private final int downRawX;
   private final int downRawY;

   GridLayoutTask(DragGrid grid, ViewGroup parent, int downRawX, int downRawY, int position, DragSortAdapter callback) {
      this.grid = grid;
      this.parent = parent;
      this.downRawX = downRawX;
      this.downRawY = downRawY;
      this.position = position;
      this.callback = callback;//这里赋回调给变量
   }

   @Override
   public final void run() {
      grid.itemHeight = this.parent.getHeight();
      grid.itemWidth = this.parent.getWidth();
      grid.downOffsetX = grid.getCount();
      // spareOffset is the item count divided by columnCount, rounded up. Example: 10 items in 4
      // columns give 2 full rows with a remainder of 2 in downOffsetY, so spareOffset is 3.
      int rowCount = grid.downOffsetX / grid.columnCount;
      grid.downOffsetY = grid.downOffsetX % grid.columnCount;
      if (grid.downOffsetY != 0) {
         grid.spareOffset = rowCount + 1;
      } else {
         grid.spareOffset = rowCount;
      }

      grid.touchOffsetX = grid.downRawX - this.parent.getLeft();
      grid.touchOffsetY = grid.downRawY - this.parent.getTop();
      // The origin centres the scaled image on the touch. Example: a touch offset of 80 in a cell
      // 120 wide at dragScale 1.2 gives 80 − (60 × 1.2 = 72) = 8. The half width is computed with
      // integer division first.
      grid.originX = grid.touchOffsetX - (int)((float)(grid.itemWidth / 2) * grid.dragScale);
      grid.originY = grid.touchOffsetY - (int)((float)(grid.itemHeight / 2) * grid.dragScale);
      // These hold how far the latest event has moved from the down point, in raw pixels.
      grid.spareHeight = (int)(grid.lastEvent.getRawX() - (float)this.downRawX);
      grid.spareIndex = (int)(grid.lastEvent.getRawY() - (float)this.downRawY);
      grid.overlayContainer = this.parent;
      Bitmap dragBitmap = grid.createItemBitmap(this.position, this.parent.getWidth(), this.parent.getHeight());
      grid.startDragging(this.parent, dragBitmap, this.position, grid.downRawX, grid.downRawY);
      grid.pauseAdapter();
      grid.animating = false;
      callback.notifyDragEnd();
      callback.setHoverPosition(this.position);
   }
}
