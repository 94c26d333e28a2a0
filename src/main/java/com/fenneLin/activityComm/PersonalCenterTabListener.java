/*
 * Reads the Integer stored under "index" in the clicked menu item's map and passes it to the
 * personal center's menu handler; the map must hold an Integer under that key.
 */
package com.fenneLin.activityComm;

import java.util.Map;

import com.fenneLin.views.ItemClickListener;

final class PersonalCenterTabListener implements ItemClickListener {
	
	final PersonalCenterActivity owner;


	PersonalCenterTabListener(PersonalCenterActivity personalCenterActivity) {
		owner = personalCenterActivity;
	}

	@Override
	public void onResult(Map<String, Object> item) {
		int index = ((Integer)item.get("index")).intValue();
		owner.onMenuItemSelected(index);
	}
}
