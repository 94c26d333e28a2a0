/*
 * Runs kinetic fling scrolling on an OverScroller. startScroll starts a fling with zero
 * overscroll, computeScrollOffset advances it, and the other overrides read the position or stop
 * it. Callers call computeScrollOffset once per frame before they read getCurrX and getCurrY.
 */
package com.fenneLin.util;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The kinetic scrolling implementation.
 * 
 * @see {@link OverScroller}
 */
public class FlingScroller extends Scroller2
{

	/** Internal OverScroller */
	protected final OverScroller scroller;

        private boolean needsSync=false;
	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context
	 */
	public FlingScroller(Context context)
	{
		scroller = new OverScroller(context);
	}

	@Override
	public final void startScroll(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY)
	{
		// No overscroll distance.
		scroller.fling(startX, startY,
			velocityX, velocityY,
			minX, maxX,
			minY, maxY,
			0, 0);
	}

	@Override
	public boolean computeScrollOffset()
	{
            // When needsSync is set, one extra step is taken and its result thrown away before the
            // step whose result is returned. The flag is then cleared, so this happens only once
            // per setting.
            if(needsSync){
                scroller.computeScrollOffset();
                needsSync=false;
            }
		return scroller.computeScrollOffset();
	}

	@Override
	public final void abortAnimation()
	{
		scroller.forceFinished(true);
	}

	@Override
	public final boolean isFinished()
	{
		return scroller.isFinished();
	}

	@Override
	public final int getCurrX()
	{
		return scroller.getCurrX();
	}

	@Override
	public final int getCurrY()
	{
		return scroller.getCurrY();
	}
}
