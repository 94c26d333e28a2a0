/*
 * Opens the folder view's action menu when the bound view is clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfSettingsClickListener implements View.OnClickListener {
   ShelfSettingsClickListener(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public void onClick(View v) {
      owner.folderView.showActionMenu();
   }
}
