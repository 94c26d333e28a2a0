/*
 * Handles the click that moves the selected entries into a group through the fragment's
 * moveItemsToGroup, then dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.BookShelfGroup;

import com.fenneLin.entity.BookShelfItem;
import java.util.List;

final class ShelfGroupCreateClickListener implements View.OnClickListener {
   ShelfGroupCreateClickListener(BookshelfFragment bookshelfActivity, BookShelfGroup bookShelfGroup, boolean flag, List<BookShelfItem> list,
         List<BookShelfGroup> list2, AnimatedDialog animatedDialog) {
      owner = bookshelfActivity;
      group = bookShelfGroup;
      this.flag = flag;
      this.list = list;
      this.list2 = list2;
      dialog = animatedDialog;
   }

   final BookshelfFragment owner;
   private final BookShelfGroup group;
   private final boolean flag;
   private final List<BookShelfItem> list;
   private final List<BookShelfGroup> list2;
   private final AnimatedDialog dialog;

   @Override
   public final void onClick(View clickedView) {
      // A throwaway group with id Integer.MAX_VALUE and every current shelf entry is passed to
      // moveItemsToGroup in place of a real group. Its item list is emptied straight after the
      // call, so it holds no shelf entries once the move returns.
      BookShelfGroup vgroup = new BookShelfGroup();
      vgroup.iGroupId = Integer.MAX_VALUE;
      vgroup.iItems.addAll(owner.shelfItems);
      BookshelfFragment.moveItemsToGroup(owner, vgroup, group, flag, list, list2);
      vgroup.iItems.clear();
      dialog.dismiss();
   }
}
