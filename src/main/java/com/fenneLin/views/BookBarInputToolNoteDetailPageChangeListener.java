package com.fenneLin.views;

/**
 * Moves the indicator to the selected emoji page.
 */
final class BookBarInputToolNoteDetailPageChangeListener implements android.support.v4.view.am
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailPageChangeListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void a(int position, float offset, int offsetPixels)
	{

	}

	@Override
	public final void a_(int state)
	{

	}

	@Override
	public final void b_(int position)
	{
		detail.indicator.selectPage(position);
	}
	
}
