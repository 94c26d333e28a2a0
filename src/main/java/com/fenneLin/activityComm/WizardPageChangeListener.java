package com.fenneLin.activityComm;

final class WizardPageChangeListener implements android.support.v4.view.am {
	WizardPageChangeListener(WizardLocal wizard) {
		activity = wizard;
	}

	@Override
	public final void a_(int arg0) {
	}

	@Override
	public final void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void b_(int position) {
		activity.defaultPage = activity.currentPage;
		activity.currentPage = position;
		activity.refreshDots();
		
	}

	final WizardLocal activity;
}
