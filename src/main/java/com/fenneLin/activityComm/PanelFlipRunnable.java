package com.fenneLin.activityComm;

import com.fenneLin.anim.FlipAnimation;

/**
 * Swaps the two panels with a half-turn flip centred on the root view.
 */
final class PanelFlipRunnable implements Runnable {
	final MainSlidingActivity activity;
	
	PanelFlipRunnable(MainSlidingActivity mainslidingactivity) {
		activity = mainslidingactivity;
	}

	@Override
	public final void run() {
		// The pivot is the view centre, e.g. a 480x800 view flips about (240, 400).
		float f = (float)activity.rootView.getWidth() / 2.0F;
		float f1 = (float)activity.rootView.getHeight() / 2.0F;
		FlipAnimation animation;
		// 0 is View.VISIBLE and 8 is View.GONE, so exactly one panel stays visible.
		if(activity.firstPanel.getVisibility() == 0) {
			activity.firstPanel.setVisibility(8);
			activity.secondPanel.setVisibility(0);
			animation = new FlipAnimation(90F, 0.0F, f, f1);
		}else {
			activity.firstPanel.setVisibility(0);
			activity.secondPanel.setVisibility(8);
			animation = new FlipAnimation(270F, 360F, f, f1);
		}
		// Each flip lasts 200 ms.
		animation.setDuration(200L);
		activity.rootView.startAnimation(animation);
	}
}
