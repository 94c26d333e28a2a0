package com.fenneLin.views;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * A bitmap drawn through a shader into a rounded rectangle or an oval, with an optional border;
 * AutoNightRoundedImageView wraps its image and background in it.
 */
public class RoundedDrawable extends Drawable {
	/**
	 * Bit flags. CORNERS_ALL is all four ORed together, 1|2|4|8 = 15.
	 */
	public static final int CORNER_TOP_LEFT = 1;
	public static final int CORNER_TOP_RIGHT = 2;
	public static final int CORNER_BOTTOM_LEFT = 4;
	public static final int CORNER_BOTTOM_RIGHT = 8;
	public static final int CORNERS_ALL = 15;

	private final Bitmap bitmap;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final RectF drawableRect = new RectF();
	private final RectF borderRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();

	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private float borderWidth = 0;
	private float borderRadius = 0;
	/**
	 * The border is black by default. setBorderColor(null) gives transparent instead.
	 */
	private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
	private boolean oval = false;
	private int roundedCorners = CORNERS_ALL;
	private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
	private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;

	/**
	 * bitmap must not be null, because updateShader builds a BitmapShader on it at once.
	 * fromBitmap returns null for a null bitmap instead.
	 */
	public RoundedDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor.getDefaultColor());
		// The shader is created here, so updateBounds always finds one on bitmapPaint.
		updateShader();
	}

	public static RoundedDrawable fromBitmap(Bitmap bitmap) {
		return bitmap != null ? new RoundedDrawable(bitmap) : null;
	}

	/**
	 * Wraps a drawable, each layer of a LayerDrawable on its own; one that can't be drawn into a
	 * bitmap comes back as it is.
	 */
	public static Drawable fromDrawable(Drawable drawable) {
		// A drawable that is already rounded comes back unchanged, so a second call does not wrap
		// it again.
		if (drawable == null || drawable instanceof RoundedDrawable)
			return drawable;
		if (drawable instanceof LayerDrawable) {
			LayerDrawable ld = (LayerDrawable) drawable;
			// Layers are replaced in place, and the same LayerDrawable is returned.
			for (int i = 0; i < ld.getNumberOfLayers(); i++)
				ld.setDrawable(i, fromDrawable(ld.getDrawable(i)));
			return ld;
		}
		Bitmap bm = toBitmap(drawable);
		return bm != null ? new RoundedDrawable(bm) : drawable;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no intrinsic size report -1. The 2 px floor still gives them a bitmap,
		// e.g. -1 x 40 becomes 2 x 40.
		int width = Math.max(drawable.getIntrinsicWidth(), 2);
		int height = Math.max(drawable.getIntrinsicHeight(), 2);
		try {
			Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			return bm;
		} catch (Throwable e) {
			// Any failure, including running out of memory, yields null, and fromDrawable then
			// returns the drawable unwrapped.
			return null;
		}
	}

	public final RoundedDrawable setScaleType(ScaleType scaleType) {
		// null falls back to FIT_CENTER.
		this.scaleType = scaleType != null ? scaleType : ScaleType.FIT_CENTER;
		updateBounds();
		return this;
	}

	public final RoundedDrawable setBorderWidth(float width) {
		borderWidth = width;
		// The border width also insets the bitmap, so the bounds are recomputed.
		borderPaint.setStrokeWidth(width);
		updateBounds();
		return this;
	}

	public final RoundedDrawable setBorderRadius(float radius) {
		borderRadius = radius;
		// The radius only affects drawing, so no bounds update is needed.
		invalidateSelf();
		return this;
	}

	public final RoundedDrawable setBorderColor(ColorStateList colors) {
		borderColor = colors != null ? colors : ColorStateList.valueOf(Color.TRANSPARENT);
		// The colour for the current state applies at once. Later state changes go through
		// onStateChange.
		borderPaint.setColor(borderColor.getColorForState(getState(), borderColor.getDefaultColor()));
		invalidateSelf();
		return this;
	}

	public final RoundedDrawable setOval(boolean oval) {
		this.oval = oval;
		invalidateSelf();
		return this;
	}

	/** Which corners take the radius, as CORNER_* bits. */
	public final RoundedDrawable setRoundedCorners(int corners) {
		roundedCorners = corners;
		invalidateSelf();
		return this;
	}

	public final RoundedDrawable setTileModeX(Shader.TileMode mode) {
		tileModeX = mode != null ? mode : Shader.TileMode.CLAMP;
		updateShader();
		return this;
	}

	public final RoundedDrawable setTileModeY(Shader.TileMode mode) {
		tileModeY = mode != null ? mode : Shader.TileMode.CLAMP;
		updateShader();
		return this;
	}

	private void updateShader() {
		// Tile modes are fixed per shader, so a new one is made each time. updateBounds then sets
		// its matrix.
		bitmapPaint.setShader(new BitmapShader(bitmap, tileModeX, tileModeY));
		updateBounds();
	}

	/**
	 * Places the bitmap in the bounds as the scale type says, and the border half its width inside
	 * the edge of the drawn area.
	 */
	private void updateBounds() {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		RectF inner = new RectF(bounds);
		// The image is inset by the full border width. For example, 100x100 bounds with a 4 px
		// border leave 92x92.
		inner.inset(borderWidth, borderWidth);
		RectF src = new RectF(0, 0, w, h);
		shaderMatrix.reset();
		switch (scaleType) {
			case FIT_XY:
				drawableRect.set(inner);
				shaderMatrix.setRectToRect(src, inner, Matrix.ScaleToFit.FILL);
				break;
			case CENTER:
			case CENTER_CROP:
			case CENTER_INSIDE: {
				float scale = 1f;
				// CENTER_CROP fills inner, CENTER_INSIDE fits without enlarging, and CENTER keeps
				// 1:1. A 50x100 bitmap in 92x92 gets 1.84 for crop and 0.92 for inside.
				if (scaleType == ScaleType.CENTER_CROP)
					scale = Math.max(inner.width() / w, inner.height() / h);
				else if (scaleType == ScaleType.CENTER_INSIDE)
					scale = Math.min(1f, Math.min(inner.width() / w, inner.height() / h));
				shaderMatrix.setScale(scale, scale);
				shaderMatrix.postTranslate(inner.centerX() - w * scale / 2, inner.centerY() - h * scale / 2);
				RectF mapped = new RectF();
				shaderMatrix.mapRect(mapped, src);
				drawableRect.set(mapped);
				// Parts outside inner are cut off. A bitmap that misses inner entirely draws
				// nothing.
				if (!drawableRect.intersect(inner))
					drawableRect.setEmpty();
				break;
			}
			default: {
				// FIT_CENTER and every other remaining type get a centred fit.
				Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
						: scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
				shaderMatrix.setRectToRect(src, inner, fit);
				shaderMatrix.mapRect(drawableRect, src);
				break;
			}
		}
		borderRect.set(drawableRect);
		// The border rect grows by half the stroke on each side. With 100 px bounds and a 4 px
		// border, the image is 92, the rect 96, and the stroke reaches 100.
		borderRect.inset(-borderWidth / 2, -borderWidth / 2);
		bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(android.graphics.Rect rect) {
		super.onBoundsChange(rect);
		bounds.set(rect);
		updateBounds();
	}

	@Override
	public void draw(Canvas canvas) {
		if (oval) {
			canvas.drawOval(drawableRect, bitmapPaint);
			if (borderWidth > 0)
				canvas.drawOval(borderRect, borderPaint);
			return;
		}
		canvas.drawRoundRect(drawableRect, borderRadius, borderRadius, bitmapPaint);
		squareCorners(canvas, drawableRect, borderRadius, bitmapPaint);
		if (borderWidth > 0) {
			// The border radius is widened by half the stroke so it follows the image's rounding.
			// Square borders stay square.
			float r = borderRadius > 0 ? borderRadius + borderWidth / 2 : 0;
			canvas.drawRoundRect(borderRect, r, r, borderPaint);
		}
	}

	/** Paints over the rounding of each corner that is not to be rounded. */
	private void squareCorners(Canvas canvas, RectF rect, float r, Paint paint) {
		// Only fill paints are squared, and bitmapPaint keeps its default FILL style. With no
		// radius or all corners rounded, there is nothing to cover.
		if (r <= 0 || roundedCorners == CORNERS_ALL || paint.getStyle() != Paint.Style.FILL)
			return;
		if ((roundedCorners & CORNER_TOP_LEFT) == 0)
			canvas.drawRect(rect.left, rect.top, rect.left + r, rect.top + r, paint);
		if ((roundedCorners & CORNER_TOP_RIGHT) == 0)
			canvas.drawRect(rect.right - r, rect.top, rect.right, rect.top + r, paint);
		if ((roundedCorners & CORNER_BOTTOM_LEFT) == 0)
			canvas.drawRect(rect.left, rect.bottom - r, rect.left + r, rect.bottom, paint);
		if ((roundedCorners & CORNER_BOTTOM_RIGHT) == 0)
			canvas.drawRect(rect.right - r, rect.bottom - r, rect.right, rect.bottom, paint);
	}

	@Override
	public boolean isStateful() {
		// Stateful only when the border colours are, so state changes reach onStateChange.
		return borderColor.isStateful();
	}

	@Override
	protected boolean onStateChange(int[] state) {
		int color = borderColor.getColorForState(state, borderColor.getDefaultColor());
		// Returns true only when the colour actually changed, which asks for a redraw.
		if (borderPaint.getColor() == color)
			return false;
		borderPaint.setColor(color);
		return true;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		bitmapPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always translucent, because rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}
}
