/*
 * Pairs a bitmap with its owning aligned text view and a two-entry offset array, both entries
 * starting at Float.MAX_VALUE.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;

final class AlignedTextImageHolder
{
	final AlignedTextView textView;
	
	float[] offsets;
	
	public Bitmap bitmap;
	
	public AlignedTextImageHolder(AlignedTextView textView, Bitmap image)
	{
		this.textView = textView;
		
		offsets = new float[]{Float.MAX_VALUE,Float.MAX_VALUE};
		
		this.bitmap = image;
	}
	
}
