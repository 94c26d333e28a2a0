/*
 * Posted after a book leaves its folder; it dismisses the folder view, passing false to dismiss.
 */
package com.fenneLin.activityComm;

final class FolderCloseRunnable implements Runnable {
	final DragDropListener listener;
	
	FolderCloseRunnable(DragDropListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.folderView.dismiss(false);
	}
}
