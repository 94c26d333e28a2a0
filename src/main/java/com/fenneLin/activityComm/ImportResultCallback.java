/*
 * Reports the progress and the end of a book import on the book list screen with short toasts, and
 * leaves select mode when the import starts or finishes.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.filebrowser.ScanCallback;

final class ImportResultCallback implements ScanCallback {
	final MyBooksActivity activity;
	
	ImportResultCallback(MyBooksActivity mybooksactivity) {
		activity = mybooksactivity;
	}

	@Override
	public final void onStart() {
		activity.closeSelectMode();
	}

	@Override
	public final void onProgress(int i) {
		// A value of -1 means nothing suitable was found. Any other value is shown as the count
		// imported, so 3 gives "imported (3) books in total".
		if(i != -1)
			Toast.makeText(activity, (new StringBuilder()).append("共导入(").append(i).append(")本书籍").toString(), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "没有合适的书籍", Toast.LENGTH_SHORT).show();
		if(activity.selectMode)
			activity.closeSelectMode();
		// The helper service is stopped once the result has been shown.
		MyApplication.getInstance();
		MyApplication.stopHelperService();
	}

	@Override
	public final void onFileFound(String s) {
		Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onFinish(boolean flag) {
		// false shows a prompt to choose a valid file and keeps select mode open.
		if(flag)
			activity.closeSelectMode();
		else
			Toast.makeText(activity, "请选择有效的文件", Toast.LENGTH_SHORT).show();
	}
}
