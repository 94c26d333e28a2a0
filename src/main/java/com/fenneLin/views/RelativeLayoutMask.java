/*
 * Paints its own background: the background drawable is turned into a bitmap and drawn unscaled
 * from the top-left, and in night mode a translucent black rectangle is laid over it. Each
 * background change rebuilds the bitmap and reconfigures the mask paint. The
 * initialized/pendingSetup pair defers that setup when it is requested before the object's fields
 * exist.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenneLin.config.Config;

/**
 * 这个类在夜间模式下给背景叠加半透明遮罩，白天、夜间模式共用相同的背景图片。
 *
 */
public class RelativeLayoutMask extends RelativeLayout {
    private final Rect bounds;
    private Bitmap backgroundBitmap;
    private final Paint maskPaint;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * A BitmapDrawable's own bitmap is returned. Other drawables are rendered into a new bitmap:
     * 2×2 for a ColorDrawable, otherwise intrinsic size clamped to at least 1 px, because
     * intrinsic sizes can be -1. Null input or running out of memory yields null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (null != drawable) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap rendered;
                    if (drawable instanceof ColorDrawable) {
                        rendered = Bitmap.createBitmap(2, 2, bitmapConfig);
                    } else {
                        rendered = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), bitmapConfig);
                    }

                    Canvas canvas = new Canvas(rendered);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = rendered;
                } catch (final OutOfMemoryError e) {
                }
            }
        }

        return bitmap;
    }

    public RelativeLayoutMask(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.bounds = new Rect();
        this.maskPaint = new Paint();
        this.backgroundBitmap = drawableToBitmap(getBackground());

        // Picks up a setupMask call that was postponed because it ran inside super(...), before
        // initialized became true.
        if (pendingSetup) {
            setupMask();
            pendingSetup = false;
        }

    }

    private void setupMask() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setColor(0x7F000000); // 50% alpha black
        this.bounds.set(0, 0, this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Source and destination are the same rectangle, so bitmap pixels map 1:1 from its
        // top-left corner with no scaling.
        canvas.drawBitmap(this.backgroundBitmap, this.bounds, this.bounds, null);

        if (Config.ReaderSec.iNightmode) {
            canvas.drawRect(this.bounds, this.maskPaint);
        }
    }

    @Override
    public void setBackgroundDrawable(final Drawable bg) {
        super.setBackgroundDrawable(bg);
        this.backgroundBitmap = drawableToBitmap(bg);
        this.setupMask();
    }

    /**
     * Field initializers run only after the superclass constructor returns, so a setupMask call
     * made from inside super(...) sees false here and is postponed. pendingSetup has no
     * initializer, so a true set at that point survives.
     */
    private boolean initialized = true;
    private boolean pendingSetup;
}
