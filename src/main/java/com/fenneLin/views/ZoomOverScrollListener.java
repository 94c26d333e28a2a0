package com.fenneLin.views;

import com.fenneLin.misc.ViewAnimUtils;

/**
 * Shrinks the zoom header while the view is over-scrolled.
 */
final class ZoomOverScrollListener implements OverScrollListener {
	final ZoomOverScrollView scrollView;

	ZoomOverScrollListener(ZoomOverScrollView zoomoverscrollview) {
		scrollView = zoomoverscrollview;
	}

	@Override
	public final void onOverScrolled(int i) {
		int height = scrollView.zoomViewHeight - i;
		// Kept as the base for the drag listener.
		scrollView.lastZoomHeight = height;
		// Below the minimum, handling is passed to zoomTo.
		if (height < scrollView.minZoomHeight) {
			scrollView.zoomTo(height);
			return;
		}
		if (scrollView.zoomContainer.getHeight() != scrollView.minZoomHeight) {
			// Negative padding shrinks the container at the bottom or the top, as paddingAtBottom
			// sets.
			if (scrollView.paddingAtBottom)
				scrollView.zoomContainer.setPadding(0, 0, 0, height - scrollView.zoomViewHeight);
			else
				scrollView.zoomContainer.setPadding(0, height - scrollView.zoomViewHeight, 0, 0);
			ViewAnimUtils.setViewScaleX(scrollView.zoomView, 1.0F);
			scrollView.zoomContainer.invalidate();
		}
	}
}
