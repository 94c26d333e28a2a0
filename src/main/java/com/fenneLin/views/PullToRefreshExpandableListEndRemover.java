/*
 * Animation listener that removes its key from the list's openToolPositions when the animation
 * ends; start and repeat are ignored.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class PullToRefreshExpandableListEndRemover implements Animation.AnimationListener {
   final PullToRefreshExpandableListView listView;
   private final int key;

   PullToRefreshExpandableListEndRemover(PullToRefreshExpandableListView listView, int key) {
      this.listView = listView;
      this.key = key;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // Keys are stored as decimal strings, so key 12 removes the entry "12"; a missing entry is
      // simply not found.
      this.listView.openToolPositions.remove(String.valueOf(this.key));
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
