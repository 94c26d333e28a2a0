/*
 * Dispatches bookshelf UI messages with what codes 10 to 17 either to static helpers or to the
 * empty view of an activity held weakly. If the activity has been collected, the message does
 * nothing. An arg1 of 1 marks a pull refresh for the two list codes, 10 and 11.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class MyBooksHandler extends Handler {
	
	/**
	 * Held weakly so that queued messages do not keep the activity alive.
	 */
	private WeakReference<MyBooksActivity> activityRef;
	public MyBooksHandler(MyBooksActivity activity)
		{
			activityRef = new WeakReference<MyBooksActivity>(activity);
		}
	@Override
	public final void handleMessage(Message msg)
		{
			boolean pulling = msg.arg1 == 1;
			MyBooksActivity parentActivity = activityRef.get();
			switch (msg.what) 
				{
				case 10:
					if (parentActivity != null)
						{
							MyBooksActivity.showInitialList(parentActivity, pulling);
						}
					break;
				case 11:
					if (parentActivity != null)
						{
							MyBooksActivity.showFolderList(parentActivity, pulling);
						}
					break;
				case 12:
					if (parentActivity != null)
						{
							MyBooksActivity.showScanning(parentActivity);
							MyBooksActivity.postActionFour(parentActivity);
						}
					break;
				case 13:
					if (parentActivity != null)
						{
							// Codes 13 and 15 act the same; obj must not be null, since toString
							// is called on it.
							parentActivity.emptyView.setMessage(msg.obj.toString());
						}
					break;
				case 14:
					if (parentActivity != null)
						{
							parentActivity.emptyView.setSubMessage(msg.obj.toString());
						}
					break;
				case 15:
					if (parentActivity != null)
						{
							parentActivity.emptyView.setMessage(msg.obj.toString());
						}
					break;
				case 16:
					if (parentActivity != null)
						{
							MyBooksActivity.refreshAdapter(parentActivity);
						}
					break;
				case 17:
					if (parentActivity != null)
						{
							MyBooksActivity.postActionSix(parentActivity);
						}
					break;
				default:
					break;
				}
		}
}
