/*
 * Shows one BookShareFragment page per entry in styleItems, which the caller fills, using each
 * entry's forum id. The adapter also records whichever fragment the pager marks as primary, so
 * callers can reach the page in view.
 */
package com.fenneLin.adapter;

import android.support.v4.app.Fragment;

import com.fenneLin.activityComm.BookShareFragment;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;

import java.util.ArrayList;
import java.util.List;

public final class ForumPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	public List<MbookBarBaseStyleItem> styleItems = null;
	private BookShareFragment currentFragment;
	
	public ForumPagerAdapter(android.support.v4.app.FragmentManager paramFragmentManager) {
		super(paramFragmentManager);
		styleItems = new ArrayList<MbookBarBaseStyleItem>();
	}

	@Override
	public Fragment getItem(int paramInt) {
		// FragmentStatePagerAdapter calls getItem only when it has no live fragment for the
		// position, so a fresh fragment is made on each such call.
		return BookShareFragment.newInstance(styleItems.get(paramInt).iForumId);
	}
	
	@Override
	public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
		// Until the pager first calls setPrimaryItem, getCurrentFragment returns null.
		currentFragment = (BookShareFragment) object;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		return styleItems.size();
	}
	
	public BookShareFragment getCurrentFragment() {
		return currentFragment;
	}
}
