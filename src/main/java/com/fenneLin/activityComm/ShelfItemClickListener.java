/*
 * Handles taps on books inside an open folder's grid. In multi-select mode the tap toggles
 * selection among the group's items. Otherwise the book is opened from its cell's rectangle after
 * its group is moved to the top.
 */
package com.fenneLin.activityComm;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

final class ShelfItemClickListener implements AdapterView.OnItemClickListener {
   ShelfItemClickListener(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int positon, long id) {
      if (owner.folderView.isMultiSelect()) {
         BookshelfFragment.changeSelection(owner, positon, owner.folderView.getGroup().iItems);
      } else {
         BookShelfItem item = owner.folderView.getGroup().iItems.get(positon);
         boolean lastReadOrder = Config.SystemSec.iLastReadOrder;
         Rect rect = owner.folderView.getItemRect(positon, true);
         // The book fetched before this call is reused rather than fetched again, since moving the
         // group may reorder getGroup().iItems.
         owner.moveGroupToTop(owner.folderView.getGroup());
         // The second rect is null whenever iLastReadOrder is set, with no iTop check of the kind
         // used for top-level shelf entries.
         owner.openItem(item, rect, lastReadOrder ? null : rect);
      }
   }
}
