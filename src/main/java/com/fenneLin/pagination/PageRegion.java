/*
 * Pairs a long offset with a Rect for a page's bounds.
 */
package com.fenneLin.pagination;

import android.graphics.Rect;

public final class PageRegion {
	public long offset;
	public Rect bounds;
}
