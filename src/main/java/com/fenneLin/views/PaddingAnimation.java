package com.fenneLin.views;

import android.view.View;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.fenneLin.anim.CallbackAnimation;

/**
 * Slides a list row's tool panel open (its bottom margin going from minus its height to 0) or shut
 * (the reverse, then gone), relaying each frame to the progress listener like CallbackAnimation.
 * The panel must sit in a LinearLayout.
 */
final class PaddingAnimation extends CallbackAnimation {
	private final View listView;
	private final View toolView;
	private final boolean show;
	private final int height;

	PaddingAnimation(View listView, View toolView, boolean show) {
		this.listView = listView;
		this.toolView = toolView;
		this.show = show;
		// A panel that was never measured, or is still GONE, reports height 0. Measuring it
		// unconstrained gives the distance to slide.
		if (toolView.getMeasuredHeight() == 0) {
			toolView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		height = toolView.getMeasuredHeight();
		setDuration(200L);
		// The panel is pushed fully out by a negative margin before it becomes visible, so the
		// first frame does not show it at full height.
		if (show) {
			((LinearLayout.LayoutParams)toolView.getLayoutParams()).bottomMargin = -height;
			toolView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float progress, Transformation transformation) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)toolView.getLayoutParams();
		// For a 60 px panel at progress 0.5, the margin is -30 px in both directions.
		params.bottomMargin = show ? (int)(-height * (1f - progress)) : (int)(-height * progress);
		// A closed panel ends gone with a zero margin, so the next open starts from a plain
		// layout.
		if (!show && progress >= 1f) {
			toolView.setVisibility(View.GONE);
			params.bottomMargin = 0;
		}
		toolView.requestLayout();
		listView.invalidate();
		super.applyTransformation(progress, transformation);
	}
}
