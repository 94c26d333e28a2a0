/*
 * Handles the recharge prompt: only button 0 opens the Cmcc_PrepareCharge screen, and any other
 * button does nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class ChargePromptListener implements com.fenneLin.dialog.ButtonClickListener
	{
		final Online_BookContentsManager manager;
		ChargePromptListener(Online_BookContentsManager onlinebookcontentsmanager)
			{
				manager = onlinebookcontentsmanager;
			}

		@Override
		public final void onSelected(int i)
			{
				if (i == 0)
					{
						Intent intent = new Intent(manager, Cmcc_PrepareCharge.class);
						manager.startActivity(intent);
					}
			}
	}
