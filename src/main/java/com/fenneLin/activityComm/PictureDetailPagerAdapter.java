/*
 * Pager adapter that builds one ImageDetailFragment per image URL in the list it is given, passing
 * the owning fragment's skinGallery flag to each.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

 final class PictureDetailPagerAdapter extends
		android.support.v4.app.FragmentStatePagerAdapter {
	public ArrayList<String> imageUrls;

	final WebPictureBrowserFragment fragment;

	public PictureDetailPagerAdapter(
			final WebPictureBrowserFragment fragment,
			final android.support.v4.app.FragmentManager fm, ArrayList imageUrls) {
		super(fm);
		this.fragment = fragment;
		this.imageUrls = imageUrls;
	}

	@Override
	public final int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public final Fragment getItem(int position) {

		return ImageDetailFragment.newInstance(imageUrls.get(position),
				fragment.skinGallery);
	}

}
