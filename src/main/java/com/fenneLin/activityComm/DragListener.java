/*
 * Drag callbacks for the main shelf grid that act only outside select mode. Begin posts the select
 * hint. End posts DragMoveRunnable with the release position, which decides between hiding the
 * edit bar and entering select mode. Moves are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.GridDragListener;

final class DragListener implements GridDragListener {
	final BookshelfFragment owner;
	
	DragListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onDragBegin(int width, int height, int position) {
		if (!owner.selectMode) 
			owner.shelvesView.post(new DragUpdateRunnable(this, width));
	}

	@Override
	public final void onDragMove(int width, int height, int x, int y) {
		
	}

	@Override
	public final void onDragEnd(int width, int height, int position) {
		if (!owner.selectMode)
			owner.shelvesView.post(new DragMoveRunnable(this, position));
	}
}
