/*
 * Battery broadcast receiver that turns the reported level into a whole percentage and hands it to
 * the book view's setBookColor.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/*
*BroadcastReceiver
*接收电池电量广播
 */
final class BatteryReceiver extends BroadcastReceiver {
	BatteryReceiver(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onReceive(Context arg0, Intent arg1) {
		int level = arg1.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = arg1.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division truncates, so level 2 of scale 3 gives 66.
		reader.bookView.setBookColor(level*100/scale);
	}
	
	final TextReader reader;
}
