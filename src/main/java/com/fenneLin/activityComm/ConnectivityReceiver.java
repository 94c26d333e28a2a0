/*
 * Watches connectivity broadcasts and acts only when the network type changes into or out of 0.
 * Entering 0 cancels ReadLogManager and all TaskManager tasks. Leaving 0 calls
 * ReadLogManager.schedule and refreshes all tasks.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.download.ReadLogManager;
import com.fenneLin.download.TaskManager;
import com.fenneLin.util.AppUtils;

public class ConnectivityReceiver extends BroadcastReceiver
{
	private int lastNetworkState = 0;

	public ConnectivityReceiver()
	{
		// Starts from the cached type, so the first broadcast is compared with the state known
		// before the receiver was created.
		lastNetworkState = AppUtils.getCachedNetworkType();
	}


	@Override
	public void onReceive(Context paramContext, Intent paramIntent)
	{
		String str = paramIntent.getAction();
		if(str.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			int state = AppUtils.computeNetworkType();
			if(state == 0)
			{
				if(lastNetworkState != state)
				{
					ReadLogManager.cancel();
					TaskManager.cancelAll();
				}
			}
			else if(lastNetworkState == 0)
			{
				ReadLogManager.schedule(true, 0);
				TaskManager.refreshAll();
			}
			// Stored on every broadcast, so repeated broadcasts reporting the same state trigger
			// nothing.
			lastNetworkState = state;
		}
	}
}
