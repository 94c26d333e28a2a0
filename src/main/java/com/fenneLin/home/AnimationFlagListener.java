/*
 * Tracks whether the owning ScrollHideListener's show or hide animation is running: its animating
 * flag is set true when an animation starts and false when it ends, and repeats are ignored.
 */
package com.fenneLin.home;

import android.view.animation.Animation;

final class AnimationFlagListener implements Animation.AnimationListener {
    final ScrollHideListener owner;

    AnimationFlagListener(ScrollHideListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        owner.animating = true;
    }
}
