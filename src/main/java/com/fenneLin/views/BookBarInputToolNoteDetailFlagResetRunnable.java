package com.fenneLin.views;

/**
 * Posted 200 ms after the note detail panel is shown; clears the detail's locked flag when it
 * runs.
 */
final class BookBarInputToolNoteDetailFlagResetRunnable implements Runnable
{
	final BookBarInputToolNoteDetailToggleListener listener;
	
	BookBarInputToolNoteDetailFlagResetRunnable(BookBarInputToolNoteDetailToggleListener l)
	{
		listener = l;
	}

	@Override
	public final void run()
	{
		listener.detail.locked = false;
	}
	
}
