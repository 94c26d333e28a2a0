package com.fenneLin.activityComm;

 final class PicturePageChangeListener
        implements android.support.v4.view.am
{
    @Override
    public final void a_(int i)
    {
    }

    @Override
    public final void b_(int i)
    {
        fragment.pageIndicator.setCurrentPage(i);
    }

    @Override
    public final void a(int i, float f, int j)
    {
        if (fragment.containerView != null && fragment.previewMode)
        {
            fragment.containerView.invalidate();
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
