/*
 * Restores dragging when the delete dialog closes without a completed delete. cancelDrag is the
 * one-element array shared with ShelfDeleteConfirmListener and stays true unless a successful
 * delete cleared it; only while it is true are drag re-enabled and the adapter redrawn.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.adapter.DragSortAdapter;

final class ShelfDialogDismissListener implements DialogInterface.OnDismissListener {
   ShelfDialogDismissListener(BookshelfFragment bookshelfActivity, boolean[] cancelDrag, DragSortAdapter adapter) {
      owner = bookshelfActivity;
      this.cancelDrag = cancelDrag;
      this.adapter = adapter;
   }

   private final DragSortAdapter adapter;
   private final boolean[] cancelDrag;
   final BookshelfFragment owner;

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      if (this.cancelDrag[0]) {
         this.adapter.setAllowDrag(true);
         this.adapter.notifyDataSetChanged();
      }
   }
}
