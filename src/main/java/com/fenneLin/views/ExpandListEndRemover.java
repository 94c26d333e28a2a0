/*
 * Animation listener that removes its key from the list's expandedPositions once the animation
 * ends; start and repeat do nothing.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class ExpandListEndRemover implements Animation.AnimationListener {
   final PullExpandListView listView;
   private final int key;

   ExpandListEndRemover(PullExpandListView listView, int key) {
      this.listView = listView;
      this.key = key;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // Entries are keyed by the decimal string of the int, so key 7 removes "7".
      this.listView.expandedPositions.remove(String.valueOf(this.key));
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
