/*
 * Dismisses the menu dialog, then posts the clicked view's id to ShelfMenuActionRunnable on the
 * owner's handler 300 ms later, so the action starts after the dialog has been told to close.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;

final class ShelfMenuClickListener implements View.OnClickListener {
   ShelfMenuClickListener(BookshelfFragment bookshelfActivity, AnimatedDialog dialog) {
      owner = bookshelfActivity;
      this.dialog = dialog;
   }

   final BookshelfFragment owner;
   private final AnimatedDialog dialog;

   @Override
   public final void onClick(View clickedView) {
      dialog.dismiss();
      int id = clickedView.getId();
      owner.handler.postDelayed(new ShelfMenuActionRunnable(this, id), 300);
   }
}
