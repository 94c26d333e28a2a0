/*
 * Finishes a tab switch in the second settings panel. When the slide-in animation ends, it fills
 * the panel for its tab index (0 to 5; any other index fills nothing), then plays the slide-out
 * animation on the shadow view. The out animation is loaded on first use and cached on the
 * controller.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class TabAnimationListener implements Animation.AnimationListener {
	final TabClickListener tabListener;
	/**
	 * Tab index fixed for this listener; the click listener makes a new one for each switch.
	 */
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
			ReaderSettingsPanel2.populateSpacing(tabListener.tabController);
			break;
		case 2:
			ReaderSettingsPanel2.populateMargins(tabListener.tabController);
			break;
		case 3:
			ReaderSettingsPanel2.populateAdvanced(tabListener.tabController);
			break;
		case 4:
			ReaderSettingsPanel2.populateUnderlineStyles(tabListener.tabController);
			break;
		case 5:
			ReaderSettingsPanel2.populateFontShape(tabListener.tabController);
			break;
		}
		// Loaded only once, then reused for later switches.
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
