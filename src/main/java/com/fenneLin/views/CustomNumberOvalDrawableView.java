/*
 * Draws a filled circle sized to the view's width, optionally with a centered non-negative number
 * on top.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.util.AppUtils;

public class CustomNumberOvalDrawableView extends View {

    private int fillColor;
    private int textColor = 0xff000000;
    private ShapeDrawable circleDrawable;
    /**
     * -1 means no number; onDraw draws text only for values of 0 or more when showNumber is set.
     */
    private int number = -1;
    private boolean showNumber;
    private int textSize;

    public CustomNumberOvalDrawableView(Context context) {
        super(context);
        initDrawable();
    }

    public CustomNumberOvalDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    private void initDrawable() {
        this.textSize= AppUtils.spToPx(getContext(),16.0F);
        this.circleDrawable = new ShapeDrawable(new OvalShape());
    }

    public final void setFillColor(int color) {
        this.fillColor = color;
        this.invalidate();
    }

    /**
     * Needs existing layout params, which it sets to a size-by-size square.
     */
    public final void setSizeFillNumber(int size, int color, int number) {
        this.number = number;
        this.fillColor = color;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = size;
        params.width = size;
        this.setLayoutParams(params);
    }

    public final void setShowNumber(boolean number) {
        this.showNumber = number;
    }

    public final void setNumber(int number) {
        this.number = number;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas c) {
        // The circle's own paint is reused for the text, so its color is reset to fillColor at the
        // start of each draw.
        Paint p = this.circleDrawable.getPaint();
        p.setColor(this.fillColor);
        int w = this.getWidth();
        // Height is ignored; the circle's bounds are a w-by-w square.
        this.circleDrawable.setBounds(0, 0, w, w);
        this.circleDrawable.draw(c);
        if(this.showNumber && this.number >= 0) {
            p.setTextSize((float)this.textSize);
            p.setColor(this.textColor);
            p.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics m = p.getFontMetrics();
            float h = m.bottom - m.top;
            // Centers the text box vertically: with w 100, top -20 and bottom 5, h is 25 and the
            // baseline 57.5, so the text spans 37.5 to 62.5.
            h = (float)w - ((float)w - h) / 2.0F - m.bottom;

            c.drawText(String.valueOf(this.number), (float)(w / 2), h, p);
        }

    }
}
