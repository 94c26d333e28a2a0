/*
 * A BitmapDrawable over the source's bitmap that ignores both public setColorFilter calls; tint is
 * the only way to set a filter, passing a PorterDuff colour filter to the superclass.
 */
package com.fenneLin.views;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

public final class TintedBitmapDrawable extends BitmapDrawable
{

	public TintedBitmapDrawable(Resources res, BitmapDrawable src)
	{
		super(res, src.getBitmap());
	}
	public final void setColorFilter (ColorFilter cf)
	{
		//禁用
	}
	public final void setColorFilter (int color, PorterDuff.Mode mode)
	{
		//禁用
	}
	public final void tint(int color, PorterDuff.Mode mode)
	{
		super.setColorFilter(new PorterDuffColorFilter(color, mode));
	}

}
