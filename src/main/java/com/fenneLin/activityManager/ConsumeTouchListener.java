/*
 * Returns true for every touch event, so the view it is set on consumes all touches and none reach
 * views behind it.
 */
package com.fenneLin.activityManager;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener
{
    final BaseFragment owner;
    ConsumeTouchListener(final BaseFragment owner)
    {
        this.owner = owner;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
    	return true;
    }
}
