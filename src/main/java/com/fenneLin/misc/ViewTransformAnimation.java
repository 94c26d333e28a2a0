/*
 * Emulates View's transform properties below API level 11 by attaching a zero-length Animation and
 * returning the stored alpha and matrix from applyTransformation on every draw. forView keeps one
 * instance per view in a weak map, so values persist between calls. Setters that move the view
 * record the old bounds, change the value and then invalidate the union of the old and new bounds
 * in the parent.
 */
package com.fenneLin.misc;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
	/**
	 * Parses the legacy SDK string; 11 is the Honeycomb API level.
	 */
	public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;
	private static final WeakHashMap<View, ViewTransformAnimation> animators
					= new WeakHashMap<View, ViewTransformAnimation>();
	private final Camera camera = new Camera();
	private float pivotX;
	private float pivotY;
	private boolean usePivot;
	private float rotationX;
	private float rotationY;
	private float rotationZ;
	private float alpha = 1;
	private float scaleX = 1;
	private float scaleY = 1;
	private float translationX;
	private float translationY;
	private final RectF previousBounds = new RectF();
	private final RectF dirtyBounds = new RectF();
	private final Matrix transformMatrix = new Matrix();
	private final WeakReference<View> viewRef;

	public static ViewTransformAnimation forView(View view) {
		ViewTransformAnimation animator = animators.get(view);
		// A cached instance is reused only while it is still the view's current animation; if it
		// was replaced, a fresh one is attached and the earlier values start over.
		if (animator != null && animator == view.getAnimation())
			return animator;
		else {
			animator = new ViewTransformAnimation(view);
			animators.put(view, animator);
			return animator;
		}
	}

	private ViewTransformAnimation(View view) {
		super();
		// Fill-after with zero duration keeps the final transformation applied after the animation
		// ends, so the properties stay in effect.
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
		viewRef = new WeakReference<View>(view);
	}

	private void saveBounds() {
		View view = viewRef.get();
		if (view != null)
			measureBounds(previousBounds, view);
	}

	/**
	 * Applies rotation about the pivot, then scale, then translation, and uses the centre when no
	 * pivot is set. The extra translate after scaling keeps the pivot fixed: with width 100, pivot
	 * 50 and scale 2, content shifts by -(50/100)*(200-100) = -50.
	 */
	private void buildMatrix(Matrix m, View view) {
		float w = view.getWidth();
		float h = view.getHeight();
		float pivX = usePivot ? pivotX : w / 2f;
		float pivY = usePivot ? pivotY : h / 2f;
		float rx = rotationX, ry = rotationY, rz = rotationZ;
		if (rx != 0 || ry != 0 || rz != 0) {
			Camera camera = this.camera;
			camera.save();
			camera.rotateX(rx);
			camera.rotateY(ry);
			camera.rotateZ(-rz);
			camera.getMatrix(m);
			camera.restore();
			m.preTranslate(-pivX, -pivY);
			m.postTranslate(pivX, pivY);
		}
		float sx = scaleX, sy = scaleY;
		if (sx != 1 || sy != 1) {
			m.postScale(sx, sy);
			m.postTranslate(-(pivX / w) * (sx * w - w),
							-(pivY / h) * (sy * h - h));
		}
		m.postTranslate(translationX, translationY);
	}

	/**
	 * Computes the transformed rectangle in parent coordinates, ordered so that left does not
	 * exceed right and top does not exceed bottom.
	 */
	private void measureBounds(RectF bounds, View view) {
		float w = view.getWidth();
		float h = view.getHeight();
		bounds.set(0, 0, w, h);
		Matrix t = transformMatrix;
		t.reset();
		buildMatrix(t, view);
		t.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());
		if (bounds.right < bounds.left) {
			float left = bounds.right;
			bounds.right = bounds.left;
			bounds.left = left;
		}
		if (bounds.bottom < bounds.top) {
			float top = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = top;
		}
	}

	private void invalidateBounds() {
		View view = viewRef.get();
		if (view != null && view.getParent() != null) {
			RectF bounds = dirtyBounds;
			measureBounds(bounds, view);
			// Joining this with the pre-change bounds also redraws the area the view leaves, and
			// floor and ceil widen the rectangle to whole pixels.
			bounds.union(previousBounds);
			((View) view.getParent()).invalidate((int) Math.floor(bounds.left),
								(int) Math.floor(bounds.top),
								(int) Math.ceil(bounds.right),
								(int) Math.ceil(bounds.bottom));
		}
	}

	public final void setAlpha(float alpha) {
		// Alpha does not move the view, so only the view itself is invalidated.
		if (this.alpha != alpha) {
			this.alpha = alpha;
			View view = viewRef.get();
			if (view != null)
				view.invalidate();
		}	
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		View view = viewRef.get();
		if (view != null) {
			t.setAlpha(alpha);
			buildMatrix(t.getMatrix(), view);
		}
	}
	
	public final void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			saveBounds();
			this.scaleX = scaleX;
			invalidateBounds();
		}	
	}

	public final void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			saveBounds();
			this.translationX = translationX;
			invalidateBounds();
		}	
	}	

	public final void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			saveBounds();
			this.translationY = translationY;
			invalidateBounds();
		}	
	}	
}
