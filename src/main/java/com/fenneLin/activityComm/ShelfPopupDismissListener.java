/*
 * When the folder popup closes, this fully reloads the adapters if the folder is now empty and
 * otherwise only notifies them; it then re-enables the buttons and updates the header views.
 */
package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class ShelfPopupDismissListener implements PopupWindow.OnDismissListener {
   ShelfPopupDismissListener(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void onDismiss() {
      if (owner.folderView.getGroup().iItems.size() == 0) {
         owner.reloadAdapters();
      } else {
         owner.notifyAdapters();
      }
      owner.setButtonsEnabled(true);
      owner.updateHeaderViews();
   }
}
