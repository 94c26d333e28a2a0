/*
 * Disables the fragment's buttons when the folder view reports completion;
 * ShelfGroupActionCallback and ShelfPopupDismissListener turn them back on.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.FolderCompleteListener;

final class ShelfDismissCallback implements FolderCompleteListener {
   ShelfDismissCallback(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void onComplete() {
      owner.setButtonsEnabled(false);
   }
}
