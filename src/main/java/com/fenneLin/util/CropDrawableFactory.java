/*
 * Builds a drawable that shows one rectangle of the themed background bitmap. The whole background
 * is rendered into an RGB_565 bitmap, the rectangle is copied into its own bitmap, and the large
 * intermediate is recycled.
 */
package com.fenneLin.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.free.xsw.reader.R;

/**
 * <code>CropDrawableFactory</code>  从 {@link SkinManager} 中获取的背景大图截取指定区域显示
 */
public final class CropDrawableFactory
{
	/**
	 * @param srcRect 要截取的区域
	 */
	public static Drawable createCroppedDrawable(Rect srcRect)
	{
		Drawable cropped = null;
		// Returns null for a null or zero-width rect, or when the theme drawable is not a
		// BitmapDrawable.
		if(srcRect != null && srcRect.width() != 0)
		{
			// 背景大图的 drawable 资源
			Drawable draw = SkinManager.getThemeDrawable(R.drawable.clientbg,new int[]{});
			if(draw instanceof BitmapDrawable)
			{
				BitmapDrawable bitmapDrawable = (BitmapDrawable)draw;
				// The intermediate spans from the origin to the rect's right and bottom edges. For
				// (10,20,110,70) it is 110x70 and the result is 100x50.
				Bitmap bestBitmap =  Bitmap.createBitmap(srcRect.right, srcRect.bottom, Bitmap.Config.RGB_565);   
				bitmapDrawable.draw(new Canvas(bestBitmap));
				
				Bitmap selectedBitmap =  Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.RGB_565);  
				Canvas canvas = new Canvas(selectedBitmap);
				Rect src = new Rect(srcRect);
				Rect dst = new Rect();
				dst.set(0, 0, srcRect.width(), srcRect.height());
				canvas.drawBitmap(bestBitmap, src, dst, null);
				bestBitmap.recycle();
				cropped = new BitmapDrawable(selectedBitmap);
			}
		}
		return cropped;
	}
}
