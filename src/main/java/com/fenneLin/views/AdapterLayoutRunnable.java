/*
 * Handler that is also a Runnable for a MyAdapterView. While the view's data is marked changed,
 * each run reposts itself to try later; otherwise it fires the view's selection callback.
 */
package com.fenneLin.views;

import android.os.Handler;

final class AdapterLayoutRunnable extends Handler
    implements Runnable
{
    final MyAdapterView adapterView;
    
    private AdapterLayoutRunnable(MyAdapterView adapterView)
    {
        super();
        this.adapterView = adapterView;
    }

    @Override
    public final void run()
    {
        if(adapterView.dataChanged)
            post(this);
        else
            adapterView.fireOnSelected();
    }
    
    AdapterLayoutRunnable(MyAdapterView adapterView, byte byte0)
    {
        this(adapterView);
    }
}
