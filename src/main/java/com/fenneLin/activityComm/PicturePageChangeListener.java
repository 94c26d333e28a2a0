/*
 * Page listener for the picture pager that moves the owning fragment's index indicator to each
 * selected page and, in skin-gallery mode, redraws the container while pages scroll.
 */
package com.fenneLin.activityComm;

 final class PicturePageChangeListener
        implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        fragment.indexIndicator.setCurrentIndex(i);
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
        // The redraw runs on every scroll step, but only when a container exists and skinGallery
        // is on.
        if (fragment.container != null && fragment.skinGallery)
        {
            fragment.container.invalidate();
            return;
        }
        return;
    }

     PicturePageChangeListener(WebPictureBrowserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final WebPictureBrowserFragment fragment;
}
