/*
 * TimerTask that resets a LocusPassWordView and then asks for a redraw with postInvalidate, which
 * may be called from the timer thread.
 */
package com.fenneLin.views;

import java.util.TimerTask;

final class LocusRedrawTask extends TimerTask
{
    final LocusPassWordView view;

    LocusRedrawTask(LocusPassWordView view1)
    {
        view = view1;
    }

    @Override
    public final void run()
    {
        view.reset();
        view.postInvalidate();
    }
}
