/*
 * Writes a toggled switch into the reader settings, chosen by which switch fired. The volume-key
 * switch stores 2 when on and 1 when off. The page-edge switch also relayouts an open text reader
 * if one is found on the activity stack.
 */
package com.fenneLin.activityComm;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.views.ChoiceCheckListener;
import com.fenneLin.views.CustomSingleChoice;

final class ReaderSettingSwitchListener implements ChoiceCheckListener {
	
	final ReaderSetting owner;


	ReaderSettingSwitchListener(ReaderSetting readerSetting) {
		owner = readerSetting;
	}

	@Override
	public void onChoiceChecked(CustomSingleChoice choice, boolean isChecked) {
		// A choice matching none of the four switches is ignored.
		if(choice==owner.keepOneLineChoice)
			ReaderSec.iReserveLine = isChecked;
		else if(choice==owner.volumeKeyChoice)
			ReaderSec.iVolumePageAction = isChecked?2:1;
		else if(choice==owner.pageEdgeChoice)
		{
			ReaderSec.iPageEdgeOn = isChecked;
			ActivityStack.getInstance();
			// relayout an open text reader so the page edge setting shows at once
			BaseActivity activity = (BaseActivity) ActivityStack.findActivity(TextReader.class);
			if(activity!=null)
				((TextReader)activity).relayoutPages();
		}
		else if(choice==owner.wireTurnChoice)
			ReaderSec.iPageBywire = isChecked;
	}
}
