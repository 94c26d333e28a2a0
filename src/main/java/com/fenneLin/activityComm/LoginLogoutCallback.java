/*
 * Two-button dialog callback: button 0 opens the user detail screen, and any other index calls
 * logout(true, false) on the FileSynHelper singleton.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

/*
*ButtonClickListener
*点击注销登录
 */
final class LoginLogoutCallback implements ButtonClickListener {
	LoginLogoutCallback(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onSelected(int sel) {
		if (sel == 0) {
			Intent intent = new Intent(reader,Activity_UserDetail.class);
			reader.startActivity(intent);
		}else {
			FileSynHelper.getInstance().logout(true, false);
		}
	}
	final TextReader reader;
}
