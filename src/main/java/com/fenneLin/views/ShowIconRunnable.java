/*
 * Runnable that, only while the view's state is 1, puts the stored sub-message into the
 * sub-message view and makes it visible; in other states it does nothing.
 */
package com.fenneLin.views;

import android.view.View;

final class ShowIconRunnable
    implements Runnable
{
    final NetRequestEmptyViewForMyBook view;

    ShowIconRunnable(NetRequestEmptyViewForMyBook view1)
    {
        view = view1;
    }

    @Override
    public final void run()
    {
        if(view.state == 1)
        {
        	view.subMessageView.setText(view.subMessage);
            view.subMessageView.setVisibility(View.VISIBLE);
        }
    }
}
