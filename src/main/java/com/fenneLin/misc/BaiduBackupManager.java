package com.fenneLin.misc;

import android.content.Context;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.entity.Book;

import java.io.File;
import java.util.List;

/**
 * Keeps the settings backup (the archive SystemSetting makes) in the cloud: uploads it, and
 * downloads it again for a restore, as cloud sync tasks.
 */
public final class BaiduBackupManager implements FileSynHelper.FileSynDelegate {
	/** Where the backup lies in the cloud. */
	public static final String REMOTE_PATH = "/apps/ibook/backup/config.zip";

	private static BaiduBackupManager instance;
	/**
	 * The callback is cleared after one result, so each downloadBackup needs setCallback again.
	 */
	private BackupCallback callback;

	public static synchronized BaiduBackupManager getInstance() {
		if (instance == null)
			instance = new BaiduBackupManager();
		return instance;
	}

	/** Signs in to the cloud first. */
	public void requestLogin(Context context, boolean upload) {
		Toast.makeText(context, "请先登录百度云", Toast.LENGTH_SHORT).show();
		// Nothing resumes the upload or download after sign-in; the caller must start it again.
		FileSynHelper.getInstance().login(context, "baidu");
	}

	public void setCallback(BackupCallback callback) {
		this.callback = callback;
	}

	public void uploadBackup(Context context, String zipFile) {
		// When not signed in, only the sign-in starts and the callback hears nothing.
		if (!FileSynHelper.getInstance().isLogin(context)) {
			requestLogin(context, true);
			return;
		}
		// The delegate is added before the task starts so its end cannot be missed; finish removes
		// it.
		FileSynHelper.getInstance().addDelegate(this);
		FileSynHelper.getInstance().uploadBooks(true, backupBook(zipFile));
	}

	/** Downloads the cloud backup to localPath; the callback hears 1 once it is there. */
	public void downloadBackup(Context context, String localPath) {
		FileSynHelper.getInstance().addDelegate(this);
		// The old local file is removed first, so a file at localPath afterwards is the downloaded
		// one. backupBook then records filesize 0.
		new File(localPath).delete();
		if (!FileSynHelper.getInstance().download(new BookSynTask(BookSynTask.DOWNLOAD_BOOK_TASK, backupBook(localPath))))
			finish(null, false);
	}

	private static Book backupBook(String localPath) {
		Book book = new Book();
		book.localFullPath = localPath;
		book.remoteFullPath = REMOTE_PATH;
		book.name = "config";
		book.filesize = new File(localPath).length();
		return book;
	}

	private void finish(BookSynTask task, boolean success) {
		FileSynHelper.getInstance().removeDelegate(this);
		// A null task, meaning a refused download, counts as a download.
		boolean upload = task != null && task.type == BookSynTask.UPLOAD_BOOK_TASK;
		if (upload)
			Toast.makeText(MyApplication.getInstance(), success ? "数据已备份到百度云" : "数据备份失败", Toast.LENGTH_SHORT).show();
		else if (!success)
			Toast.makeText(MyApplication.getInstance(), "云端没有可恢复的备份", Toast.LENGTH_SHORT).show();
		if (!upload && callback != null) {
			callback.onResult(success ? 1 : 0);
			callback = null;
		}
	}

	private static boolean isBackup(BookSynTask task) {
		// Delegates hear every sync task; only those for REMOTE_PATH belong to this backup.
		return REMOTE_PATH.equals(task.book.remoteFullPath);
	}

	@Override
	public void onSynFilish(BookSynTask task) {
		if (isBackup(task))
			finish(task, true);
	}

	@Override
	public void onSynFail(BookSynTask task) {
		if (isBackup(task))
			finish(task, false);
	}

	/**
	 * The remaining delegate events are not the backup's concern.
	 */
	@Override
	public void onGetYunBooksFinish(boolean success) {
	}

	@Override
	public void onGetUserStorageInfo(long total, long used) {
	}

	@Override
	public void onMakeDirFinish(boolean success, Object result) {
	}

	@Override
	public void onDeleteFinish() {
	}

	@Override
	public void onGetFileInfoFinish(String path, List<PCSFile> files) {
	}

	@Override
	public void onSearchFilesFinish(boolean success, List<BookSynTask> books) {
	}

	@Override
	public void onUpdateProgress(BookSynTask task) {
	}

	@Override
	public void onCancel() {
	}
}
