package com.fenneLin.views;

/**
 * Runs 200 ms after the secondary listener's tab-two dismiss and calls the tool's selectListener
 * onClose.
 */
final class BookBarInputToolHideRunnable implements Runnable
{
	final BookBarInputToolSecondaryClickListener listener;
	
	BookBarInputToolHideRunnable(BookBarInputToolSecondaryClickListener l)
	{
		listener = l;
	}

	@Override
	public final void run()
	{
		listener.tool.selectListener.onClose();
	}
	
}
