/*
 * Keeps the lock type bit mask in the config in step with two switches on the lock settings
 * screen, and asks for or cancels the password to match.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.ChoiceCheckListener;
import com.fenneLin.views.CustomSingleChoice;

final class TokenTypeChoiceListener implements ChoiceCheckListener {
	final LockSetting setting;
	
	TokenTypeChoiceListener(LockSetting locksetting) {
		setting = locksetting;
	}

	@Override
	public final void onChoiceChecked(CustomSingleChoice customsinglechoice, boolean flag) {
		if(customsinglechoice == setting.softwareLock) {
			// Bit 2 stands for the software lock and bit 1 for the shelf group lock. & -3 clears
			// bit 2 only, so 3 becomes 1.
			int j = Config.GetInt("syspref_usertoken_type", 0);
			int k = j;
			if(flag)
				k = j | 2;
			else
				k = j & -3;
			Config.PutInt("syspref_usertoken_type", k);
			// Turning on one lock while the other is still off asks for a new password.
			if(flag && !setting.shelfGroupLock.isChecked())
				LockSetting.startSetPassword(setting);
		}else if(customsinglechoice == setting.shelfGroupLock) {
			int i = Config.GetInt("syspref_usertoken_type", 0);
			int l = i;
			if(flag)
				l = i | 1;
			else
				l = i & -2;
			Config.PutInt("syspref_usertoken_type", l);
			if(flag && !setting.softwareLock.isChecked())
				LockSetting.startSetPassword(setting);
		}
		// With both switches off, the password is cancelled whichever switch changed.
		if(!setting.softwareLock.isChecked() && !setting.shelfGroupLock.isChecked())
			setting.cancelPassword();

	}
}
