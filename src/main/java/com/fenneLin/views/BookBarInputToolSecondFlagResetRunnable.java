package com.fenneLin.views;

/**
 * Posted after the secondary listener's tab-four toggle; clears the input tool's locked flag when
 * it runs.
 */
final class BookBarInputToolSecondFlagResetRunnable implements Runnable
{
	final BookBarInputToolSecondaryClickListener listener;
	
	BookBarInputToolSecondFlagResetRunnable(BookBarInputToolSecondaryClickListener l)
	{
		listener = l;
	}

	@Override
	public final void run()
	{
		listener.tool.locked = false;
	}
	
}
