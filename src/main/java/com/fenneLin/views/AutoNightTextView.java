/*
 * Colours text, and optionally its background and compound drawables, for day or night reading.
 * The view registers itself as a pre-draw listener, so applyTextColors runs before each frame and
 * whenever refreshNightMode is called, reading the global Config.ReaderSec.iNightmode. For each
 * mode the text colour comes from the override wrapper's iValue if one is set, else from the base
 * wrapper's ColorStateList, else from its iValue.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.free.xsw.reader.R;
import com.fenneLin.util.SkinManager;

public class AutoNightTextView extends TextView implements Refreshable {
    private ColorMatrix colorMatrix;
    private ColorFilter nightFilter;
    private boolean tintBackground = false;
    private boolean tintDrawables = true;
    /**
     * The base wrappers are created by this view. Overrides are wrappers supplied by callers and
     * may be shared, so changes to their iValue show at the next pre-draw.
     */
    private DataMeta.MWrapInt dayColor;
    private DataMeta.MWrapInt nightColor;
    private DataMeta.MWrapInt dayColorOverride;
    private DataMeta.MWrapInt nightColorOverride;

    public AutoNightTextView(Context context) {
        super(context);
        initColors();
    }

    public AutoNightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoNightTextView);
        // An absent attribute yields 0, a fully transparent colour, not the skin default:
        // initColors fills only null wrappers.
        int dayColorValue = ta.getColor(0, 0);
        dayColor = new DataMeta.MWrapInt(dayColorValue);
        int nightColorValue = ta.getColor(1, 0);
        nightColor = new DataMeta.MWrapInt(nightColorValue);
        ta.recycle();
        initColors();
    }

    public AutoNightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads no colour attributes, so both base colours come from the skin.
        initColors();
    }

    private void initColors() {
        getViewTreeObserver().addOnPreDrawListener(this);
        if (dayColor == null) {
            // Copies the skin's slot-2 value at construction, so a later skin change does not
            // reach this base colour.
            dayColor = new DataMeta.MWrapInt(SkinManager.getInstance().colors[2].iValue);
        }
        if (nightColor == null) {
            nightColor = new DataMeta.MWrapInt(SkinManager.getInstance().nightColors[2].iValue);
        }
    }

    private void ensureColorFilter() {
        if (nightFilter == null) {
            colorMatrix = new ColorMatrix();
            colorMatrix.setScale(0.7f, 0.7f, 0.7f, 1f);
            nightFilter = new ColorMatrixColorFilter(colorMatrix);
        }
    }

    private void applyTextColors() {
        if (Config.ReaderSec.iNightmode) {
            // The background is dimmed only when tintBackground was switched on; the filter is
            // built lazily and shared with the drawables below.
            if (tintBackground) {
                ensureColorFilter();
                Drawable bg = getBackground();
                if (bg != null) {
                    bg.setColorFilter(nightFilter);
                }
            }
            // Local copy, so the null check and the read use the same reference.
            final DataMeta.MWrapInt ncOverride = this.nightColorOverride;
            if (ncOverride != null) {
                setTextColor(ncOverride.iValue);
            } else if (nightColor.iSlColor != null) {
                setTextColor(nightColor.iSlColor);
            } else {
                setTextColor(nightColor.iValue);
            }
            if (tintDrawables) {
                Drawable[] drawables = getCompoundDrawables();
                if (drawables != null) {
                    ensureColorFilter();
                    for (int i = 0; i < drawables.length; ++i) {
                        if (drawables[i] != null) {
                            drawables[i].setColorFilter(nightFilter);
                        }
                    }
                }
            }
        } else {
            if (tintBackground) {
                Drawable bg = getBackground();
                if (bg != null) {
                    bg.clearColorFilter();
                }
            }
            final DataMeta.MWrapInt ncOverride = this.dayColorOverride;
            if (ncOverride != null) {
                setTextColor(ncOverride.iValue);
            } else if (dayColor.iSlColor != null) {
                setTextColor(dayColor.iSlColor);
            } else {
                setTextColor(dayColor.iValue);
            }
            if (tintDrawables) {
                Drawable[] drawables = getCompoundDrawables();
                if (drawables != null) {
                    for (int i = 0; i < drawables.length; ++i) {
                        if (drawables[i] != null) {
                            drawables[i].clearColorFilter();
                        }
                    }
                }
            }
        }
    }

    public final void disableDrawableTint() {
        tintDrawables = false;
    }

    /**
     * Has no visible effect for a mode while an override is set for it, and a ColorStateList set
     * earlier also wins over these ints.
     */
    public final void setColors(int dayColorValue, int nightColorValue) {
        dayColor.iValue = dayColorValue;
        nightColor.iValue = nightColorValue;
        refreshNightMode();
    }

    public final void setColorStateLists(ColorStateList dayColorList, ColorStateList nightColorList) {
        dayColor.iSlColor = dayColorList;
        nightColor.iSlColor = nightColorList;
        refreshNightMode();
    }

    /**
     * Passing null for either argument restores the base colour for that mode.
     */
    public final void setColors(DataMeta.MWrapInt dayOverride, DataMeta.MWrapInt nightOverride) {
        this.dayColorOverride = dayOverride;
        this.nightColorOverride = nightOverride;
        refreshNightMode();
    }

    /**
     * Whether compound drawables are dimmed in night mode; applies from the next pre-draw.
     */
    public final void setAutoNight(boolean enabled) {
        tintDrawables = enabled;
    }

    /**
     * Applies from the next pre-draw; while it is off, the background's filter is neither set nor
     * cleared.
     */
    public final void setTintBackground(boolean tintBackground) {
        this.tintBackground = tintBackground;
    }

    @Override
    public final void refreshNightMode() {
        applyTextColors();
        invalidate();
    }

    @Override
    public boolean onPreDraw() {
        applyTextColors();
        // Keeps TextView's own pre-draw handling and its return value.
        return super.onPreDraw();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first leaves the view registered once on the observer it now has, so
        // applyTextColors runs once per frame.
        getViewTreeObserver().removeOnPreDrawListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the tree observer no longer holds this view after it leaves the window.
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }
}
