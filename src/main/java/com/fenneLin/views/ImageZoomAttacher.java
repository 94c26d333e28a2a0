package com.fenneLin.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an image view zoomable: the picture is fitted and centred, pinching scales it between the
 * minimum and maximum scale, a double tap steps through the scales, a drag moves a zoomed picture,
 * a single tap goes to the finish listener and a long press to the long-click listener.
 */
public final class ImageZoomAttacher implements Zoomable, View.OnTouchListener {
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private boolean zoomable = true;
	private CloseListener finishListener;
	private ImageDetailCallback detailListener;
	private View.OnLongClickListener longClickListener;

	public ImageZoomAttacher(ImageView view) {
		imageView = view;
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A drag moves the picture only when it is zoomed in; at the minimum scale the
				// fitted picture stays where it is.
				if (zoomable && getScale() > MIN_SCALE) {
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(imageView);
				}
			}
		});
		gestureDetector.setOnDoubleTapListener(new ZoomGestureListener(this));
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Once a limit is reached, the gesture may only move away from it: at MAX_SCALE
				// only shrinking passes, and at MIN_SCALE only growing.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					// Clamps the step so the resulting scale stays within MIN_SCALE..MAX_SCALE;
					// e.g. at scale 2.5 a factor of 1.5 becomes 3.0 / 2.5 = 1.2.
					factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
					zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
	}

	public final void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		update();
	}

	public final void setDetailListener(ImageDetailCallback listener) {
		detailListener = listener;
	}

	public final void setFinishListener(CloseListener listener) {
		finishListener = listener;
	}

	public final void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Fits the current picture to the view again at the minimum scale.
	 */
	public final void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// The image matrix is only used for drawing under the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		baseMatrix.reset();
		zoomMatrix.reset();
		// Without a drawable with a size, or before the view has been laid out, the base stays
		// identity and the picture is drawn unscaled at the top-left.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		// The fit comes first and the zoom is applied after it, so zoom translations and focus
		// points are in view coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Scale gestures are ignored when not zoomable, but taps, double taps and long presses
		// still reach the gesture detector.
		if (zoomable) {
			scaleDetector.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public float getScale() {
		// Reads only the zoom matrix, so 1.0 means "fitted" whatever scale the fit itself used; X
		// and Y are always scaled alike.
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public float getMinScale() {
		return MIN_SCALE;
	}

	@Override
	public float getMidScale() {
		// When not zoomable, mid and max both equal MIN_SCALE, so stepping through the scales
		// stays at the fit.
		return zoomable ? MID_SCALE : MIN_SCALE;
	}

	@Override
	public float getMaxScale() {
		return zoomable ? MAX_SCALE : MIN_SCALE;
	}

	@Override
	public void setScale(float scale, float focusX, float focusY) {
		float factor = scale / getScale();
		zoomMatrix.postScale(factor, factor, focusX, focusY);
		// At or below the minimum, the zoom is dropped entirely, so any leftover translation goes
		// too and the picture is fitted and centred again.
		if (scale <= MIN_SCALE) {
			zoomMatrix.reset();
		}
		applyMatrix();
	}

	@Override
	public ImageView getTargetView() {
		return imageView;
	}

	@Override
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Uses the matrix from the last applyMatrix and returns the same RectF each time,
		// overwritten by the next call.
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		return displayRect;
	}

	@Override
	public CloseListener getTapListener() {
		return finishListener;
	}

	@Override
	public ImageDetailCallback getViewTapListener() {
		return detailListener;
	}
}
