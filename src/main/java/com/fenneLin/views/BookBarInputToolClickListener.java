/*
 * Routes clicks on the input tool's five tabs. Tab two flips the expanded state, sets the locked
 * flag, runs the toggle animation, and posts a reset of the lock for 200 ms later. Tabs one,
 * three, four and five each forward to their listener only when that listener is non-null.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarInputToolClickListener implements View.OnClickListener
{
	final BookBarInputTool tool;
	
	BookBarInputToolClickListener(BookBarInputTool tool)
	{
		this.tool = tool;
	}

	@Override
	public final void onClick(View v)
	{
		if(v == tool.tabTwo)
		{
			tool.expanded = !tool.expanded;
			tool.locked = true;
			tool.toggleAnimation();
			// The reset runnable is posted on tabFour's handler even though tabTwo was clicked;
			// once it runs, locked is false again.
			tool.tabFour.postDelayed(new BookBarInputToolFlagResetRunnable(this), 200);
			
		}
		else if(v == tool.tabFour)
		{
			if(tool.styleListener != null)
			{
				tool.styleListener.onAction();
			}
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
