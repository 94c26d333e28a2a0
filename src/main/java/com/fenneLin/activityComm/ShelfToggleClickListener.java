/*
 * Shows the fragment's more menu when the bound view is clicked.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class ShelfToggleClickListener implements View.OnClickListener {
   ShelfToggleClickListener(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public void onClick(View v) {
      owner.showMoreMenu();
   }
}
