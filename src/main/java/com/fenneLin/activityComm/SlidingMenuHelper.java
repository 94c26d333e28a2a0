package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * The sliding menu of a SlidingFragmentActivity, beside its content view. No menu view is set
 * in this app, so lookups find nothing there; back closes the menu while it is open, and whether
 * it was open is kept across a restart.
 */
final class SlidingMenuHelper {
	private final Activity activity;
	private View contentView;
	private boolean menuShowing;

	SlidingMenuHelper(Activity activity) {
		this.activity = activity;
	}

	void onCreate() {
		menuShowing = false;
	}

	void onPostCreate(Bundle savedInstanceState) {
		// Without saved state, the menu stays closed as onCreate set it.
		if (savedInstanceState != null)
			menuShowing = savedInstanceState.getBoolean("SlidingMenuHelper.open", false);
	}

	void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SlidingMenuHelper.open", menuShowing);
	}

	void setContentView(View view) {
		contentView = view;
	}

	View findViewById(int id) {
		// Always null: there is no menu view to search.
		return null;
	}

	boolean onKeyDown(int keyCode) {
		// Back is consumed only while the menu is open, and closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && menuShowing) {
			menuShowing = false;
			return true;
		}
		return false;
	}
}
