/*
 * Starts the ReaderSetting activity from the panel's reader; the settings click listener posts it
 * with a delay after hiding the menu.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class OpenSettingsRunnable implements Runnable {
	final ReadModeClickListener listener;
	OpenSettingsRunnable(ReadModeClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(listener.panel.reader, ReaderSetting.class);
		listener.panel.reader.startActivity(intent);
	}
}
