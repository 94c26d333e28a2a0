/*
 * Posted step that scrolls the bookshelf to the current book when Config.SystemSec.iLastReadOrder
 * is on, the close rectangle is empty and the shelf exists, then runs the activity's next
 * animation step.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

final class BookAnimFinishRunnable implements Runnable {
	final BookAnimActivity activity;
	BookAnimFinishRunnable(BookAnimActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run() {
		if(Config.SystemSec.iLastReadOrder && BookAnimActivity.isEmptyRect(activity.closeRect) && BookshelfFragment.getInstance() != null)
		{
			BookshelfFragment.getInstance().scrollToCurrent();
		}
		BookAnimActivity.postAnimationStep(activity);
	}
}
