/*
 * Waits for the hide fade-out to end, detaches itself from the shared animation, then posts the
 * bar's removal so it runs after this animation callback.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.util.SkinManager;

final class SelectionBarHideListener implements Animation.AnimationListener {
	final SelectionBar bar;
	SelectionBarHideListener(SelectionBar bar)
	{
		this.bar = bar;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		SkinManager.getInstance().animFadeOut.setAnimationListener(null);
		bar.rootView.post(new SelectionBarRemover(this));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
	
}
