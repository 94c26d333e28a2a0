/*
 * Dialog handler that deletes the folder's group when the first button, index 0, is chosen; other
 * indexes do nothing. A pinned group is unpinned first, then its bookshelf entries are deleted,
 * its item list is emptied, and the folder is dismissed.
 */
package com.fenneLin.views;

import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;

final class FolderDeleteCallback implements ButtonClickListener {
   final DragGridFolder folder;

   FolderDeleteCallback(DragGridFolder folder) {
      this.folder = folder;
   }

   @Override
   public final void onSelected(int which) {
      if(which == 0) {
         if(folder.group != null) {
            // An iTop above zero counts as pinned. The config is updated first, and the bookshelf
            // screen is told to move the group only if that screen exists.
            if(folder.group.iTop > 0) {
               Config.UpdateGroupToTop(folder.group, false);
               if(BookshelfFragment.getInstance() != null) {
                  BookshelfFragment.getInstance().moveGroupToTop(folder.group);
               }
            }

            Config.DeleteBookshelfById(folder.group.iGroupId, Integer.MAX_VALUE, true, false);
            folder.group.iItems.clear();
         }

         // The folder is dismissed even when group is null.
         folder.dismissLater();
      }

   }
}
