/*
 * Puts the fragment's current selectHint back in the selection bar; posted by
 * GroupMergeListener.onStop.
 */
package com.fenneLin.activityComm;

final class MergeStatusRunnable implements Runnable {
	final GroupMergeListener listener;
	
	MergeStatusRunnable(GroupMergeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		SelectionBar.setMessage(listener.owner.selectHint);
	}
}
