/*
 * Treats the soft keyboard as open when the root view is more than 80dp taller than the watched
 * view, then collapses the input tool and sets inputFocused.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenneLin.util.AppUtils;

final class PublishLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BookBarBookSharePublish publish;
	private final View watchedView;
	PublishLayoutListener(BookBarBookSharePublish publish, View watchedView) {
		this.publish = publish;
		this.watchedView = watchedView;
	}
	@Override
	public final void onGlobalLayout() 
	{
		// Example: root 1920 px and view 1100 px give 820 px, above 80dp at usual densities, so
		// the keyboard counts as shown.
		int heightDiff = watchedView.getRootView().getHeight() - watchedView.getHeight();
		if(heightDiff > AppUtils.dpToPx(80f))
		{
			publish.inputTool.collapse();
			publish.inputFocused = true;
		}
		else
		{
			publish.inputFocused = false;
		}
	}
}
