/*
 * Ends a delete from the shelves view (mode 1 in ShelfDeleteConfirmListener). When the animation
 * finishes, the entry at the captured position leaves the adapter, and its books leave the
 * fragment's allBooks.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.anim.AnimationEndAdapter;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ShelfItemRemoveAnimListener extends AnimationEndAdapter {
   ShelfItemRemoveAnimListener(ShelfDeleteConfirmListener shelfDeleteConfirmListener, DragSortAdapter adapter, int position) {
      owner = shelfDeleteConfirmListener;
      this.adapter = adapter;
      this.position = position;
   }

   private final DragSortAdapter adapter;
   final ShelfDeleteConfirmListener owner;
   private final int position;

   @Override
   public final void onAnimationEnd(Animation animation) {
      // position was fixed at confirm time, so the adapter's items must not shift before the
      // animation ends.
      BookShelfItem removed = (BookShelfItem) adapter.items.remove(position);
      if (removed instanceof BookShelfGroup) {
         // A group removes every one of its books from allBooks, and a single book removes only
         // itself.
         owner.owner.allBooks.removeAll(((BookShelfGroup) removed).iItems);
      } else {
         owner.owner.allBooks.remove(removed);
      }
      adapter.notifyDataSetChanged();
   }
}
