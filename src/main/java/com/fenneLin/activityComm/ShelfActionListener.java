/*
 * Passes cover menu actions to the bookshelf fragment: clearing resets the covers, and picking
 * opens the gallery for the tapped view.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.BookCoverManager;
import com.fenneLin.views.CoverMenuCallback;

final class ShelfActionListener implements CoverMenuCallback {
   ShelfActionListener(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void onCoverCleared() {
      // Both the shelf item cover and the user-defined cover are set to an empty path before
      // notifyAdapters, so the redraw sees neither.
      owner.imageCropHelper.applyCover("", BookCoverManager.TARGET_SHELF_ITEM);
      owner.imageCropHelper.applyUserDefinedCover("", 1);
      owner.notifyAdapters();
   }

   @Override
   public final void onCoverPicked(View v) {
      BookshelfFragment.pickImageFromGallery(owner, v);
   }
}
