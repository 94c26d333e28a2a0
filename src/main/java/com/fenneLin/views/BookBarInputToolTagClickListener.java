package com.fenneLin.views;

import android.view.View;

/**
 * Passes a tapped item's String tag to the text listener, unless the tag is empty.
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
		
		if(!com.fenneLin.util.StringUtils.isEmpty(text))
		{
			tool.sourceListener.onText(text);
		}
	}
	
}
