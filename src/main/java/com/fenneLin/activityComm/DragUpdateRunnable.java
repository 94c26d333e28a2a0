/*
 * Shows the fragment's select hint when run; DragListener posts it at drag begin so the hint is
 * shown from the shelf view's queue.
 */
package com.fenneLin.activityComm;

final class DragUpdateRunnable implements Runnable {
	private final int position;
	final DragListener listener;
	
	DragUpdateRunnable(DragListener listener,int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void run() {
		BookshelfFragment.showSelectHint(listener.owner);
	}
}
