/*
 * Wraps android.widget.Scroller behind the Scroller2 methods. startScroll starts a fling within
 * the given bounds, and the other overrides forward to the same Scroller.
 */
package com.fenneLin.util;

import android.content.Context;
import android.widget.Scroller;

/**
 * Wrapper for the old {@link Scroller}.
 */
public final class PlainScroller extends Scroller2
{

	/** {@link Scroller} */
	private final Scroller scroller;

	/**
	 * Constructor
	 * 
         * @param context
	 *            The context
	 */
	public PlainScroller(Context context)
	{
		scroller = new Scroller(context);
	}

	/**
	 * @see {@link Scroller#fling}
	 */
	@Override
	public final void startScroll(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY)
	{
		// This fling call takes no overscroll distances, unlike the OverScroller one, so the
		// position stays inside the min and max bounds.
		scroller.fling(startX, startY,
			velocityX, velocityY,
			minX, maxX,
			minY, maxY);
	}

	@Override
	public final boolean computeScrollOffset()
	{
		return scroller.computeScrollOffset();
	}

	@Override
	public final void abortAnimation()
	{
		// Stops the animation where it is; getCurrX and getCurrY keep returning the last position.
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
