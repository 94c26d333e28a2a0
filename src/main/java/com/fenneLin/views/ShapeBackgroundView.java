/*
 * Draws a single filled shape stretched to the view's size on each onDraw: a rounded rectangle or
 * an oval, recolored through setShapeColor.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;

public final class ShapeBackgroundView extends View
{
    private ShapeDrawable shape;
    public ShapeBackgroundView(Context context, float radius)
    {
        super(context);
        // Eight values give x and y radii for four corners; colour 0 is fully transparent.
        float[] radii = new float[8];
        int i = 0;
        while (i < radii.length) radii[i++] = radius;
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(0);
    }
    /**
     * An int argument selects this oval constructor, so a whole-number radius must be passed as a
     * float to get the rectangle.
     */
    public ShapeBackgroundView(Context context, int color)
    {
        super(context);
        shape = new ShapeDrawable(new OvalShape());
        shape.getPaint().setColor(color);
    }
    public final void setShapeColor(int color)
    {
        shape.getPaint().setColor(color);
        invalidate();
    }
    public final void setSize(int width, int height)
    {
        // Layout params must already be set, or params is null here.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        params.width = width;
        setLayoutParams(params);
    }
    protected final void onDraw(Canvas canvas)
    {
        shape.setBounds(0, 0, getWidth(), getHeight());
        shape.draw(canvas);
    }
}
