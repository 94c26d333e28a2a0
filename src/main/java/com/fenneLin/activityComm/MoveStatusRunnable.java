/*
 * Compares the release position with the shelf drag's start position. A different position gives
 * "release to finish move", the same gives "release to enter multi-select mode". The text is saved
 * in selectHint, where MergeStatusRunnable can restore it, and shown at once.
 */
package com.fenneLin.activityComm;

final class MoveStatusRunnable implements Runnable {
	private final int position;
	final MoveFinishListener listener;
	
	MoveStatusRunnable(MoveFinishListener listener,int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void run() {
		if (listener.owner.shelvesView.getStartPosition() != position) {
			listener.owner.selectHint = "松手完成移动";
		}
		else listener.owner.selectHint = "松手进入多选模式";
		SelectionBar.setMessage(listener.owner.selectHint);
	}
}
