/*
 * Runs once the folder grid's drop animation has ended. It clears shelvesView's animation,
 * completes the drop there and resets the dropping flag that onDragEnd sets up.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.DropAnimationListener;

final class DropAnimationEndCallback implements DropAnimationListener {
	final DragDropListener listener;
	
	DropAnimationEndCallback(DragDropListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onAnimationEnd() {
		listener.owner.shelvesView.clearAnimation();
		listener.owner.shelvesView.finishDrop();
		listener.owner.shelvesView.setDropping(false);
	}
}
