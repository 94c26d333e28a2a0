/*
 * Slides a tool view in or out over 200 ms by moving its bottom margin between minus its height
 * and zero. The constructor fixes both margins, applies the start margin and makes the view
 * visible. applyTransformation then updates the margin and requests layout on each frame, and at
 * full time it sets the end margin and final visibility once.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.fenneLin.anim.CallbackAnimation;

final class ExpandListToolAnimation extends CallbackAnimation {
   final PullExpandListView listView;
   private boolean expanded;
   private boolean finished;
   private int endMargin;
   private ViewGroup.MarginLayoutParams marginParams;
   private int startMargin;
   private View toolView;

   public ExpandListToolAnimation(PullExpandListView listView, View toolView, boolean expand) {
      this.listView = listView;
      this.expanded = false;
      this.finished = false;
      this.setDuration(200L);
      this.toolView = toolView;

      int currentHeight;
      try {
         // Any layout params type other than MarginLayoutParams fails the cast and is reported as
         // IllegalArgumentException.
         this.marginParams = ((ViewGroup.MarginLayoutParams)toolView.getLayoutParams());
      } catch (Exception e) {
         throw new IllegalArgumentException("tool view must apply ViewGroup.MarginLayoutParams!");
      }

      PullExpandListView.measureView(this.toolView);
      this.expanded = expand;
      // A view that is not yet laid out reports height 0, so the height measured just above is
      // used instead.
      currentHeight = this.toolView.getHeight();
      int height = currentHeight;
      if(currentHeight == 0) {
         height = this.toolView.getMeasuredHeight();
      }

      // the view slides in or out through a negative bottom margin
      if(expand) {
         this.startMargin = 0 - height;
         this.endMargin = 0;
         this.marginParams.setMargins(0, 0, 0, this.startMargin);
      } else {
         this.startMargin = 0;
         this.endMargin = 0 - height;
         this.marginParams.setMargins(0, 0, 0, 0);
      }

      this.toolView.setVisibility(View.VISIBLE);
   }

   @Override
   protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
      super.applyTransformation(interpolatedTime, transformation);
      if(interpolatedTime < 1.0F) {
         // Expanding a 120 px view at time 0.5: start -120, end 0, delta 60, margin -60.
         int delta = (int)((this.endMargin - this.startMargin) * interpolatedTime);
         this.marginParams.setMargins(0, 0, 0, this.startMargin + delta);
         this.toolView.requestLayout();
         if(this.listener != null) {
            // The listener receives this pixel delta, not the 0..1 time.
            this.listener.onAnimationProgress(delta);
         }
      } else if(!this.finished) {
         this.marginParams.bottomMargin = this.endMargin;
         this.toolView.requestLayout();
         if(this.expanded) {
            this.toolView.setVisibility(View.VISIBLE);
         } else {
            // A collapsed view takes no space.
            this.toolView.setVisibility(View.GONE);
         }

         // Guards the end step so that later calls at full time do not repeat it.
         this.finished = true;
      }

   }
}
