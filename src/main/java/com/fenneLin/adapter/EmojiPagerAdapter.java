package com.fenneLin.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages are the caller's own views; the list is stored, not copied.
 */
public final class EmojiPagerAdapter extends android.support.v4.view.s {

	public List<View> views = null;
	
	public EmojiPagerAdapter(List<View> paramList) {
		views = paramList;
	}

	@Override
	public int d() {
		return -2;
	}

	@Override
	public Object a(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void a(Parcelable state, ClassLoader loader) {
	}

	@Override
	public boolean a(View view, Object object) {
		// A page matches only when it is the very view object that was added.
		return view == object;
	}

	@Override
	public Parcelable b() {
		// No page state is saved, and restoring ignores what it is given.
		return null;
	}

	@Override
	public void b(View container, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int c() {
		return views.size();
	}

}
