/*
 * Handles a dialog on the book detail screen. Button 0 starts the user detail activity from that
 * screen, and any other button does nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ButtonClickListener;

final class OpenUserDetailCallback implements ButtonClickListener {
	OpenUserDetailCallback(final Ydx_BsBookDetail_v2 context) {
		detail = context;
	}
	final Ydx_BsBookDetail_v2 detail;
	@Override
	public final void onSelected(final int resultIndex) {
		switch (resultIndex) {
		case 0:
			{
		    	final Intent intent = new Intent(detail, Activity_UserDetail.class);
				detail.startActivity(intent);
			}						
			break;
		default:
			break;
		}
        
	}

}
