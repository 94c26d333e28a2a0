/*
 * Builds a BookShelfAdapter over the given items and attaches it to the given grid view.
 */
package com.fenneLin.activityComm;

import android.widget.GridView;

import com.fenneLin.adapter.BookShelfAdapter;

import com.fenneLin.entity.BookShelfItem;
import java.util.List;
import com.free.xsw.reader.R;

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
      // The two arrays are parallel, so the layout at each index pairs with the view id at the
      // same index; for example, index 2 pairs bookshelf_grid_item with bookshelf_item_grid. Index
      // 0 holds 0 in both arrays.
      BookShelfAdapter adapter = new BookShelfAdapter(new BookShelfViewHolder(owner, owner.hostActivity, list),
            new int[] { 0, R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item, R.layout.book_group_grid_item },
            new int[] { 0, R.id.bookshelf_import_grid, R.id.bookshelf_item_grid, R.id.bookshelf_group_grid });
      gridView.setAdapter(adapter);
   }
}
