/*
 * Saves one view's four padding values in a single shared static Rect and reapplies them later.
 * Each save overwrites the last, and a restore before any save applies zero padding.
 */
package com.fenneLin.util;

import android.graphics.Rect;
import android.view.View;

/**
 * <code>PaddingCache</code>  缓存和恢复View Padding
 */
public final class PaddingCache
{
	private static Rect savedPadding = new Rect();;

	public static void savePadding(View view)
	{
		savedPadding.set(view.getPaddingLeft(),
				view.getPaddingTop(),
				view.getPaddingRight(),
				view.getPaddingBottom());
	}

	public static void restorePadding(View view)
	{
		view.setPadding(savedPadding.left,
				savedPadding.top,
				savedPadding.right,
				savedPadding.bottom);
	}

}
