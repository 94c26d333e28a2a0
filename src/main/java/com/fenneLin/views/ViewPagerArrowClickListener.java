/*
 * Click listener for one indicator dot that remembers the dot's position. A click moves the pager
 * one page toward that dot rather than jumping, except when there are fewer than three dots.
 */
package com.fenneLin.views;

import android.view.View;

final class ViewPagerArrowClickListener
    implements View.OnClickListener
{
    final ViewPagerIndicator indicator;
    private final int position;

    ViewPagerArrowClickListener(ViewPagerIndicator viewpagerindicator, int i)
    {
        indicator = viewpagerindicator;
        position = i;
    }

    @Override
    public final void onClick(View view)
    {
        if(indicator.viewPager != null)
        {
            int pos = indicator.viewPager.getCurrentItem();
            // size is the last dot's index, one less than the number of child dots.
            int size = indicator.getChildCount() - 1;
            // one dot a page; wrap the looping pager position into the page range
            int realIndex = (size + 1 + pos % (size + 1)) % (size + 1);
            // Example with 5 dots and pos 9: realIndex is 4, the last dot. Tapping dot 0 goes to
            // page 10, wrapping forward, while any other dot goes to page 8.
            if (size + 1 < 3)
                indicator.viewPager.setCurrentItem(position);
            else if (realIndex == size)
                if (position == 0)
                    indicator.viewPager.setCurrentItem(pos + 1);
                else
                    indicator.viewPager.setCurrentItem(pos - 1);
            else if (realIndex == 0)
                if (position == size)
                    indicator.viewPager.setCurrentItem(pos - 1);
                else
                    indicator.viewPager.setCurrentItem(pos + 1);
            else
            if (position < indicator.currentIndex)
                indicator.viewPager.setCurrentItem(pos - 1);
            else
            	 if (position > indicator.currentIndex)
                    indicator.viewPager.setCurrentItem(pos + 1);
        }
    }
}
