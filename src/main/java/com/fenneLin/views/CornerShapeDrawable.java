/*
 * Drawable that paints a solid right triangle in a corner of its bounds, using a colour and corner
 * size set beforehand. The path is rebuilt from the bounds on each bounds change, and onDraw only
 * applies the colour before drawing.
 */
package com.fenneLin.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;

public final class CornerShapeDrawable extends ShapeDrawable {
	
    private int color;
    private int cornerWidth;
    private int cornerHeight;

    public CornerShapeDrawable() {
        color = Color.BLACK;
        cornerWidth = 0;
        cornerHeight = 0;
    }

    public final void setColor(int i) {
        color = i;
    }

    public final void setCornerSize(int i, int j) {
        cornerWidth = i;
        cornerHeight = j;
    }

    // triangle filling the bottom-right corner
    @Override
    protected final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // A corner size of 0 or less means the full bounds size. The value is written back to the
        // field, so later bounds changes keep this first size.
        if (cornerWidth <= 0)
            cornerWidth = rect.width();
        if (cornerHeight <= 0)
            cornerHeight = rect.height();
        Path path = new Path();
        // For bounds 0,0 to 100,100 with a 30 by 30 corner, the vertices are (100,70), (100,100)
        // and (70,100).
        path.moveTo(rect.right, rect.height() - cornerHeight);
        path.lineTo(rect.right, rect.bottom);
        path.lineTo(rect.width() - cornerWidth, rect.bottom);
        path.close();
        setShape(new PathShape(path, rect.width(), rect.height()));
    }

    @Override
    protected final void onDraw(Shape shape, Canvas canvas, Paint paint) {
        paint.setColor(color);
        shape.draw(canvas, paint);
    }
}
