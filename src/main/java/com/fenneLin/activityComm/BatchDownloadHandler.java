/*
 * Updates the chapter list screen from batch download messages. A what of 1 shows progress in the
 * title bar's parent layout, any negative what hides it and ends the run, and 2 opens an order
 * dialog. Among the negative codes, -2 opens the login screen and -3 the recharge dialog.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

final class BatchDownloadHandler extends Handler {
		final Online_BookContentsManager manager;
		BatchDownloadHandler(Online_BookContentsManager onlinebookcontentsmanager)
			{
				super();
				manager = onlinebookcontentsmanager;
			}

		@Override
		@SuppressWarnings("unchecked")
		public final void handleMessage(Message message)
			{
				if (message.what == 1)
					{
						LinearLayout v = (LinearLayout) manager.titleText.getParent();
						v.setVisibility(View.VISIBLE);
						// arg1 and arg2 are appended as current/total after a fixed prefix, so
						// arg1 3 with arg2 20 gives text ending in 3/20.
						manager.titleText.setText((new StringBuilder("\u7AE0\u8282\u6279\u91CF\u4E0B\u8F7D\u4E2D\uFF1A")).append(message.arg1).append("/").append(message.arg2).toString());
					} 
				else if (message.what < 0)
					{
						LinearLayout v2 = (LinearLayout) manager.titleText.getParent();
						v2.setVisibility(View.GONE);
						// A positive arg1 at the end of a run makes the list be told that its
						// chapters changed.
						if (message.arg1 > 0)
							Online_BookContentsManager.notifyChaptersChanged(manager);
						if (message.what == -2)
							{
								manager.startActivity(new Intent(manager, Cmcc_Login.class));
							} 
						else if (message.what == -3)
							{
								// For -3, obj must be a list holding at least two strings; both go
								// to the recharge dialog.
								List<String> paget1 = (List<String>)message.obj;
								Online_BookContentsManager.showRechargeDialog(manager, paget1.get(0),paget1.get(1));
							}
					}
				else if (message.what == 2) 
					{
						// For what 2, obj must hold at least four strings; the first, second and
						// fourth go to the order dialog.
						List<String> paget = (List<String>)message.obj;
						String first = paget.get(0);
						String second = paget.get(1);
						// the third entry is read but not passed on
						paget.get(2);
						Online_BookContentsManager.showOrderDialog(manager, first, second, paget.get(3));
					}
			}
	}
