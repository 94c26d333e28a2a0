/*
 * Shows "release to finish merge" in the selection bar; posted by GroupMergeListener.onStart.
 */
package com.fenneLin.activityComm;

final class MergeDoneRunnable implements Runnable {
	final GroupMergeListener listener;
	
	MergeDoneRunnable(GroupMergeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		SelectionBar.setMessage("松手完成合并");
	}	
}
