/*
 * Pages through a caller-supplied list of prebuilt views. instantiateItem adds the page view to
 * the ViewPager, destroyItem removes it, and each page's key object is the view itself.
 */
package com.fenneLin.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class EmojiPagerAdapter extends android.support.v4.view.PagerAdapter {

	public List<View> views = null;
	
	public EmojiPagerAdapter(List<View> paramList) {
		views = paramList;
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so every page is dropped and rebuilt whenever
		// notifyDataSetChanged is called.
		return -2;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// No pager state is kept; restoreState above ignores whatever it is given.
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

}
