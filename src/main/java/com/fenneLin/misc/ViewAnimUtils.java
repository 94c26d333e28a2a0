/*
 * Sets a view's alpha, X scale and translations. Below API level 11 each setter routes the value
 * through the view's ViewTransformAnimation, which applies it as a drawing transformation, because
 * View lacks these setters on those levels; on newer levels it calls View's own setter.
 */
package com.fenneLin.misc;

import android.view.View;

/**
 * Sets view properties, using a transform animation on pre-Honeycomb devices.
 */
public final class ViewAnimUtils {

	public static void setViewAlpha(View view, float alpha) {
		if (ViewTransformAnimation.isPreHoneycomb) {
			// forView reuses the animation already attached to the view, so successive setters
			// build up one shared set of properties.
			ViewTransformAnimation animator = ViewTransformAnimation.forView(view);
			animator.setAlpha(alpha);
		} else
			view.setAlpha(alpha);
	}		
	
	public static void setViewScaleX(View view, float scaleX) {
		if (ViewTransformAnimation.isPreHoneycomb) {
			ViewTransformAnimation animator = ViewTransformAnimation.forView(view);
			animator.setScaleX(scaleX);
		} else
			view.setScaleX(scaleX);
	}		

	public static void setViewTranslationX(View view, float translationX) {
		if (ViewTransformAnimation.isPreHoneycomb) {
			ViewTransformAnimation animator = ViewTransformAnimation.forView(view);
			animator.setTranslationX(translationX);
		} else
			view.setTranslationX(translationX);
	}		
	
	public static void setViewTranslationY(View view, float translationY) {
		if (ViewTransformAnimation.isPreHoneycomb) {
			ViewTransformAnimation animator = ViewTransformAnimation.forView(view);
			animator.setTranslationY(translationY);
		} else
			view.setTranslationY(translationY);
	}		
}
