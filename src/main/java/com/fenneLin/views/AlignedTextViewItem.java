package com.fenneLin.views;

/**
 * A range of text in an AlignedTextView; -1 means unset.
 */
public final class AlignedTextViewItem extends AlignedTextViewItemBase
{
	final AlignedTextView textView;
	
	public int startIndex = -1;
	public int endIndex = -1;
	public int leftPadding = 0;
	public int rightPadding = 0;
	public boolean selected;
	
		
	public AlignedTextViewItem(AlignedTextView view, int start, int end)
	{
		super(view);
		this.textView = view;
		this.startIndex = start;
		this.endIndex = end;
	}
	
}
