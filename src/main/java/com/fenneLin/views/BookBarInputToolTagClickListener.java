package com.fenneLin.views;

import android.view.View;

/**
 * Passes a tapped item's String tag to the text listener, unless a_2.b rejects the tag.
 */
final class BookBarInputToolTagClickListener implements View.OnClickListener
{
	final BookBarInputTool tool;
	
	BookBarInputToolTagClickListener(BookBarInputTool tool)
	{
		this.tool = tool;
	}

	@Override
	public final void onClick(View v)
	{
		// The tag must be a String or null; any other type throws ClassCastException.
		String text = (String)v.getTag();
		
		if(!c.a.a.e.a_2.b(text))
		{
			tool.sourceListener.onText(text);
		}
	}
	
}
