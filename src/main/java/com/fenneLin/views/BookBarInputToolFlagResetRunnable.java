package com.fenneLin.views;

/**
 * Posted after a tab-two toggle; clears the input tool's locked flag when it runs.
 */
final class BookBarInputToolFlagResetRunnable implements Runnable
{
	final BookBarInputToolClickListener listener;
	
	BookBarInputToolFlagResetRunnable(BookBarInputToolClickListener l)
	{
		listener = l;
	}

	@Override
	public final void run()
	{
		listener.tool.locked = false;
	}
	
}
