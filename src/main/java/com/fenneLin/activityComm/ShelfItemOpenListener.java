/*
 * Handles taps on top-level shelf entries. In select mode the tap toggles selection. Otherwise a
 * group opens as a folder, and a book opens from its cell's rectangle, which is taken from the
 * list or the grid depending on the view type.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ShelfItemOpenListener implements AdapterView.OnItemClickListener {
   ShelfItemOpenListener(BookshelfFragment bookshelfFragment) {
      owner = bookshelfFragment;
   }

   final BookshelfFragment owner;

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      Rect fromRect = null;
      if (owner.selectMode) {
         BookshelfFragment.changeSelection(owner, position, owner.shelfItems);
      } else if (((DragSortAdapter) adapterView.getAdapter()).isMovable(position)) {
         BookShelfItem item = owner.shelfItems.get(position);
         if (item != null && item instanceof BookShelfGroup) {
            owner.openGroup(position, true);
         } else if (item != null) {
            fromRect = BookshelfFragment.isListViewType() ? BookshelfFragment.captureListItemRect(owner, position) : BookshelfFragment.captureGridItemRect(owner, position);
            // The second rect is null only when iLastReadOrder is set and the item's iTop is 0 or
            // less: with iLastReadOrder on, an iTop of 0 gives null and an iTop of 1 gives
            // fromRect.
            owner.openItem(item, fromRect, Config.SystemSec.iLastReadOrder && item.iTop <= 0 ? null : fromRect);
         }
      } else {
         BookShelfItem item = owner.shelfItems.get(position);
         boolean reOpen = Config.SystemSec.iLastReadOrder && item.iTop <= 0;
         if (BookshelfFragment.isListViewType()) {
            fromRect = BookshelfFragment.captureListItemRect(owner, position);
            owner.openItem(item, fromRect, reOpen ? null : fromRect);
         } else {
            fromRect = BookshelfFragment.captureGridItemRect(owner, position);
            owner.openItem(item, fromRect, reOpen ? null : fromRect);
         }
      }
   }
}
