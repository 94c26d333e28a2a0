/*
 * Handles a row tap in the choose-group dialog. Row 0 creates a new group, inserts it into the
 * shelf and moves the items into it. Any other row moves them into the existing group found at
 * that index of allGroups. Either way the dialog is dismissed only after the move.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.BookShelfGroup;

import com.fenneLin.entity.BookShelfItem;
import java.util.List;

final class ShelfGroupPickListener implements AdapterView.OnItemClickListener {
   ShelfGroupPickListener(BookshelfFragment bookshelfActivity, int position, BookShelfGroup group, boolean deleteRecord, List<BookShelfItem> removed,
         List<BookShelfGroup> items, AnimatedDialog dialog, List<BookShelfItem> allGroups) {
      owner = bookshelfActivity;
      position_arg = position;
      this.group = group;
      this.deleteRecord = deleteRecord;
      this.removed = removed;
      this.items = items;
      this.dialog = dialog;
      this.allGroups = allGroups;
   }

   final BookshelfFragment owner;
   /**
    * Shelf index at which a newly created group is inserted into shelfItems.
    */
   private final int position_arg;
   private final BookShelfGroup group;
   private final boolean deleteRecord;
   private final List<BookShelfItem> removed;
   private final List<BookShelfGroup> items;
   private final AnimatedDialog dialog;
   private final List<BookShelfItem> allGroups;

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      if (position == 0) {
         BookShelfGroup nGroup = Config.addDefaultBookShelf();
         if (nGroup != null) {
            owner.shelfItems.add(position_arg, nGroup);
            BookshelfFragment.moveItemsToGroup(owner, nGroup, group, deleteRecord, removed, items);
            dialog.dismiss();
         } else {
            // If the group cannot be created, a toast is shown and the dialog stays open so
            // another row can be chosen.
            Toast.makeText(owner.hostActivity, "创建分组失败！", Toast.LENGTH_SHORT).show();
         }
      } else {
         // allGroups uses the same row numbering as the dialog, so the tapped position indexes it
         // directly.
         BookShelfGroup tpGroup = (BookShelfGroup) allGroups.get(position);
         // The chosen group is dropped from items before that list is passed to moveItemsToGroup.
         items.remove(tpGroup);
         BookshelfFragment.moveItemsToGroup(owner, tpGroup, group, deleteRecord, removed, items);
         dialog.dismiss();
      }
   }
}
