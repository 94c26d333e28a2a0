/*
 * Feeds the BookStoreHomeFragment pager one page per tag in page.myTags. Page views are borrowed
 * from the fragment's pool, and each attached page is recorded in fragmentMap by position. The
 * count is zero and titles are empty while myTags is null.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.views.BookStoreFragment;

final class TabPagerAdapter extends PagerAdapter {
    TabPagerAdapter(BookStoreHomeFragment page) {
        this.page = page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BookStoreFragment pageView = page.obtainIdleFragment();
        container.addView(pageView);
        page.fragmentMap.put(position, pageView);
        // The tag id is applied later: after 400 ms when the pool holds only this one page,
        // otherwise on the next pass of the message loop.
        pageView.postDelayed(new DelayedFragmentLoader(this, pageView, position), page.tabFragments.size()== 1 ? 400 : 0);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removing the mapping stops selection events from touching this page, and the detached
        // view becomes idle for reuse.
        BookStoreFragment pageView = page.fragmentMap.remove(position);
        container.removeView(pageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return (view == object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (page.myTags == null ? "" : page.myTags.get(position).title);
    }

    @Override
    public int getCount() {
        return (page.myTags == null ? 0 : page.myTags.size());
    }
    
	final BookStoreHomeFragment page;
}
