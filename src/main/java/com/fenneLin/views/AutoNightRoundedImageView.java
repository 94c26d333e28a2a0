/*
 * Shows an image, and optionally its background, through RoundedDrawable wrappers that carry
 * border, corner, oval, scale and tile settings, and dims them in night mode. Every image setter
 * wraps the new drawable into currentDrawable, and refreshDrawable pushes the current settings
 * into it. Each settings setter re-pushes them to both the image and the background. Night dimming
 * goes through the overridden setColorFilter, which keeps the filter on the wrapped drawable
 * rather than on the ImageView.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.fenneLin.config.Config;
import com.free.xsw.reader.R;

public class AutoNightRoundedImageView extends ImageView implements Refreshable
{
    private boolean nightModeEnabled = true;
    private ColorMatrix colorMatrix;
    private ColorFilter nightFilter;
	public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

	/**
	 * Indexed by the integer read from attribute index 0 in the layout constructor, so the order
	 * matters.
	 */
	private static final ScaleType[] SCALE_TYPES = { ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE, };

	private float borderWidth = 0;
	private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
	private ScaleType scaleType;

	private float borderRadius = 0;
	private int roundedCorners = 0;
	private boolean oval = false;
	private boolean useBackground = false;

	private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
	private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;
	
	private ColorFilter tintFilter = null;
	private boolean hasTintFilter = false;
	private boolean mutateDrawable = false;

	/**
	 * Lets setImageResource skip reloading the same id; the other image setters reset it to 0.
	 */
	private int imageResId;

	/**
	 * Neither drawable field has an initializer, so a value an overridden setter stores while the
	 * superclass constructor runs is kept. Fields with initializers, such as useBackground, are
	 * reset once super() returns.
	 */
	private Drawable currentDrawable;
	private Drawable backgroundDrawable;

	public AutoNightRoundedImageView(Context context)
	{
		super(context);
	}

	public AutoNightRoundedImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AutoNightRoundedImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		roundedCorners = RoundedDrawable.CORNERS_ALL;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoNightRoundedImageView, defStyle, 0);

		// A negative or absent value falls back to FIT_CENTER.
		int index = a.getInt(0, -1);
		if (index >= 0)
		{
			setScaleType(SCALE_TYPES[index]);
		}
		else
		{
			setScaleType(ScaleType.FIT_CENTER);
		}

		// A missing dimension comes back as -1 and is clamped to 0 below.
		borderWidth = a.getDimensionPixelSize(R.styleable.AutoNightRoundedImageView_riv_border_width, -1);
		borderRadius = a.getDimensionPixelSize(R.styleable.AutoNightRoundedImageView_riv_corner_radius, -1);

		if (borderWidth < 0)
		{
			borderWidth = 0;
		}

		if (borderRadius < 0)
		{
			borderRadius = 0;
		}

		borderColor = a.getColorStateList(3);
		if (borderColor == null)
		{
			borderColor = ColorStateList.valueOf(Color.BLACK);
		}

		useBackground = a.getBoolean(4, false);
		oval = a.getBoolean(5, false);

		// -2 marks an absent attribute. Index 6 sets both axes first, then indexes 7 and 8
		// override one axis each. For example, 6 = REPEAT with 7 = MIRROR ends as MIRROR on X and
		// REPEAT on Y.
		int tileMode = a.getInt(6, -2);
		if (tileMode != -2) {
			setTileModeX(toTileMode(tileMode));
			setTileModeY(toTileMode(tileMode));
		}

		int tileModeX = a.getInt(7, -2);
		if (tileModeX != -2) {
			setTileModeX(toTileMode(tileModeX));
		}

		int tileModeY = a.getInt(8, -2);
		if (tileModeY != -2) {
			setTileModeY(toTileMode(tileModeY));
		}

		refreshDrawable();

		applyBackground(true);
		// Calls the superclass directly, because the override would run applyBackground(true) and
		// wrap the background again.
		super.setBackgroundDrawable(backgroundDrawable);

		a.recycle();
	}

	/**
	 * Maps 0, 1 and 2 to CLAMP, REPEAT and MIRROR; any other value returns null.
	 */
	private static Shader.TileMode toTileMode(int value) {
		Shader.TileMode tileMode = null;
		switch (value) {
			case 0:
				tileMode = Shader.TileMode.CLAMP;
				break;
			case 1:
				tileMode = Shader.TileMode.REPEAT;
				break;
			case 2:
				tileMode = Shader.TileMode.MIRROR;
				break;
		}
		return tileMode;
	}

	/**
	 * Only RoundedDrawable instances take the settings, and the layers of a LayerDrawable are
	 * visited recursively; other drawable types are left as they are. The tint step always targets
	 * currentDrawable, even when d is the background.
	 */
	private void applyToDrawable(Drawable d) {
		if (d != null) {
			if (d instanceof RoundedDrawable) {
				((RoundedDrawable) d)
						.setScaleType(scaleType)
						.setBorderWidth(borderWidth)
						.setBorderRadius(borderRadius)
						.setBorderColor(borderColor)
						.setRoundedCorners(roundedCorners)
						.setOval(oval)
						.setTileModeX(tileModeX)
						.setTileModeY(tileModeY);

				applyTintToDrawable();
			} else if (d instanceof LayerDrawable) {
				// loop through layers and set drawable attributes
				LayerDrawable ld = (LayerDrawable) d;
				for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
					applyToDrawable(ld.getDrawable(i));
				}
			}
		}
	}

	/**
	 * fromConstructor means a new background arrived and must be wrapped; other callers only
	 * re-push settings into the existing wrapper. With useBackground false the background stays
	 * unwrapped and untouched.
	 */
	private void applyBackground(boolean fromConstructor) {
		if (useBackground) {
			if (fromConstructor) {
				backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
			}

			applyToDrawable(backgroundDrawable);
		}
	}

	public final void clearBorderColor() {
		ColorStateList c;
		c = ColorStateList.valueOf(Color.TRANSPARENT);

		// Acts only when the border is not already transparent, and redraws here only when the
		// corner radius is positive.
		if (!borderColor.equals(c)) {
			borderColor = (c != null) ? c : ColorStateList.valueOf(Color.BLACK);
			refreshDrawable();
			applyBackground(false);
			if (borderRadius > 0.0f) {
				invalidate();
			}
		}
	}

	public final void setBorderWidth(float width) {
		// Does not invalidate, so a new width shows at the next redraw.
		if (borderWidth != width) {
			borderWidth = width;
			refreshDrawable();
			applyBackground(false);
		}
	}

	public final void setCornerRadius(int radius) {
		if (borderRadius != radius) {
			borderRadius = radius;
			refreshDrawable();
			applyBackground(false);
			invalidate();
		}
	}

	/**
	 * A view built in code rounds no corner until told which; one inflated from a layout rounds
	 * all four.
	 */
	public final void roundAllCorners() {
		roundCorners(RoundedDrawable.CORNERS_ALL);
	}

	public final void roundTopCorners() {
		roundCorners(RoundedDrawable.CORNER_TOP_LEFT | RoundedDrawable.CORNER_TOP_RIGHT);
	}

	public final void roundBottomCorners() {
		roundCorners(RoundedDrawable.CORNER_BOTTOM_LEFT | RoundedDrawable.CORNER_BOTTOM_RIGHT);
	}

	/**
	 * ORs bits into the mask, so calls add up and none removes a corner: roundTopCorners followed
	 * by roundBottomCorners rounds all four.
	 */
	private void roundCorners(int corners) {
		roundedCorners |= corners;
		refreshDrawable();
		applyBackground(false);
		invalidate();
	}

	public final void enableBackground() {
		if (!useBackground) {
			useBackground = true;
			applyBackground(true);
			super.setBackgroundDrawable(backgroundDrawable);
			invalidate();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}
	
    /**
     * Both calls here reach the override below, since ImageView.clearColorFilter passes null to
     * setColorFilter, so the dim filter lands on the wrapped image drawable. Reusing one filter
     * object makes repeated draws an identity match that skips the work.
     */
    private void applyNightFilter() {
    	if (nightModeEnabled && Config.ReaderSec.iNightmode) {
    		if (nightFilter == null) {
    			colorMatrix = new ColorMatrix();
    			colorMatrix.setScale(0.7f, 0.7f, 0.7f, 1f);
    			nightFilter = new ColorMatrixColorFilter(colorMatrix);
    		}
    		setColorFilter(nightFilter);
    	} else {
    		clearColorFilter();
    	}
  	}
    
    @Override
    public final void refreshNightMode() {
    	applyNightFilter();
    	invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	applyNightFilter();
        super.onDraw(canvas);
    }
	/**
	 * Stores the new background and, when backgrounds are enabled, wraps it before handing it to
	 * View.
	 */
	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		backgroundDrawable = background;
		applyBackground(true);
		super.setBackgroundDrawable(backgroundDrawable);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Compared by identity. The filter is never passed to ImageView but kept for the wrapped
		// drawable, and the mutate flag set here stays on from then on.
		if (tintFilter != cf) {
			tintFilter = cf;
			hasTintFilter = true;
			mutateDrawable = true;
			applyTintToDrawable();
			invalidate();
		}
	}
	
    private void applyTintToDrawable() {
    	// Does nothing until setColorFilter has run once. mutate() gives the drawable its own
    	// state, so the filter does not reach other users of the same drawable resource.
    	if (currentDrawable != null && mutateDrawable){
    		currentDrawable = currentDrawable.mutate();
    		if (hasTintFilter)
    			currentDrawable.setColorFilter(tintFilter);
    	}
    }
    
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Reset so that a later setImageResource with the previous id reloads instead of being
		// skipped.
		imageResId = 0;
		currentDrawable = RoundedDrawable.fromBitmap(bm);
		refreshDrawable();
		super.setImageDrawable(currentDrawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		imageResId = 0;
		currentDrawable = RoundedDrawable.fromDrawable(drawable);
		refreshDrawable();
		super.setImageDrawable(currentDrawable);
	}

	@Override
	public void setImageResource(int resId) {
		if (imageResId != resId) {
			imageResId = resId;
			currentDrawable = loadDrawableResource();
			refreshDrawable();
			super.setImageDrawable(currentDrawable);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		// The platform decodes the URI first; its drawable is then fed back through
		// setImageDrawable to be wrapped and styled.
		super.setImageURI(uri);
		setImageDrawable(getDrawable());
	}

	private Drawable loadDrawableResource() {
		Resources rsrc = getResources();
		if (rsrc == null)
			return null;

		Drawable d = null;

		if (imageResId != 0) {
			try {
				d = rsrc.getDrawable(imageResId);
			} catch (Exception e) {
				Log.w("RoundedImageView", "Unable to find resource: " + imageResId, e);

				// don't try again.
				imageResId = 0;
			}
		}
		// A zero or failed id reaches here with d null, so the result is whatever fromDrawable
		// gives for null.
		return RoundedDrawable.fromDrawable(d);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		assert scaleType != null;

		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;

			// Every type except MATRIX is shown to ImageView as FIT_XY, so ImageView stretches the
			// wrapper to the view bounds while the wrapper receives the real type through
			// applyToDrawable.
			switch (scaleType) {
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
				case FIT_CENTER:
				case FIT_END:
				case FIT_START:
				case FIT_XY:
					super.setScaleType(ScaleType.FIT_XY);
					break;
				default:
					super.setScaleType(scaleType);
					break;
			}

			refreshDrawable();
			applyBackground(false);
			invalidate();
		}
	}

	private void setTileModeX(Shader.TileMode tileModeX)
	{
		if (this.tileModeX != tileModeX)
		{
			this.tileModeX = tileModeX;
			refreshDrawable();
			applyBackground(false);
			invalidate();
		}
	}

	private void setTileModeY(Shader.TileMode tileModeY)
	{
		if (this.tileModeY != tileModeY)
		{
			this.tileModeY = tileModeY;
			refreshDrawable();
			applyBackground(false);
			invalidate();
		}
	}

	private void refreshDrawable()
	{
		// Covers only the image; the background is refreshed separately through applyBackground.
		applyToDrawable(currentDrawable);
	}

}
