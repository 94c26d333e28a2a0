package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.CoverMenuCallback;

/**
 * Passes cover menu events on to the fragment.
 */
final class ShelfActionListener implements CoverMenuCallback {
   ShelfActionListener(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void onCoverCleared() {
      owner.clearCover();
   }

   @Override
   public final void onCoverPicked(View v) {
      owner.showCoverMenu(v);
   }
}
