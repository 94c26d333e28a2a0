/*
 * Callbacks for the begin, move and end of a grid drag; each move also reports a target position.
 */
package com.fenneLin.views;

public interface GridDragListener {
   //拖动开始。
   void onDragBegin(int position, int x, int y);

   //拖动过程中移动。
   void onDragMove(int position, int x, int y, int targetPosition);
   //拖动结束。
   void onDragEnd(int position, int x, int y);
}
