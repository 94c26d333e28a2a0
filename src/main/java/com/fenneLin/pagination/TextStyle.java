package com.fenneLin.pagination;

import android.graphics.Typeface;

/**
 * The text settings a page is laid out with: body text size, how much larger titles are, and the
 * typeface.
 */
public class TextStyle {
	public int textSize;
	public int titleExtra;
	public Typeface typeface;
}
