/*
 * Draws a one-line reader status strip: the time at the left, a small battery icon after it, a
 * horizontal reading-progress track, and a right-aligned value text at the far edge. Every
 * rectangle and the text baseline are computed once, on the first onDraw while viewWidth is still
 * 0, and then kept in fields. Later draws only move the battery fill's left edge from level and
 * the progress fill's right edge from percent. One TextPaint is shared by all shapes and text, so
 * each step sets alpha, style and alignment before drawing.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.util.AppPaths;

public class ReadPercentView extends View{
    private static int padding = 10;
    private static int textSize = 18;
    private static int barHeight = 8;
    private static int batteryHeight = 14;
    private int viewHeight;
    private int viewWidth;
    private Rect trackRect;
    private Rect fillRect;
    private double percent;
    private Time time;
    private String timeText;
    private int level;
    private int baseline;
    private Rect batteryRect;
    private Rect batteryFillRect;
    private Rect batteryTipRect;
    private StringBuilder valueText;
    private TextPaint textPaint;

    public ReadPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        valueText = new StringBuilder(10);
        trackRect = new Rect();
        fillRect = new Rect();
        batteryRect = new Rect();
        batteryFillRect = new Rect();
        batteryTipRect = new Rect();

        this.time = new Time();
        time.setToNow();
        this.timeText = time.format("%H:%M");

        this.viewHeight = 0;
        this.viewWidth = 0;
        this.level = 100;

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The colour is fully transparent black, but onDraw sets alpha to 255 or 128 before every
        // draw, so everything comes out black.
        this.textPaint.setColor(0x00000000);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // viewWidth doubles as a layout-done flag, and it is taken from the display width rather
        // than from this view's own width.
        if(this.viewWidth <= 0)
        {
            this.viewWidth = AppPaths.getDisplayMetrics().widthPixels;
            this.viewHeight = this.getHeight();

            // rect for drawing batteryView
            batteryRect.left= padding*2 + (int)this.textPaint.measureText(this.timeText);
            batteryRect.top = (viewHeight-batteryHeight)/2+1;
            batteryRect.right=batteryRect.left+20;
            batteryRect.bottom=batteryRect.top+batteryHeight;
            //
            batteryFillRect.set(this.batteryRect);
            batteryFillRect.inset(2, 2); // move two pixels at each side
            //
            batteryTipRect.set(this.batteryRect);
            batteryTipRect.inset(0, this.batteryRect.height()/4); // shrink by a quarter of the height at each y side
            // The tip runs from 3 px left of the body up to the body's left edge. With
            // batteryHeight 14 the inset is 14/4 = 3 on each side, which gives a 3×8 nub.
            batteryTipRect.offset(-3, 0);
            batteryTipRect.right = this.batteryRect.left;

            // rect for drawing readpos
            trackRect.left = padding + this.batteryRect.right;
            trackRect.top = (viewHeight - barHeight) / 2 + 1;
            trackRect.bottom = trackRect.top + barHeight;
            trackRect.right = (int) (viewWidth - this.textPaint.measureText(this.valueText.toString()) - 3 * padding);

            fillRect.set(trackRect);

            // Example: a 40 px tall view gives 40/2 + (18-2)/2 = 28.
            baseline = viewHeight / 2 + (textSize-2)/2;
        }

        if(viewWidth > 0)
        {

            // draw for time
            textPaint.setAlpha(255);
            textPaint.setTextAlign(Paint.Align.LEFT);
            c.drawText(this.timeText, padding, baseline, textPaint);

            // draw for battery
            textPaint.setStyle(Paint.Style.STROKE);
            c.drawRect(batteryTipRect, textPaint);

            c.drawRect(batteryRect, textPaint);
            // The multiplication runs before the division, so integer division does not flatten
            // the result to 0. With the 20 px body, level 50 gives left + 2 + 16*50/100 = left +
            // 10, so the fill empties from the tip side.
            batteryFillRect.left = this.batteryRect.left + 2 + (this.batteryRect.width()-4) * (100 - this.level)/100;
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setAlpha(128);
            c.drawRect(batteryFillRect, textPaint);

            // draw for read position
            textPaint.setAlpha(255);
            textPaint.setStyle(Paint.Style.STROKE);
            c.drawRect(trackRect, textPaint);

            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Example: a 200 px track at percent 25 gives right = left + 50. Progress is drawn as
            // a line along the track's centre, not as a filled box.
            fillRect.right = (int) (fillRect.left + trackRect.width() * percent / 100);
            c.drawLine(fillRect.left, fillRect.centerY(), fillRect.right, fillRect.centerY(), textPaint);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(this.valueText.toString(), viewWidth - padding, baseline, textPaint);
        }
    }
}
