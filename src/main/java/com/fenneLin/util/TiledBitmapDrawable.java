/*
 * A BitmapDrawable whose bounds always cover the full screen. It can repeat its bitmap both ways
 * and can draw two strips on top: tileBitmap repeated down the left edge and rightBitmap repeated
 * down the right edge. setTiles sets the strips, and draw paints the base bitmap first and then
 * the strips with the drawable's paint.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public final class TiledBitmapDrawable extends BitmapDrawable 
{
    public TiledBitmapDrawable(Resources res, Bitmap bitmap, final boolean tiled) 
    {
        super(res, bitmap);
        if(tiled)
            setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        resources = res;
    }
    
    public final void setTiles(Bitmap tile1,Bitmap tile2)
    {
        tileBitmap=tile1;
        rightBitmap=tile2;
    }
    Bitmap tileBitmap;
    Bitmap rightBitmap;
    Resources resources;
    @Override
    protected final void onBoundsChange(final Rect bounds) 
    {
        final Rect newBounds = bounds;
        final int h = 0+AppPaths.getScreenHeight();
        final int k = resources.getDisplayMetrics().widthPixels;
            // Whatever bounds a caller sets are replaced, in the passed Rect itself, by 0,0 to the
            // screen width and AppPaths.getScreenHeight.
            newBounds.set(0, 0, k, h);
        super.onBoundsChange(newBounds);
    }
    
    /**
     * @param canvas
     * @see android.graphics.drawable.BitmapDrawable#draw
     */
    @Override
    public final void draw(final Canvas canvas) 
    {
        super.draw(canvas);
        final Paint paint = getPaint();
        if(tileBitmap!=null)
        {
            final Rect rb = getBounds();
            final int h = tileBitmap.getHeight();
            // Example: a bounds height of 1920 and a tile height of 500 draw copies at y 0, 500,
            // 1000 and 1500.
            for (int y = 0; y < rb.height(); y += h) {
                    canvas.drawBitmap(tileBitmap, 0, y, paint);
            }
        }
        if(rightBitmap!=null)
        {
            final Rect rb = getBounds();
            final int h = rightBitmap.getHeight();
            for (int y = 0; y < rb.height(); y += h) {
                    canvas.drawBitmap(rightBitmap, rb.right-rightBitmap.getWidth(), y, paint);
            }
        }
    }
}
