/*
 * Describes a span of an aligned text view by start and end positions, with left and right padding
 * and a selection flag.
 */
package com.fenneLin.views;

public final class AlignedTextViewItem extends AlignedTextViewItemBase
{
	final AlignedTextView textView;
	
	public int start = -1;
	public int end = -1;
	public int leftPadding = 0;
	public int rightPadding = 0;
	public boolean selected;
	
		
	public AlignedTextViewItem(AlignedTextView view, int start, int end)
	{
		super(view);
		this.textView = view;
		this.start = start;
		this.end = end;
	}
	
}
