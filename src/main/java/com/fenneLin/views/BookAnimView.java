/*
 * Draws a book cover opening toward, or closing from, a target rectangle in an overlay over a
 * whole activity window. Callers set the two rects, a bitmap provider and the listeners, then call
 * startOpen or startClose; each starts a Scroller whose x runs from 0 to 100 and serves as percent
 * progress. computeScroll keeps requesting frames while it runs and fires a listener when it ends.
 * onDraw moves a rect from fromRect to toRect, draws the second bitmap there and draws the first
 * bitmap on top, turned about its left edge with a Camera.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;

public class BookAnimView extends View {
    private BitmapProvider bitmapSource = null;
    private ActionCallback2 startListener;
    private ConfirmCallback endListener;
    /**
     * Opening runs this many milliseconds; closing runs 80 less, 320.
     */
    private int duration = 400;
    /**
     * flippingIn and flippingOut mark which animation onDraw draws. showing keeps the opened cover
     * drawn at toRect after opening ends, until endShow or startClose clears it.
     */
    private boolean flippingIn = false;
    private boolean flippingOut = false;
    private boolean showing = false;

    private Paint paint;
    private Matrix matrix;
    private Camera camera;
    private Bitmap bitmap;
    private Scroller scroller;
    /**
     * Held by reference, not copied: startOpen rewrites the top of the caller's toRect.
     */
    private Rect fromRect, toRect;
    private int topInset;

    /**
     * Differences from fromRect to toRect, set by computeDeltas; each frame adds the share given
     * by the 0 to 100 progress.
     */
    private int deltaX, deltaY, deltaWidth, deltaHeight;
    /**
     * Reused every frame so onDraw allocates nothing. It is overwritten twice per frame, first
     * with the moving rect and then with the local rect for the turned bitmap.
     */
    private Rect currentRect = new Rect();

    public static BookAnimView attach(Activity activity) {
        BookAnimView _this = new BookAnimView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(_this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        _this.bringToFront();
        return _this;
    }

    private BookAnimView(Context context) {
        super(context);
        initPaints();
    }

    public BookAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public BookAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        camera = new Camera();
        matrix = new Matrix();
        paint = new Paint();
    }

    /**
     * The status bar height applies only below KitKat when the reader is not full screen, and 0
     * applies otherwise. The result is also stored in topInset for startOpen.
     */
    public final int getTopInset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !Config.ReaderSec.iFullScreen) {
            topInset = AppPaths.statusBarHeight;
        } else {
            topInset = 0;
        }
        return topInset;
    }

    /**
     * Needs both rects; startOpen and startClose check them before calling this.
     */
    private void computeDeltas() {
        deltaX = toRect.left - fromRect.left;
        deltaY = toRect.top - fromRect.top;
        deltaWidth = toRect.width() - fromRect.width();
        deltaHeight = toRect.height() - fromRect.height();
    }

    /**
     * 设置起始动画Rect
     * 
     * @param rect
     */
    public final void setFromRect(Rect rect) {
        this.fromRect = rect;
    }

    /**
     * 设置目标动画Rect
     * 
     * @param rect
     */
    public final void setToRect(Rect rect) {
        this.toRect = rect;
    }

    public final void setBitmapSource(BitmapProvider source) {
        this.bitmapSource = source;
    }

    public final void setStartListener(ActionCallback2 listener) {
        this.startListener = listener;
    }

    public final void setEndListener(ConfirmCallback listener) {
        this.endListener = listener;
    }

    public final void startOpen() {
        if (fromRect == null || toRect == null) {
            return;
        }
        // The open target's top is forced to topInset, whatever top the caller gave: with a 50 px
        // status bar, a toRect of (0, 0, 720, 1280) becomes (0, 50, 720, 1280). computeDeltas runs
        // after this so the motion ends at the adjusted top.
        getTopInset();
        if (toRect != null) {
            toRect.set(toRect.left, topInset, toRect.right, toRect.bottom);
        }
        computeDeltas();
        scroller = new Scroller(getContext(), new AccelerateInterpolator(1.0f));
        // The scroller's x goes from 0 to 100 and is eased by the accelerate interpolator; onDraw
        // reads it as percent progress.
        scroller.startScroll(0, 0, 100, 0, duration);
        flippingIn = true;
        showing = true;
        invalidate();
    }

    public final void startClose() {
        if (fromRect == null || toRect == null) {
            return;
        }
        // No top adjustment here. The motion again runs from fromRect to toRect, linearly and 80
        // ms shorter than opening.
        computeDeltas();
        scroller = new Scroller(getContext(), new LinearInterpolator());
        scroller.startScroll(0, 0, 100, 0, duration - 80);
        flippingOut = true;
        showing = false;
        invalidate();
    }

    /**
     * Stops drawing the opened cover; the invalidate clears it on the next frame.
     */
    public final void endShow() {
        if (showing) {
            showing = false;
            invalidate();
        }
    }

    /**
     * Called by the framework while drawing. While the scroller runs, each step asks for another
     * frame. Once it finishes, the running flag is cleared, one last frame is drawn without the
     * animation, and the matching listener fires: endListener after opening, startListener after
     * closing.
     */
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null && scroller.computeScrollOffset()) {
            invalidate();
        } else if (flippingIn) {
            flippingIn = false;
            invalidate();
            if (endListener != null) {
                endListener.onConfirm();
            }
        } else if (flippingOut) {
            flippingOut = false;
            invalidate();
            if (startListener != null) {
                startListener.onAction();
            }
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Draws the stored bitmap scaled into rect. When that bitmap is null or recycled, it fills
     * rect with the reader's night or day background colour.
     */
    private void drawFallback(Canvas canvas, Rect rect) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (Config.ReaderSec.iNightmode) {
                paint.setColor(Config.ReaderSec.iNightBgColor);
                canvas.drawRect(rect, paint);
            } else {
                paint.setColor(Config.ReaderSec.iBgColor);
                canvas.drawRect(rect, paint);
            }
        } else {
            canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    /**
     * A second call does nothing, since the field is then null.
     */
    public final void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the bitmap source and both rects are set.
        if (bitmapSource == null || fromRect == null || toRect == null) {
            return;
        }
        // Any exception while drawing is swallowed, so a failing frame just stops partway.
        try {
            if (flippingIn) {
                int value = scroller.getCurrX();
                canvas.save();
                // Linear interpolation with integer maths, multiplying before dividing:
                // fromRect.left 100, toRect.left 0 and progress 50 give 100 + (-100 * 50 / 100) =
                // 50. Width and height change the same way from fromRect's size.
                currentRect.left = fromRect.left + deltaX * value / 100;
                currentRect.top = fromRect.top + deltaY * value / 100;
                currentRect.right = currentRect.left + fromRect.width() + deltaWidth * value / 100;
                currentRect.bottom = currentRect.top + fromRect.height() + deltaHeight * value / 100;
                // The second bitmap, or the fallback, fills the moving rect underneath the turning
                // cover.
                Bitmap secondBitmap = bitmapSource.getSecondBitmap();
                if (secondBitmap == null) {
                    drawFallback(canvas, currentRect);
                } else {
                    canvas.drawBitmap(secondBitmap, null, currentRect, null);
                }
                // Folds progress so degree rises to 90 and then falls: 30 stays 30, and the end
                // value 100 gives 80. Cover width is scaled by 1 - degree/90, so it is full width
                // at progress 0, 1 px rather than 0 at 90, and one ninth at 100.
                float degree = value > 90 ? 180 - value : value;
                Bitmap firstBitmap = bitmapSource.getFirstBitmap();
                int bitmapW = degree == 90 ? 1 : (int) (currentRect.width() * (1 - degree / 90f));

                camera.save();
                camera.rotateX(0);
                // Progress is used directly as degrees, so the cover turns from 0 to -100 degrees
                // about the vertical axis.
                camera.rotateY(-value);
                camera.rotateZ(0);

                camera.getMatrix(matrix);
                camera.restore();

                // preTranslate moves the rect's vertical centre to the origin so the turn hinges
                // on the left edge at mid height. postTranslate then places that origin at the
                // rect's left edge and centre line on screen.
                int centerY = currentRect.height() >> 1;
                matrix.preTranslate(0, -centerY);
                matrix.postTranslate(currentRect.left, currentRect.top + centerY);

                canvas.concat(matrix);
                // After concat the canvas is in the hinge's local space, so the cover is drawn
                // from (0, 0).
                currentRect.set(0, 0, bitmapW, currentRect.height());
                canvas.drawBitmap(firstBitmap, null, currentRect, null);

                canvas.restore();
            } else if (flippingOut) {
                int value = scroller.getCurrX();
                canvas.save();
                currentRect.left = fromRect.left + deltaX * value / 100;
                currentRect.top = fromRect.top + deltaY * value / 100;
                currentRect.right = currentRect.left + fromRect.width() + deltaWidth * value / 100;
                currentRect.bottom = currentRect.top + fromRect.height() + deltaHeight * value / 100;

                Bitmap secondBitmap = bitmapSource.getSecondBitmap();
                if (secondBitmap == null) {
                    drawFallback(canvas, currentRect);
                } else {
                    canvas.drawBitmap(secondBitmap, null, currentRect, null);
                }
                // Mirror of opening: degree is |value - 10| and the cover width is degree/90 of
                // the rect. That gives 1 px at progress 10 and full width at 100, where degree is
                // 90. The turn runs from -100 degrees back to 0.
                float degree = value > 10 ? value - 10 : 10 - value;

                camera.save();
                camera.rotateX(0);
                camera.rotateY(value - 100);
                camera.rotateZ(0);
                camera.getMatrix(matrix);
                camera.restore();

                int bitmapW = degree == 0 ? 1 : (int) (currentRect.width() * (degree / 90));
                int centerY = currentRect.height() >> 1;
                matrix.preTranslate(0, -centerY);
                matrix.postTranslate(currentRect.left, currentRect.top + centerY);
                Bitmap firstBitmap = bitmapSource.getFirstBitmap();

                canvas.concat(matrix);
                currentRect.set(0, 0, bitmapW, currentRect.height());
                canvas.drawBitmap(firstBitmap, null, currentRect, null);

                canvas.restore();
            } else if (showing) {
                if (bitmapSource.getSecondBitmap() != null) {
                    canvas.drawBitmap(bitmapSource.getSecondBitmap(), null, toRect, null);
                } else {
                    drawFallback(canvas, toRect);
                }
            }
        } catch (Exception e) {
        }
    }
}
