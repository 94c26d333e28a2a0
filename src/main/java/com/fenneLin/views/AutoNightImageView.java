/*
 * Dims an image for night reading. Each draw and each refreshNightMode call checks both the
 * per-view flag and the global Config.ReaderSec.iNightmode, then either sets one shared colour
 * filter or clears the filter.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

public class AutoNightImageView extends ImageView implements Refreshable {
    private boolean nightModeEnabled = true;
    private ColorMatrix colorMatrix;
    private ColorFilter nightFilter;

    public AutoNightImageView(Context context) {
        super(context);
    }

    public AutoNightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyNightFilter() {
        if (nightModeEnabled && Config.ReaderSec.iNightmode) {
            if (nightFilter == null) {
                colorMatrix = new ColorMatrix();
                // Scales red, green and blue by 0.7 and keeps alpha, so a channel at 255 draws at
                // about 178.
                colorMatrix.setScale(0.7f, 0.7f, 0.7f, 1f);
                nightFilter = new ColorMatrixColorFilter(colorMatrix);
            }
            setColorFilter(nightFilter);
        } else {
            clearColorFilter();
        }
    }

    public final void setNightModeEnabled(boolean enabled) {
        // Takes effect on the next draw or refreshNightMode; nothing is invalidated here.
        this.nightModeEnabled = enabled;
    }

    @Override
    public final void refreshNightMode() {
        applyNightFilter();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Re-checking on every draw picks up a global mode change at the next redraw without a
        // refresh call.
        applyNightFilter();
        super.onDraw(canvas);
    }
}
