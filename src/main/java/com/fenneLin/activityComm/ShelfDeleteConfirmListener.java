/*
 * Answers the confirm dialog for deleting one shelf entry. A group is deleted by its group id
 * together with all its books, and a single book by its read record. On success, pending transfer
 * tasks for those books are dropped and the entry is animated out of the view chosen by mode; that
 * animation's listener then removes it from the adapter. The one-element cancelDrag array is
 * shared with ShelfDialogDismissListener, and clearing it here stops that listener from
 * re-enabling drag when the dialog closes.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.download2.TransferManager;

import java.util.ArrayList;
import java.util.List;

final class ShelfDeleteConfirmListener implements ButtonClickListener {
   ShelfDeleteConfirmListener(BookshelfFragment bookshelfActivity, BookShelfItem item, int mode, int position, boolean[] cancelDrag, DragSortAdapter adapter) {
      owner = bookshelfActivity;
      this.item = item;
      this.mode = mode;
      this.position = position;
      this.cancelDrag = cancelDrag;
      this.adapter = adapter;
   }

   private final BookShelfItem item;
   final BookshelfFragment owner;
   /**
    * Chooses the view that animates the removal: 0 the list view, 1 the shelves view, 2 the open
    * folder's grid. Any other value animates nothing but still clears cancelDrag.
    */
   private final int mode;
   private final int position;
   private final boolean[] cancelDrag;
   private final DragSortAdapter adapter;

   @Override
   public final void onSelected(int which) {
      boolean deleteFile = which == -1;
      List<BookShelfItem> delete = new ArrayList<>();
      boolean result;
      if (item instanceof BookShelfGroup) {
         BookShelfGroup group = (BookShelfGroup) item;
         result = Config.DeleteBookshelfById(group.iGroupId, -1, false, deleteFile);
         delete.addAll(group.iItems);
      } else {
         result = Config.DeleteReadRecord(item.iId, item.iFileFullName, item.iOnlineType, deleteFile);
         delete.add(item);
      }
      if (result) {
         TransferManager.getInstance().removeTasksForBooks(delete);
      }
      if (result) {
         if (mode == 0) {
            owner.shelfListView.animateRemove(position, new ShelfGroupRemoveAnimListener(this, adapter,
                  position));
         } else if (mode == 1) {
            owner.shelvesView.animateToEnd(position, new ShelfItemRemoveAnimListener(this, adapter,
                  position));
         } else if (mode == 2) {
            owner.folderView.getGrid().animateToEnd(position,
                  new ShelfListRemoveAnimListener(this, adapter, position));
         }
         cancelDrag[0] = false;
      } else {
         // When the delete fails the entry stays, so dragging is turned back on and the adapter is
         // redrawn here.
         adapter.setAllowDrag(true);
         adapter.notifyDataSetChanged();
      }
   }
}
