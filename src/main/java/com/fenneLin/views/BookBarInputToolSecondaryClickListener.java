/*
 * Alternate tab handler for the input tool. Tab two dismisses at once and then closes 200 ms
 * later. Tab four flips expansion, runs the toggle animation and holds the lock for 200 ms. Tabs
 * one, three and five forward to their listeners only when those are set.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarInputToolSecondaryClickListener implements View.OnClickListener
{
	final BookBarInputTool tool;
	
	BookBarInputToolSecondaryClickListener(BookBarInputTool tool)
	{
		this.tool = tool;
	}

	@Override
	public final void onClick(View v)
	{
		if(v == tool.tabTwo)
		{
			// Unlike the other tabs, this path needs toggleListener, and later selectListener, to
			// be non-null.
			tool.toggleListener.onDismiss();
			tool.tabTwo.postDelayed(new BookBarInputToolHideRunnable(this), 200);
		}
		else if(v == tool.tabFour)
		{
			tool.expanded = !tool.expanded;
			tool.locked = true;
			tool.toggleAnimation();
			tool.tabFour.postDelayed(new BookBarInputToolSecondFlagResetRunnable(this), 200);
			
		}
		else if(v == tool.tabThree)
		{
			if(tool.sizeListener != null)
			{
				tool.sizeListener.onSend();
			}
		}
		else if(v == tool.tabOne)
		{
			if(tool.itemListener != null)
			{
				tool.itemListener.onToggle();
			}
		}
		else if(v == tool.tabFive)
		{
			if(tool.pageListener != null)
			{
				tool.pageListener.onClear();
			}
		}
	}
	
}
