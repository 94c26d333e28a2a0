/*
 * Gives a newly attached store page its tag id after a delay. The tag is read from the adapter's
 * page when the task runs, not when it is posted, so position must still be a valid index at that
 * time.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookStoreFragment;

final class DelayedFragmentLoader implements Runnable {
	DelayedFragmentLoader(TabPagerAdapter adapter, BookStoreFragment fragment, int position) {
		this.adapter = adapter;
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.setSubjectId(this.adapter.page.myTags.get(this.position).id);
	}

	final TabPagerAdapter adapter;
	private final BookStoreFragment fragment;
	private final int position;
}
