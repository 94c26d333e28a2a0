/*
 * Draws a CheckBox as a sliding switch from bitmaps and keeps its own checked flag. A touch is
 * either a tap, which posts performClick, or a drag. In a drag the thumb follows the finger
 * between minX and maxX, then animates to the side it was released on. animateTo starts
 * AnimationTickTask, which calls stepAnimation every 16 ms until the thumb hits an end. A
 * CheckedStateSetter posted 10 ms later then commits the state through setChecked, which snaps the
 * thumb and notifies listeners. Checked means the thumb rests at minX.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class CheckSwitchButton extends CheckBox {
    private float thumbWidth;
    private float thumbHeight;
    /**
     * thumbX is the horizontal center of the switch bitmap, bounded by minX and maxX; drawX is the
     * matching left edge.
     */
    private float minX;
    private float maxX;
    private float thumbX;
    private float drawX;
    private float bitmapWidth;
    private float trackWidth;
    private float trackHeight;
    private Bitmap currentBitmap;
    private Bitmap normalBitmap;
    private Bitmap activeBitmap;
    private Bitmap trackBitmap;
    private Bitmap offBitmap;
    private BitmapDrawable thumbLeftDrawable;
    private BitmapDrawable thumbRightDrawable;
    /**
     * onDraw applies alpha to the whole layer: fullAlpha when enabled, 127 when disabled.
     */
    private final int fullAlpha = 255;
    private int alpha = 255;
    /**
     * Own checked state, read by isChecked and written by setChecked instead of the CheckBox
     * state.
     */
    private boolean checked = false;
    private boolean notifying;
    /**
     * True when a drag leaves the thumb past the midpoint toward maxX; ACTION_UP passes its
     * negation to animateTo.
     */
    private boolean pendingChecked;
    private Paint paint;
    private ViewParent parent;
    private int clickTimeout;
    private int touchSlop;
    private float downX;
    private float downY;
    private float downThumbX;
    private RectF layerRect;
    private final float marginDp;
    private float marginPx;
    private final float baseVelocity = 500.0f;
    private float animSpeed;
    private PorterDuffXfermode srcInMode;
    private ButtonClickRunner clickRunnable;
    private OnCheckedChangeListener checkedListener;
    private OnCheckedChangeListener internalCheckedListener;

    public CheckSwitchButton (Context context) {
        this (context, null);
    }

    public CheckSwitchButton (Context context, AttributeSet attrs) {
        this (context, attrs, android.R.attr.checkboxStyle);
    }

    public CheckSwitchButton (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        marginDp = AppUtils.dpToPx(1.0f);

        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources res = context.getResources();
        // A touch counts as a tap only if it is released within clickTimeout ms and moved less
        // than touchSlop on each axis.
        clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        thumbLeftDrawable = (BitmapDrawable) SkinManager.getThemeDrawable(R.drawable.switch_thumb_left, new int[0]);
        thumbRightDrawable = (BitmapDrawable) SkinManager.getThemeDrawable(R.drawable.switch_thumb_right, new int[0]);
        activeBitmap = ((BitmapDrawable) SkinManager.getThemeDrawable(R.drawable.switch_on, new int[0])).getBitmap();
        normalBitmap = activeBitmap;
        offBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_off);
        trackBitmap = BitmapFactory.decodeResource(res, R.drawable.switch_track);

        currentBitmap = activeBitmap;

        bitmapWidth = normalBitmap.getWidth();
        trackWidth = trackBitmap.getWidth();
        trackHeight = trackBitmap.getHeight();
        thumbWidth = thumbLeftDrawable.getIntrinsicWidth();
        thumbHeight = thumbLeftDrawable.getIntrinsicHeight();

        // Example: a 100 px track and a 40 px switch bitmap give minX 20 and maxX 80, so drawX
        // runs from 0 to 60.
        minX = bitmapWidth / 2f;
        maxX = trackWidth - bitmapWidth / 2f;
        // checked is still false here, so a new switch starts at maxX, the unchecked end.
        thumbX = checked ? minX : maxX;
        drawX = toDrawPosition(thumbX);

        float density = getResources().getDisplayMetrics().density;
        // Both values round half up; at density 2, animSpeed is 1000 px/s.
        animSpeed = (int) (baseVelocity * density + 0.5f);
        marginPx = (int) (marginDp * density + 0.5f);

        // The layer covers the track, shifted down by marginPx like the bitmaps drawn in onDraw.
        layerRect = new RectF(0f, marginPx, trackBitmap.getWidth(), trackBitmap.getHeight() + marginPx);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private float toDrawPosition (float t) {
        return t - bitmapWidth / 2f;
    }

    float animPosition;
    float animVelocity;
    boolean animating;

    private void scheduleAnimation (boolean forward) {
        postDelayed(new CheckedStateSetter(forward), 10);
    }

    // 按速度推进滑块一帧，到达两端时停止动画并更新选中状态
    private void stepAnimation () {
        // Each step assumes the 16 ms tick of AnimationTickTask; at 1000 px/s the thumb moves 16
        // px per step.
        animPosition += animVelocity * 16.0f / 1000.0f;
        if (animPosition <= minX) {
            animating = false;
            animPosition = minX;
            scheduleAnimation(true);
        } else if (animPosition >= maxX) {
            animating = false;
            animPosition = maxX;
            scheduleAnimation(false);
        }
        thumbX = animPosition;
        drawX = toDrawPosition(thumbX);
        invalidate();
    }

    private void animateTo (boolean forward) {
        animating = true;
        // forward gives a negative velocity toward minX, ending in setChecked(true); starting from
        // thumbX lets a released drag continue from the finger.
        animVelocity = forward ? -animSpeed : animSpeed;
        animPosition = thumbX;
        // The first tick runs synchronously; later ones are posted.
        new AnimationTickTask().run();
    }

    public final void setThumbTint(int color) {
        // Integer.MIN_VALUE means no tint; only the left thumb half gets the SRC_IN color filter.
        if (color != Integer.MIN_VALUE) {
            thumbLeftDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            invalidate();
        }
    }

    public final void setThumbSkin(int skinId) {
        if (skinId != Integer.MIN_VALUE) {
            thumbLeftDrawable = (BitmapDrawable) SkinManager.getTintedDrawable(
                    R.drawable.switch_thumb_left, skinId);
            invalidate();
        }
    }

    @Override
    public boolean isChecked () {
        return checked;
    }

    @Override
    protected void onDraw (Canvas c) {
        // The offscreen layer lets alpha fade the whole switch at once and gives the SRC_IN thumbs
        // the track pixels to mask against.
        c.saveLayerAlpha(layerRect, alpha, Canvas.ALL_SAVE_FLAG);
        c.drawBitmap(trackBitmap, 0f, marginPx, paint);
        paint.setXfermode(srcInMode);
        thumbLeftDrawable.setBounds(
                (int) drawX,
                (int) marginPx,
                (int) (drawX + thumbWidth),
                (int) (marginPx + thumbHeight));
        thumbLeftDrawable.getPaint().setXfermode(srcInMode);
        thumbLeftDrawable.draw(c);

        // The right half starts where the left ends, so together they span twice thumbWidth from
        // drawX.
        thumbRightDrawable.setBounds(
                (int) (drawX + thumbWidth),
                (int) marginPx,
                (int) (drawX + thumbWidth + thumbWidth),
                (int) (marginPx + thumbHeight));
        thumbRightDrawable.getPaint().setXfermode(srcInMode);
        thumbRightDrawable.draw(c);
        paint.setXfermode(null);

        c.drawBitmap(offBitmap, 0f, marginPx, paint);
        c.drawBitmap(currentBitmap, drawX, marginPx, paint);
        c.restore();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the size is the track plus marginPx above and below.
        setMeasuredDimension((int) trackWidth, (int) (trackHeight + marginPx * 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        int action = evt.getAction();
        float x = evt.getX(), dX;
        float y = evt.getY(), dY;
        if (!isEnabled()) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the gesture during a drag.
                if ((parent = getParent()) != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                currentBitmap = normalBitmap;
                // The drag starts from the resting end for the current state.
                downThumbX = checked ? minX : maxX;
                break;
            case MotionEvent.ACTION_MOVE:
                long now = evt.getEventTime();
                long elapsed = now - evt.getDownTime();
                // The thumb follows the finger's horizontal offset from the down point, clamped to
                // [minX, maxX].
                thumbX = downThumbX + evt.getX() - downX;
                if (thumbX >= maxX) {
                    thumbX = maxX;
                }
                if (thumbX <= minX) {
                    thumbX = minX;
                }
                // 以中点判断松手后滑块应停靠的一侧
                pendingChecked = thumbX > (maxX - minX) / 2f + minX;
                drawX = toDrawPosition(thumbX);
                break;
            case MotionEvent.ACTION_UP:
                currentBitmap = activeBitmap;
                dX = Math.abs(x - downX);
                dY = Math.abs(y - downY);
                float clickDuration = evt.getEventTime() - evt.getDownTime();
                boolean shouldClick = dY < touchSlop && dX < touchSlop && clickDuration < clickTimeout;
                if (shouldClick) {
                    if (clickRunnable == null) {
                        clickRunnable = new ButtonClickRunner();
                    }
                    // post returns false when the runnable cannot be queued; the click then runs
                    // at once.
                    if (!post(clickRunnable)) {
                        performClick();
                    }
                } else {
                    // Otherwise the thumb settles on the side given by pendingChecked from the
                    // last move.
                    animateTo(!pendingChecked);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Disabled touches returned earlier, so this is true.
        return isEnabled();
    }

    @Override
    public boolean performClick () {
        // Animates to the opposite state instead of setting it; super.performClick is not called.
        animateTo(!checked);
        return true;
    }

    @Override
    public void setChecked (boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            thumbX = checked ? minX : maxX;
            drawX = toDrawPosition(thumbX);
            invalidate();

            // A setChecked made from inside a listener still moves the thumb but does not notify
            // again.
            if (!notifying) {
                notifying = true;
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(this, this.checked);
                }
                if (internalCheckedListener != null) {
                    internalCheckedListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }

    @Override
    public void setEnabled (boolean enabled) {
        alpha = enabled ? fullAlpha : fullAlpha / 2;
        super.setEnabled(enabled);
    }

    @Override
    public void setOnCheckedChangeListener (OnCheckedChangeListener listener) {
        // Kept for setChecked to call, not passed to CheckBox.
        checkedListener = listener;
    }

    @Override
    public void toggle () {
        // Flips the state at once, without animation.
        setChecked(!checked);
    }

    /* private runnable classes */

    private class CheckedStateSetter implements Runnable {
        boolean checked;

        public CheckedStateSetter (boolean checked) {
            this.checked = checked;
        }

        @Override
        public void run() {
            // Commits through setChecked, so listeners fire after the thumb reaches its end.
            setChecked(checked);
        }
    }

    private class ButtonClickRunner implements Runnable {
        public void run () {
            performClick();
        }
    }

    private class AnimationTickTask implements Runnable {
        public void run () {
            // The tick after stepAnimation clears animating stops here, ending the loop.
            if (!animating) {
                return;
            }
            stepAnimation();
            postDelayed(this, 16);
        }
    }
}
