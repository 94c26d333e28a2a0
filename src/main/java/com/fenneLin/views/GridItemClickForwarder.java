package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards item clicks to the grid's click listener; does nothing when none is set.
 */
final class GridItemClickForwarder implements AdapterView.OnItemClickListener {
   final DragGrid grid;

   GridItemClickForwarder(DragGrid grid) {
      this.grid = grid;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A null listener is allowed, and the click is then dropped.
      if(grid.itemClickListener != null) {
         grid.itemClickListener.onItemClick(parent, view, position, id);
      }

   }
}
