/*
 * Shows the shelf layout that matches the current view type, hides the other one, refreshes the
 * shown layout's adapter if it has one, and plays a 200 ms flip on scrollLayout.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.BaseAdapter;

import com.fenneLin.anim.FlipAnimation;

final class ShelfFlipRunnable implements Runnable {
   ShelfFlipRunnable(BookshelfFragment bookshelfActivity) {
      owner = bookshelfActivity;
   }

   final BookshelfFragment owner;

   @Override
   public final void run() {
      // The flip pivots on the layout's centre: a 720 by 1280 layout gives 360 and 640.
      float centerX = (float) owner.scrollLayout.getWidth() / 2f;
      float centerY = (float) owner.scrollLayout.getHeight() / 2f;
      if (BookshelfFragment.isListViewType()) {
         owner.shelfListView.setVisibility(View.VISIBLE);
         owner.shelvesView.setVisibility(View.GONE);
         BaseAdapter adapter = (BaseAdapter) owner.shelfListView.getAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      } else {
         owner.shelvesView.setVisibility(View.VISIBLE);
         owner.shelfListView.setVisibility(View.GONE);
         BaseAdapter adapter = (BaseAdapter) owner.shelvesView.getAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
      FlipAnimation flip;
      // The parity of flipCount picks the rotation. Even counts turn from 90 to 0 degrees and odd
      // counts from 270 to 360, so both end facing the viewer but approach from opposite sides.
      if (owner.flipCount % 2 == 0) {
         flip = new FlipAnimation(90f, 0f, centerX, centerY);
      } else {
         flip = new FlipAnimation(270f, 360f, centerX, centerY);
      }
      flip.setDuration(200);
      owner.scrollLayout.startAnimation(flip);
   }
}
