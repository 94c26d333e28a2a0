/*
 * Abstract scroll contract: startScroll begins a move within over-scroll bounds,
 * computeScrollOffset advances it, and getCurrX/getCurrY read it.
 */
package com.fenneLin.util;

public abstract class Scroller2
{
    public abstract void abortAnimation();
    public abstract boolean computeScrollOffset();
    public abstract int getCurrX();
    public abstract int getCurrY();
    public abstract boolean isFinished();

    public abstract void startScroll(int startX, int startY, int dx,
            int dy, int overMinX, int overMaxX, int overMinY, int overMaxY);
}
