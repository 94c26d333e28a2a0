/*
 * Ends a delete from the list view. When the removal animation finishes, the entry at the captured
 * position leaves the adapter and the fragment's allBooks, and the adapter is redrawn.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.anim.AnimationEndAdapter;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class ShelfGroupRemoveAnimListener extends AnimationEndAdapter {

   ShelfGroupRemoveAnimListener(ShelfDeleteConfirmListener shelfDeleteConfirmListener, DragSortAdapter adapter, int position) {
      owner = shelfDeleteConfirmListener;
      this.adapter = adapter;
      this.position = position;
   }

   private final DragSortAdapter adapter;
   final ShelfDeleteConfirmListener owner;
   private final int position;

   @Override
   public final void onAnimationEnd(Animation animation) {
      // position was fixed when the delete was confirmed, so it must still point at the same entry
      // when the animation ends.
      BookShelfItem removed = (BookShelfItem) adapter.items.remove(position);
      if (removed instanceof BookShelfGroup) {
         // For a group, each of its books leaves allBooks; for a single book, only that book does.
         owner.owner.allBooks.removeAll(((BookShelfGroup) removed).iItems);
      } else {
         owner.owner.allBooks.remove(removed);
      }
      adapter.notifyDataSetChanged();
   }
}
