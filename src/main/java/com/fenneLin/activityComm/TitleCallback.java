/*
 * Receives the title that PushMessageFragment reports for the list it has loaded.
 */
package com.fenneLin.activityComm;

public interface TitleCallback {
	void onValueChanged(String newTitle);
}
