/*
 * On a drag release outside select mode, posts MoveStatusRunnable with the release position so the
 * hint updates from the shelf view's queue.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.FolderDragReleaseListener;

final class MoveFinishListener implements FolderDragReleaseListener {
	final BookshelfFragment owner;
	
	MoveFinishListener(BookshelfFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onRelease(int position) {
		if (!owner.selectMode)
			owner.shelvesView.post(new MoveStatusRunnable(this, position));
	}
}
