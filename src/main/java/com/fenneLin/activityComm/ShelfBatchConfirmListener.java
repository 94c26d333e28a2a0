package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a batch removal, passing on whether files should also be deleted from disk.
 */
final class ShelfBatchConfirmListener implements ButtonClickListener {
   ShelfBatchConfirmListener(BookshelfFragment bookshelfActivity, List<ArrayList<Object>> removed,
         List<Object> removedFromAll, boolean deleteRecord) {
      owner = bookshelfActivity;
      this.removed = removed;
      this.removedFromAll = removedFromAll;
      this.deleteRecord = deleteRecord;
   }

   final BookshelfFragment owner;
   private final List<ArrayList<Object>> removed;
   private final List<Object> removedFromAll;
   private final boolean deleteRecord;

   @Override
   public final void onSelected(int which) {
      // which == -1 is the button that also deletes files; other buttons keep them.
      boolean deleteFile = which == -1;
      owner.removeBooks(removed, removedFromAll, deleteFile, deleteRecord);
   }
}
