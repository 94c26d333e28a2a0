/*
 * On an over-scroll drag, resizes a ZoomOverScrollView's zoom area from its currentHeight minus
 * the drag amount, with minHeight as the floor.
 */
package com.fenneLin.views;

import com.fenneLin.misc.ViewAnimUtils;

final class ZoomOverScrollDragListener implements OverScrollDragListener {
	final ZoomOverScrollView scrollView;

	ZoomOverScrollDragListener(ZoomOverScrollView zoomoverscrollview) {
		scrollView = zoomoverscrollview;
	}

	@Override
	public final void onOverScroll(int i) {
		int height = scrollView.currentHeight - i;
		if (height < scrollView.minHeight)
			height = scrollView.minHeight;
		// Nothing is done when the container already has that height.
		if (height != scrollView.contentView.getHeight())
			if (height < scrollView.baseHeight) {
				if (scrollView.paddingFromBottom)
					scrollView.contentView.setPadding(0, 0, 0, height - scrollView.baseHeight);
				else
					scrollView.contentView.setPadding(0, height - scrollView.baseHeight, 0, 0);
				ViewAnimUtils.setViewScaleX(scrollView.zoomView, 1.0F);
				scrollView.contentView.invalidate();
			} else {
				scrollView.contentView.setPadding(0, 0, 0, 0);
				scrollView.zoomView.getLayoutParams().height = height;
				ViewAnimUtils.setViewScaleX(scrollView.zoomView, (float) height * 1.0F
						/ (float) scrollView.baseHeight);
				scrollView.zoomView.requestLayout();
			}
	}
}
