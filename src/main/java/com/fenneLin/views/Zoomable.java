package com.fenneLin.views;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * A zoomable image, as ZoomGestureListener drives it.
 */
public interface Zoomable {
	float getScale();

	float getMinScale();

	float getMidScale();

	float getMaxScale();

	void setScale(float scale, float focusX, float focusY);

	ImageView getTargetView();

	RectF getDisplayRect();

	CloseListener getTapListener();

	ImageDetailCallback getViewTapListener();
}
