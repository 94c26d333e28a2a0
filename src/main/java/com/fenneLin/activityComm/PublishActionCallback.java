/*
 * When the watched view expands, opens the bookshelf search on the share-publish screen.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ExpandListener;

final class PublishActionCallback implements ExpandListener {
	final BookBarBookSharePublish publish;
	PublishActionCallback(BookBarBookSharePublish publish)
	{
		this.publish = publish;
	}
	@Override
	public final void onExpand() {
		BookBarBookSharePublish.openBookShelfSearch(publish);
	}
}
