package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/**
 * Seek bar whose track, progress and thumb are tinted with the colours of the current theme.
 */
public class SkinSeekBar extends SeekBar {
	public SkinSeekBar(Context context) {
		super(context);
	}

	public SkinSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkinSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static Drawable tint(Drawable d, int color) {
		// Mutates first, so the filter does not recolour other drawables that share the same
		// resource state.
		d = d.mutate();
		// SRC_IN keeps the drawable's shape and alpha and replaces its colours. The drawable must
		// not be null.
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return d;
	}

	/**
	 * The progress part is drawn in progressColor over the track in trackColor.
	 */
	public final void setProgressDrawables(Drawable progress, int progressColor, Drawable track, int trackColor) {
		// The ClipDrawable reveals the progress from the left by its level, which the bar sets
		// from the progress.
		LayerDrawable layers = new LayerDrawable(new Drawable[] {
				tint(track, trackColor),
				new ClipDrawable(tint(progress, progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		// These ids let ProgressBar find the track layer and the layer whose level follows the
		// progress.
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		// Read before the drawable is replaced, so the value can be set again afterwards.
		int value = getProgress();
		setProgressDrawable(layers);
		// The new drawable only shows the current level once progress is set again.
		setProgress(0);
		setProgress(value);
	}

	/**
	 * The thumb shows pressed in pressedColor while it is held, and normal in normalColor otherwise.
	 */
	public final void setThumbDrawables(Drawable normal, int normalColor, Drawable pressed, int pressedColor) {
		StateListDrawable thumb = new StateListDrawable();
		// Pressed must come first: the empty state set matches any state, and the first match
		// wins.
		thumb.addState(new int[] {android.R.attr.state_pressed}, tint(pressed, pressedColor));
		thumb.addState(new int[] {}, tint(normal, normalColor));
		setThumb(thumb);
	}
}
