/*
 * Feeds a FragmentPagerAdapter from the activity's pages list, so the page count and order follow
 * that list. Each entry is cast to a support Fragment when it is requested.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;

// TaskHall的PagerAdapter
final class TaskMallPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
    @Override
    public Fragment getItem(int position)
    {
        return (Fragment)activity.pages.get(position);
    }

    @Override
    public int getCount()
    {
        return activity.pages.size();
    }

    public TaskMallPagerAdapter(Activity_TaskAndShoppingMall activity, android.support.v4.app.FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    final Activity_TaskAndShoppingMall activity;
}
