package com.fenneLin.util;

import android.content.Context;

/**
 * Fling scroller that advances the scroller directly, without the extra sync step.
 */
public final class DirectFlingScroller extends FlingScroller
{

	/**
	 * Constructor
	 * 
         * @param context
	 *            The context
	 */
	public DirectFlingScroller(Context context)
	{
		super(context);
	}

	/**
	 * Skips the needsSync step in the parent and advances the scroller once per call.
	 */
	@Override
	public final boolean computeScrollOffset()
	{
		return scroller.computeScrollOffset();
	}
}
