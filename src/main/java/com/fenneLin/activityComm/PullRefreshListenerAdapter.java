/*
 * Maps pull-list refresh indices to BookShareFragment loads: 0 runs loadBooks(true), 1 runs
 * loadBooks(false), and other indices do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.IndexSelectionListener;

final class PullRefreshListenerAdapter implements IndexSelectionListener 
{
	final BookShareFragment fragment;
	
	PullRefreshListenerAdapter(BookShareFragment frag) {
		fragment = frag;
	}
	
	@Override
	public final void onIndexChanged(int index) {
		if(index==1) {
			fragment.loadBooks(false);
		}
		else if(index==0) {
			fragment.loadBooks(true);
		}
	}

}
