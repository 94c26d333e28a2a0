package com.fenneLin.views;

/**
 * Keeps the input tool's page indicator in step with its pager by setting the selected page index;
 * the scroll callbacks do nothing.
 */
final class BookBarInputToolPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final BookBarInputTool tool;
	
	BookBarInputToolPageChangeListener(BookBarInputTool tool)
	{
		this.tool = tool;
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
		tool.indicator.setCurrentIndex(position);
	}
	
}
