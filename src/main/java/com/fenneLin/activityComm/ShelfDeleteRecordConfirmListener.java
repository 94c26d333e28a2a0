/*
 * Handles the dialog shown for one shelf book's read record. Only button 0 on a non-group item
 * does anything, and book files are never deleted here.
 */
package com.fenneLin.activityComm;

import android.widget.CheckBox;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ShelfDeleteRecordConfirmListener implements ButtonClickListener {
   ShelfDeleteRecordConfirmListener(BookshelfFragment bookshelfActivity, BookShelfItem item, CheckBox deleteRecord) {
      owner = bookshelfActivity;
      this.item = item;
      this.deleteRecord = deleteRecord;
   }

   private final BookShelfItem item;
   final BookshelfFragment owner;
   private final CheckBox deleteRecord;

   @Override
   public final void onSelected(int which) {
      if (which == 0 && !(this.item instanceof BookShelfGroup)) {
         long id = this.item.iId;
         String fullName = this.item.iFileFullName;
         int onlineType = this.item.iOnlineType;
         // With the checkbox ticked, the records of every book returned by collectMissingBooks are
         // deleted instead of only this item's. In both cases the adapters reload only when the
         // delete reports success.
         if (this.deleteRecord.isChecked()) {
            if (Config.DeleteReadRecord(BookshelfFragment.collectMissingBooks(owner), false)) {
               owner.reloadAdapters();
            }
         } else if (Config.DeleteReadRecord(id, fullName, onlineType, false)) {
            owner.reloadAdapters();
         }
      }
   }
}
