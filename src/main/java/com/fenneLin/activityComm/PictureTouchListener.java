/*
 * Touch listener that hands each touch event on its view to the owning fragment's ViewPager and
 * returns whether the pager consumed it.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

 final class PictureTouchListener
        implements View.OnTouchListener
{
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        return fragment.viewPager.dispatchTouchEvent(motionevent);
    }

     PictureTouchListener(WebPictureBrowserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final WebPictureBrowserFragment fragment;
}
