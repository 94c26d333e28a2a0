/*
 * Shows the select hint when run; DragDropListener.onDragBegin posts it and passes the drag width
 * as its position.
 */
package com.fenneLin.activityComm;

final class FolderDismissRunnable implements Runnable {
	private final int position;
	final DragDropListener listener;
	
	FolderDismissRunnable(DragDropListener listener,int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void run() {
		BookshelfFragment.showSelectHint(listener.owner);
	}
}
