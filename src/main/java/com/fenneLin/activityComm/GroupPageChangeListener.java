/*
 * Keeps GroupBookContent's three-page pager in step with its tabs. Each selection stores the index
 * in the static startIndex, moves the text indicator, and asks the page's embedded activity ("A",
 * "B" or "C" in localActivityManager) to set up its title buttons.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.support.v4.view.ViewPager;

final class GroupPageChangeListener implements ViewPager.OnPageChangeListener 
{
	final GroupBookContent content;
	
	GroupPageChangeListener(GroupBookContent activity) {
		content = activity;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageSelected(int arg0) {
		GroupBookContent.startIndex=arg0;
		content.textIndicator.selectTab(arg0);
		// Page 0 holds one of three contents activities. The cast must match the class chosen by
		// hasCurIndex and onlineType.
		if (arg0==0)
		{
			Activity activity=content.localActivityManager.getActivity("A");
			if (content.hasCurIndex){
				if (content.onlineType==1)
					((Online_BookContentsManager)activity).setupTitleButtons();
				else
					((YdxOnline_BookContentsManager)activity).setupTopButtons();
			}
			else
				((BookContentsManager)activity).initButtons();
		}
		else if (arg0==1)
		{
			BookmarkManager manager=(BookmarkManager)content.localActivityManager.getActivity("B");
			manager.initTitleButtons();
		}
		else if (arg0==2)
		{
			BookRemarkManager manager=(BookRemarkManager)content.localActivityManager.getActivity("C");
			manager.initButtons();
		}
	}
}
