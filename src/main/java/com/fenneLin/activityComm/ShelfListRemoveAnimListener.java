/*
 * Ends a delete inside an open folder. When the grid animation finishes, the entry at the captured
 * position leaves the adapter's items and the fragment's allBooks, and the folder view refreshes
 * its adapter.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.anim.AnimationEndAdapter;

import java.util.List;

final class ShelfListRemoveAnimListener extends AnimationEndAdapter {
   ShelfListRemoveAnimListener(ShelfDeleteConfirmListener shelfDeleteConfirmListener, DragSortAdapter adapter, int position) {
      owner = shelfDeleteConfirmListener;
      this.adapter = adapter;
      this.position = position;
   }

   private final DragSortAdapter adapter;
   final ShelfDeleteConfirmListener owner;
   private final int position;

   @Override
   public final void onAnimationEnd(Animation animation) {
      List group = adapter.items;
      // The removed object itself is taken out of allBooks, with no check for whether it is a
      // group.
      owner.owner.allBooks.remove(group.remove(position));
      owner.owner.folderView.refreshAdapter();
   }
}
