/*
 * Page listener for the wizard pager that, on each selection, keeps the previous page in
 * defaultPage, stores the new position in currentPage and redraws the dots.
 */
package com.fenneLin.activityComm;

final class WizardPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	WizardPageChangeListener(WizardLocal wizard) {
		activity = wizard;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.defaultPage = activity.currentPage;
		activity.currentPage = position;
		activity.refreshDots();
		
	}

	final WizardLocal activity;
}
