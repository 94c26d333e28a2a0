package com.fenneLin.activityComm;

/**
 * Handles the end of a drag on the shelf grid.
 */
final class DragMoveRunnable implements Runnable {
	private final int position;
	final DragListener listener;
	
	DragMoveRunnable(DragListener listener,int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void run() {
		// A drop somewhere else stops the menu scan; a tap-like release with no move and not over
		// a folder enters select mode with the book checked.
		if (listener.owner.shelvesView.getStartPosition() != position) {
			BookshelfFragment.hideEditModeBar();
		}
		else if (!listener.owner.shelvesView.isDragMoved()
				 && !listener.owner.shelvesView.isDragging()) {
			listener.owner.updateHeaderViews();
			BookshelfFragment.enterSelectMode(listener.owner);
			BookshelfFragment.changeSelection(listener.owner, listener.owner.shelvesView.getStartPosition(), 
			        		   listener.owner.shelfItems);
		}
	}
}
