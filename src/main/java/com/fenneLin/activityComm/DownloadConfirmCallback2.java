/*
 * Confirmation callback for one file sync task: choice 0 passes the task to the shared
 * FileSynHelper as a one-element array, and the toast announcing the font download appears only
 * when download returns true; other choices do nothing.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;

final class DownloadConfirmCallback2 implements ButtonClickListener
{
	final Activity_BaiduYunSearch search;
	private final FileSynHelper.BookSynTask task;
	DownloadConfirmCallback2(Activity_BaiduYunSearch search,FileSynHelper.BookSynTask task)
	{
		this.search = search;
		this.task = task;
	}
	public final void onSelected(int choice)
	{
		if (choice == 0) {
			if (FileSynHelper.getInstance().download(new FileSynHelper.BookSynTask[]{task}))
				Toast.makeText(MyApplication.getInstance(), "开始下载字体", Toast.LENGTH_SHORT).show();
		}
	}
}
