/*
 * Forwards any click on the view it is attached to as a click on the given CheckSwitchButton, so
 * the button's own toggle and listeners run.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.CheckSwitchButton;

final class SwitchClickListener implements View.OnClickListener {
	final SystemSetting setting;
	private final CheckSwitchButton button;
	SwitchClickListener(SystemSetting owner, CheckSwitchButton button) {
		setting = owner;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		button.performClick();
	}

}
