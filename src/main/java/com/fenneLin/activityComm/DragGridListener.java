/*
 * Forwards folder open and close callbacks from shelvesView to the folder grid. Both calls pass
 * shelvesView as the other side, so a drag begun in the folder starts and finishes on the shelf.
 * DragDropListener installs it during the handoff and removes it at drag end.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;

import com.fenneLin.views.FolderOpenListener;

final class DragGridListener implements FolderOpenListener {
	final DragDropListener listener;
	
	DragGridListener(DragDropListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClose(ViewGroup viewGroup, int position, boolean success) {
		listener.owner.folderView.getGrid().finishDrag(viewGroup, listener.owner.shelvesView, position, success);
	}

	@Override
	public final void onOpen(ViewGroup viewGroup, int position, boolean success) {
		listener.owner.folderView.getGrid().beginDrag(viewGroup, listener.owner.shelvesView, position, success);
	}
}
