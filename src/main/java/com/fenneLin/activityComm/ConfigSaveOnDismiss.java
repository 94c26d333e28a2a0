/*
 * Dialog dismiss listener that persists the whole Config through Config.Save each time the dialog
 * closes, however it was closed.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.fenneLin.config.Config;

/*
*OnDismiss
*关闭时保存参数
 */
final class ConfigSaveOnDismiss implements OnDismissListener {
	ConfigSaveOnDismiss(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onDismiss(DialogInterface arg0) {
		Config.Save();
	}
	final TextReader reader;
}
