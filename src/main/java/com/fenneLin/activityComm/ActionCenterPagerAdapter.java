/*
 * Serves the pages of a fragment pager straight from the activity's fragments list. The page count
 * and each page are read from that list on every call, so the list must not shrink while the pager
 * uses it.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;

final class ActionCenterPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final Activity_ActionCenter actionCenter;

    public ActionCenterPagerAdapter(Activity_ActionCenter center, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.actionCenter = center;
    }

    public final int getCount() {
        return this.actionCenter.fragments.size();
    }

    public final Fragment getItem(int position) {
        return this.actionCenter.fragments.get(position);
    }
}
