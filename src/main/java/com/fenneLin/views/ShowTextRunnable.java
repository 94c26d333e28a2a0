/*
 * Runnable that, only while the view's state is 1, puts the stored action text into the action
 * view and makes it visible; in other states it does nothing.
 */
package com.fenneLin.views;

import android.view.View;

final class ShowTextRunnable
    implements Runnable
{
    final NetRequestEmptyViewForMyBook view;

    ShowTextRunnable(NetRequestEmptyViewForMyBook view1)
    {
        view = view1;
    }

    @Override
    public final void run()
    {
        if(view.state == 1)
        {
        	view.actionView.setText(view.actionText);
            view.actionView.setVisibility(View.VISIBLE);
        }
    }
}
