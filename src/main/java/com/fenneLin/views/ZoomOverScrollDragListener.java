package com.fenneLin.views;

import com.fenneLin.misc.ViewAnimUtils;

/**
 * Resizes the zoom header while over-scroll dragging, measured from the last over-scroll height.
 */
final class ZoomOverScrollDragListener implements OverScrollDragListener {
	final ZoomOverScrollView scrollView;

	ZoomOverScrollDragListener(ZoomOverScrollView zoomoverscrollview) {
		scrollView = zoomoverscrollview;
	}

	@Override
	public final void onOverScrollDragged(int i) {
		int height = scrollView.lastZoomHeight - i;
		// Clamped so the header never drops below its minimum.
		if (height < scrollView.minZoomHeight)
			height = scrollView.minZoomHeight;
		if (height != scrollView.zoomContainer.getHeight())
			if (height < scrollView.zoomViewHeight) {
				if (scrollView.paddingAtBottom)
					scrollView.zoomContainer.setPadding(0, 0, 0, height - scrollView.zoomViewHeight);
				else
					scrollView.zoomContainer.setPadding(0, height - scrollView.zoomViewHeight, 0, 0);
				ViewAnimUtils.setViewScaleX(scrollView.zoomView, 1.0F);
				scrollView.zoomContainer.invalidate();
			} else {
				scrollView.zoomContainer.setPadding(0, 0, 0, 0);
				scrollView.zoomView.getLayoutParams().height = height;
				// Above the natural height the view widens in proportion, e.g. 240 over 200 gives
				// 1.2.
				ViewAnimUtils.setViewScaleX(scrollView.zoomView, (float) height * 1.0F
						/ (float) scrollView.zoomViewHeight);
				scrollView.zoomView.requestLayout();
			}
	}
}
