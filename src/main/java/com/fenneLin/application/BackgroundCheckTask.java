/*
 * Posted after a delay; if another package's activity is on top, it records the background time
 * and calls the background hook.
 */
package com.fenneLin.application;

final class BackgroundCheckTask implements Runnable
{
    final MyApplication app;

    BackgroundCheckTask(MyApplication nTop)
    {
        app = nTop;
    }

    @Override
	public final void run()
    {
        if(app.isAppInBackground())
        {
        	MyApplication.lastBackgroundTime = System.currentTimeMillis();
            MyApplication.onEnterBackground();
        }
    }
}
