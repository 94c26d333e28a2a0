/*
 * Click handler for an expandable tool panel. If InforSyn reports no login, it only sends 1 to the
 * panel's listener, and if the panel is disabled it sends 0. Otherwise it toggles the panel.
 * Closing plays a fade-out-to-bottom on four icons, hides them and calls onClosed. Opening shows
 * the content view, plays an overshooting fly-in on the icons and turns the arrow 315 degrees. The
 * panel's opened and rotated flags are flipped before any animation starts.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;

import com.fenneLin.syn.InforSyn;
import com.free.xsw.reader.R;

final class ExpandToggleListener implements View.OnClickListener {
   final ExpandableToolPanel panel;

   ExpandToggleListener(ExpandableToolPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void onClick(View view) {
      // Login is checked before enabled, so a logged-out user on a disabled panel gets 1, not 0;
      // with no listener set, either case does nothing.
      if (!InforSyn.getInstance().isLogin(this.panel.context)) {
         if (this.panel.listener != null) {
            this.panel.listener.onOffsetChanged(1);
         }
      } else if (!this.panel.enabled) {
         if (this.panel.listener != null) {
            this.panel.listener.onOffsetChanged(0);
         }

      } else {
         // opened picks the direction, and it changes at once, so a second click during the
         // animations toggles back.
         if (this.panel.opened) {
            // close: hide the four icons one after another
            this.panel.opened = false;
            this.panel.rotated = false;
            // Each icon gets its own loaded Animation because start offset and timing state belong
            // to the instance.
            Animation closeAnim1 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_out_tobottom_anim);
            Animation closeAnim2 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_out_tobottom_anim);
            Animation closeAnim3 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_out_tobottom_anim);
            Animation closeAnim4 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_out_tobottom_anim);
            // Offsets of 0, 100, 200 and 300 ms with 400 ms each make the fourth icon finish last,
            // at 700 ms.
            closeAnim2.setStartOffset(100L);
            closeAnim3.setStartOffset(200L);
            closeAnim4.setStartOffset(300L);
            closeAnim1.setDuration(400L);
            closeAnim2.setDuration(400L);
            closeAnim3.setDuration(400L);
            closeAnim4.setDuration(400L);
            closeAnim1.setInterpolator(new AccelerateDecelerateInterpolator());
            closeAnim2.setInterpolator(new AccelerateDecelerateInterpolator());
            closeAnim3.setInterpolator(new AccelerateDecelerateInterpolator());
            closeAnim4.setInterpolator(new AccelerateDecelerateInterpolator());
            // Only the fourth, last-finishing animation carries the panel's listener, so its end
            // marks the whole close sequence as done.
            closeAnim4.setAnimationListener(this.panel.animationListener);
            this.panel.icon1.startAnimation(closeAnim1);
            this.panel.icon2.startAnimation(closeAnim2);
            this.panel.icon3.startAnimation(closeAnim3);
            this.panel.icon4.startAnimation(closeAnim4);
            // INVISIBLE keeps layout space; the started animation still
            // plays on the hidden views.
            this.panel.icon1.setVisibility(View.INVISIBLE);
            this.panel.icon2.setVisibility(View.INVISIBLE);
            this.panel.icon3.setVisibility(View.INVISIBLE);
            this.panel.icon4.setVisibility(View.INVISIBLE);
            this.panel.onClosed();
         } else {
            // open: show the icons and rotate the arrow
            this.panel.contentView.setVisibility(View.VISIBLE);
            this.panel.opened = true;
            this.panel.rotated = true;
            Animation openAnim1 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_in_frombottom_anim);
            Animation openAnim2 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_in_frombottom_anim);
            Animation openAnim3 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_in_frombottom_anim);
            Animation openAnim4 = AnimationUtils.loadAnimation(this.panel.context, R.anim.translate_alpha_in_frombottom_anim);
            // Pivot type 1 is RELATIVE_TO_SELF, so the arrow turns about its own centre, from 0 to
            // 315 degrees.
            this.panel.arrowAnimation = new RotateAnimation(0.0F, 315.0F, 1, 0.5F, 1, 0.5F);
            this.panel.arrowAnimation.setDuration(400L);
            openAnim2.setStartOffset(100L);
            openAnim3.setStartOffset(200L);
            openAnim4.setStartOffset(300L);
            openAnim1.setDuration(400L);
            openAnim2.setDuration(400L);
            openAnim3.setDuration(400L);
            openAnim4.setDuration(400L);
            // OvershootInterpolator lets each icon pass its end point slightly and settle back.
            openAnim1.setInterpolator(new OvershootInterpolator());
            openAnim2.setInterpolator(new OvershootInterpolator());
            openAnim3.setInterpolator(new OvershootInterpolator());
            openAnim4.setInterpolator(new OvershootInterpolator());
            this.panel.icon1.startAnimation(openAnim1);
            this.panel.icon2.startAnimation(openAnim2);
            this.panel.icon3.startAnimation(openAnim3);
            this.panel.icon4.startAnimation(openAnim4);
            // fillAfter keeps the arrow at 315 degrees after the animation instead of snapping
            // back to 0.
            this.panel.arrowAnimation.setFillAfter(true);
            this.panel.arrowView.startAnimation(this.panel.arrowAnimation);
            // Icons are made VISIBLE right after starting their animations; the staggered ones
            // begin at their start offsets.
            this.panel.icon1.setVisibility(View.VISIBLE);
            this.panel.icon2.setVisibility(View.VISIBLE);
            this.panel.icon3.setVisibility(View.VISIBLE);
            this.panel.icon4.setVisibility(View.VISIBLE);
         }

      }
   }
}
