/*
 * Swaps which of two panels of the main activity is visible and plays a 200 ms flip animation on
 * the root view.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.anim.FlipAnimation;

final class PanelFlipRunnable implements Runnable {
	final MainSlidingActivity activity;
	
	PanelFlipRunnable(MainSlidingActivity mainslidingactivity) {
		activity = mainslidingactivity;
	}

	@Override
	public final void run() {
		// The pivot is the center of the root view, so a 720 by 1280 root gives a pivot of 360,
		// 640.
		float f = (float)activity.rootView.getWidth() / 2.0F;
		float f1 = (float)activity.rootView.getHeight() / 2.0F;
		FlipAnimation animation;
		// Showing the second panel flips from 90 to 0 degrees, and going back flips from 270 to
		// 360, so both turns end facing the front.
		if(activity.firstPanel.getVisibility() == View.VISIBLE) {
			activity.firstPanel.setVisibility(View.GONE);
			activity.secondPanel.setVisibility(View.VISIBLE);
			animation = new FlipAnimation(90F, 0.0F, f, f1);
		}else {
			activity.firstPanel.setVisibility(View.VISIBLE);
			activity.secondPanel.setVisibility(View.GONE);
			animation = new FlipAnimation(270F, 360F, f, f1);
		}
		animation.setDuration(200L);
		activity.rootView.startAnimation(animation);
	}
}
