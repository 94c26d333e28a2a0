/*
 * When the folder view is cancelled, this re-enables the fragment's buttons. It then enters folder
 * rename if the group's iMonthPkgId is above 0, or folder edit mode if it is zero or negative.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.views.FolderCancelListener;

final class ShelfGroupActionCallback implements FolderCancelListener {
   ShelfGroupActionCallback(BookshelfFragment bookshelfActivity, BookShelfGroup bookShelfGroup) {
      owner = bookshelfActivity;
      group = bookShelfGroup;
   }

   private final BookShelfGroup group;
   final BookshelfFragment owner;

   @Override
   public final void onCancel() {
      owner.setButtonsEnabled(true);
      if (group.iMonthPkgId > 0) {
         BookshelfFragment.enterFolderRename(owner);
         return;
      }
      BookshelfFragment.enterFolderEditMode(owner);
   }
}
