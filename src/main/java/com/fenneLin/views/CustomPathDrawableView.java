/*
 * Draws a single filled triangle or rectangle over the whole view, building the shape once on the
 * first draw from the view's size at that time.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

public class CustomPathDrawableView extends View {

    private int fillColor = 0;
    /**
     * shapeType 0 is a triangle and 1 a rectangle; direction picks where the triangle points.
     */
    private int shapeType = 0;
    private int direction = 2;
    private ShapeDrawable shapeDrawable;

    public CustomPathDrawableView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Built once, so later size changes keep the shape and bounds from the first draw.
        if(this.shapeDrawable == null) {
            Path p1;
            int w = this.getWidth();
            int h = this.getHeight();
            if(this.shapeType == 0) {
                p1 = new Path();
                // Direction 0 points up, 1 right, 2 down (the default) and 3 left; the apex is at
                // the middle of that edge, and any other value leaves the path empty.
                if(this.direction == 0) {
                    p1.moveTo((float)(w / 2), 0.0F);
                    p1.lineTo((float)w, (float)h);
                    p1.lineTo(0.0F, (float)h);
                    p1.close();
                } else if(this.direction == 1) {
                    p1.moveTo(0.0F, 0.0F);
                    p1.lineTo((float)w, (float)(h / 2));
                    p1.lineTo(0.0F, (float)h);
                    p1.close();
                } else if(this.direction == 2) {
                    p1.moveTo(0.0F, 0.0F);
                    p1.lineTo((float)w, 0.0F);
                    p1.lineTo((float)(w / 2), (float)h);
                    p1.close();
                } else if(this.direction == 3) {
                    p1.moveTo(0.0F, (float)(h / 2));
                    p1.lineTo((float)w, 0.0F);
                    p1.lineTo((float)w, (float)h);
                    p1.close();
                }

                // PathShape takes w and h as its standard size, so the path coordinates map
                // one-to-one onto the bounds set below.
                this.shapeDrawable = new ShapeDrawable(new PathShape(p1, (float)w, (float)h));
            } else if(this.shapeType == 1) {
                this.shapeDrawable = new ShapeDrawable(new RectShape());
            }

            Paint p = this.shapeDrawable.getPaint();
            p.setColor(this.fillColor);
            this.shapeDrawable.setBounds(0, 0, w, h);
        }

        this.shapeDrawable.draw(c);
    }

}
