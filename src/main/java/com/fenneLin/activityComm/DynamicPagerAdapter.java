/*
 * Feeds a ViewPager from the activity's pages list, reading the count and each fragment from that
 * list on every call; each entry must be a Fragment or the cast in getItem fails.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;

final class DynamicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{
		 final MyDynamicActivity activity;

		 public DynamicPagerAdapter(MyDynamicActivity myDynamicActivity, android.support.v4.app.FragmentManager fm)
			{
				super(fm);
				activity = myDynamicActivity;
			}

			@Override
			public final Fragment getItem(int index)
			{
				return (Fragment) activity.pages.get(index);
			}

			@Override
			public final int getCount()
			{
				return activity.pages.size();
			}
	}
