package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * When the slide-in ends, fills the content for tab 0 to 5, then slides the shadow out. Other
 * indices only slide it out.
 */
final class TabAnimationListener implements Animation.AnimationListener {
	final TabClickListener tabListener;
	private final int tabIndex;
	
	TabAnimationListener(TabClickListener tabListener, int tabIndex)
	{
		this.tabListener = tabListener;
		this.tabIndex = tabIndex;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		switch( tabIndex ) {
		case 0:
			tabListener.tabController.populateSettings();
			break;
		case 1:
			tabListener.tabController.populateLayout();
			break;
		case 2:
			tabListener.tabController.populateLighting();
			break;
		case 3:
			tabListener.tabController.populateGestures();
			break;
		case 4:
			tabListener.tabController.populateReading();
			break;
		case 5:
			tabListener.tabController.populateMore();
			break;
		}
		if( tabListener.tabController.outAnimation == null ) {
			tabListener.tabController.outAnimation = AnimationUtils.loadAnimation(tabListener.tabController.reader, R.anim.slide_out_to_left);
		}
		tabListener.tabController.shadowView.startAnimation(tabListener.tabController.outAnimation);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}

	@Override
	public final void onAnimationStart(Animation animation) {}
}
