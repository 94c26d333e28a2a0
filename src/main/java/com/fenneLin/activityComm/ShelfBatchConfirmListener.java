/*
 * Answers the batch-delete confirmation dialog by handing the removed groups, the removed items
 * and the delete-record flag to the fragment's background deletion.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import java.util.List;

final class ShelfBatchConfirmListener implements ButtonClickListener {
   ShelfBatchConfirmListener(BookshelfFragment bookshelfActivity, List<BookShelfGroup> removed,
         List<BookShelfItem> removedFromAll, boolean deleteRecord) {
      owner = bookshelfActivity;
      this.removed = removed;
      this.removedFromAll = removedFromAll;
      this.deleteRecord = deleteRecord;
   }

   final BookshelfFragment owner;
   private final List<BookShelfGroup> removed;
   private final List<BookShelfItem> removedFromAll;
   private final boolean deleteRecord;

   @Override
   public final void onSelected(int which) {
      // Only the button value -1 also deletes the book files; any other value removes the entries
      // without touching files.
      boolean deleteFile = which == -1;
      BookshelfFragment.deleteRecordsInBackground(owner, removed, removedFromAll, deleteFile, deleteRecord);
   }
}
