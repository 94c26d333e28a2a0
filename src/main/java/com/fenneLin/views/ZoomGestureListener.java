/*
 * Handles double and single taps for a Zoomable. Double taps step the zoom level around the tap
 * point; confirmed single taps close the tap listener. A null zoomer makes every handler return
 * false.
 */
package com.fenneLin.views;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ZoomGestureListener
    implements android.view.GestureDetector.OnDoubleTapListener
{
    private Zoomable zoomer;

    public ZoomGestureListener(Zoomable izoom)
    {
        zoomer = izoom;
    }

    public final boolean onDoubleTap(MotionEvent e)
    {
        if (zoomer == null)
        {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the zoomer is swallowed and the tap still
        // reported as handled.
        try
        {
            float currentScale = zoomer.getScale();
            float x = e.getX();
            float y = e.getY();
            // Cycles up: below mid goes to mid, from mid up to max goes to max, and at max or
            // above back to min; with min 1, mid 1.75 and max 3, repeated taps give 1, 1.75, 3, 1.
            if (currentScale < zoomer.getMidScale())
            {
                zoomer.setScale(zoomer.getMidScale(), x, y);
            } else
            if (currentScale >= zoomer.getMidScale() && currentScale < zoomer.getMaxScale())
            {
                zoomer.setScale(zoomer.getMaxScale(), x, y);
            } else
            {
                zoomer.setScale(zoomer.getMinScale(), x, y);
            }
        }
        catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
        {
            return true;
        }
        return true;
    }

    public final boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    public final boolean onSingleTapConfirmed(MotionEvent e)
    {
        RectF td = null;
        if (zoomer != null)
        {
            zoomer.getTargetView();
            // The display rect is read only when a tap listener exists; with no listener or a null
            // rect, the method ends up returning false.
            if (zoomer.getTapListener() != null)
                td = zoomer.getDisplayRect();
            // Inside or outside the shown image, the tap listener is closed and the tap consumed.
            if (td != null)
            {
                boolean isTapInside = td.contains(e.getX(), e.getY());
                if (isTapInside)
                {
                    @SuppressWarnings("unused")
                	float x = td.left;
                    @SuppressWarnings("unused")
                	float y = td.top;
                    @SuppressWarnings("unused")
                	float w = td.width();
                    @SuppressWarnings("unused")
                	float h = td.height();

                    zoomer.getTapListener().close();
                    return true;
                } else
                {
                    zoomer.getTapListener().close();
                    return true;
                }
            } else
            if (zoomer.getViewTapListener() != null)
            {
                zoomer.getViewTapListener();
                e.getX();
                e.getY();
            }
        }
        return false;
    }
}
