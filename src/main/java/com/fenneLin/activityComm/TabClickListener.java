/*
 * Switches tabs in the second settings panel. A click on any tab but the current one moves the
 * selection to it, records it as currentTab and plays the slide-in animation on the shadow view;
 * that animation's listener fills the new tab's content when it ends.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

final class TabClickListener implements View.OnClickListener {
	final ReaderSettingsPanel2 tabController;
	
	TabClickListener(ReaderSettingsPanel2 tabController)
	{
		this.tabController = tabController;
	}
	
	@Override
	public final void onClick(View v) {
		int tabIndex = (Integer) v.getTag();
		// Clicking the current tab does nothing.
		if( tabIndex != tabController.currentTab ) {
			((LinearLayout )tabController.backgroundLayout.findViewWithTag(tabController.currentTab)).getChildAt( 0 ).setSelected( false );
			((LinearLayout )tabController.backgroundLayout.findViewWithTag(tabIndex)).getChildAt( 0 ).setSelected( true );
			tabController.currentTab = tabIndex;
			if( tabController.inAnimation == null )
				tabController.inAnimation = AnimationUtils.loadAnimation(tabController.reader, R.anim.slide_in_from_right);
			// The shared in-animation gets a fresh listener each time, so only the latest tab
			// index is filled in.
			tabController.inAnimation.setAnimationListener(new TabAnimationListener(this, tabIndex));
			tabController.shadowView.startAnimation( tabController.inAnimation );
		}
	}
}
