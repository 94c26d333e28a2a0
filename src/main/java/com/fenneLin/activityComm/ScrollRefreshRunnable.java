/*
 * Posted on a long click in the list shelf: refreshes the header views, then changes the selection
 * for that index within shelfItems.
 */
package com.fenneLin.activityComm;

final class ScrollRefreshRunnable implements Runnable {
	private final int position;
	final ScrollListener listener;
	
	ScrollRefreshRunnable(ScrollListener listener,int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void run() {
		listener.owner.updateHeaderViews();
		BookshelfFragment.changeSelection(listener.owner, position, listener.owner.shelfItems);
	}
}
