/*
 * Paste confirmation: button 0 starts a background paste task with data 2 and 1, and any other
 * button hides the bottom bar instead.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.BackgroundTask;

final class PasteConfirmCallback implements ButtonClickListener {
	final Fileman fileman;
	
	PasteConfirmCallback(Fileman _fileman) { fileman=_fileman; }
	@Override public final void onSelected(int which) {
    	if(which==0) {
    		Integer[] taskData=new Integer[]{2, 1};
    		new BackgroundTask(fileman, "正在粘贴...", 2, fileman, 0).startTask(taskData);
    	} else {
    		fileman.setBottomBarVisible(false);
    	}
	}// onSelected()
}
