package com.fenneLin.anim;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing, for listeners that only need some of them.
 */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {
	/**
	 * Subclasses override only the callbacks they need; the rest stay empty.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
