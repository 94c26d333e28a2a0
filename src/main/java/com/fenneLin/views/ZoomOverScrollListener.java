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
	public final void onScroll(int i) {
		int height = scrollView.baseHeight - i;
		// Kept as the base for the drag listener.
		scrollView.currentHeight = height;
		// Below the minimum, handling is passed to applyZoom.
		if (height < scrollView.minHeight) {
			scrollView.applyZoom(height);
			return;
		}
		if (scrollView.contentView.getHeight() != scrollView.minHeight) {
			// Negative padding shrinks the container at the bottom or the top, as paddingFromBottom
			// sets.
			if (scrollView.paddingFromBottom)
				scrollView.contentView.setPadding(0, 0, 0, height - scrollView.baseHeight);
			else
				scrollView.contentView.setPadding(0, height - scrollView.baseHeight, 0, 0);
			ViewAnimUtils.setViewScaleX(scrollView.zoomView, 1.0F);
			scrollView.contentView.invalidate();
		}
	}
}
