/*
 * Keeps the note detail's page indicator in step with its pager by setting the indicator's index
 * to the selected page; the scroll callbacks do nothing.
 */
package com.fenneLin.views;

final class BookBarInputToolNoteDetailPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailPageChangeListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{

	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public final void onPageSelected(int position)
	{
		detail.indicator.setCurrentIndex(position);
	}
	
}
