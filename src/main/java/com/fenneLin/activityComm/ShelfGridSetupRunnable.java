package com.fenneLin.activityComm;

import android.widget.GridView;

import com.fenneLin.adapter.BookShelfAdapter;

import com.fenneLin.entity.BookShelfItem;
import java.util.List;

/**
 * Builds the shelf grid adapter with its layout and view resource id tables and attaches it to the
 * grid.
 */
final class ShelfGridSetupRunnable implements Runnable {
   ShelfGridSetupRunnable(BookshelfFragment bookshelfActivity, List<BookShelfItem> list, GridView view) {
      owner = bookshelfActivity;
      this.list = list;
      gridView = view;
   }

   final BookshelfFragment owner;
   private final List<BookShelfItem> list;
   private final GridView gridView;

   @Override
   public final void run() {
      // The two arrays line up by index, and index 0 holds 0 in both.
      BookShelfAdapter adapter = new BookShelfAdapter(new BookShelfViewHolder(owner, owner.hostActivity, list),
            new int[] { 0, 2130903182, 2130903183, 2130903117 },
            new int[] { 0, 2131165715, 2131165716, 2131165550 });
      gridView.setAdapter(adapter);
   }
}
