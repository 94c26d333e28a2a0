package com.fenneLin.misc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;

import java.io.File;

/**
 * Downloads a book's preview copy and opens it in the reader in trial mode; the reader then asks
 * for the pending book to take it onto the shelf.
 */
public final class BookPreviewLoader implements HttpCallback {
	private static BookPreviewLoader instance;
	/**
	 * This is the book being downloaded now. A newer loadPreview replaces it, and a completion for
	 * any other book is dropped.
	 */
	private BookPreviewInfo loading;
	private BookPreviewInfo pendingBook;
	private Activity activity;
	private int groupId;

	public static synchronized BookPreviewLoader getInstance() {
		if (instance == null)
			instance = new BookPreviewLoader();
		return instance;
	}

	/** The book last opened for preview. */
	public BookPreviewInfo getPendingBook() {
		return pendingBook;
	}

	/** groupId is the shelf the book goes to if the reader takes it. */
	public void loadPreview(Activity activity, BookPreviewInfo info, int groupId) {
		this.activity = activity;
		this.groupId = groupId;
		loading = info;
		Toast.makeText(activity, "正在加载预览...", Toast.LENGTH_SHORT).show();
		// info goes as extra so onComplete can tell which load finished.
		HttpRequest request = new HttpRequest(0, info.url, HttpMethod.METHOD_GET, this, info);
		request.setSaveFileName(info.localPath);
		HttpManager.getInstance().submitDownload(request);
	}

	@Override
	public void onComplete(int reqType, int retCode, Object retObj, Object extra) {
		BookPreviewInfo info = (BookPreviewInfo) extra;
		if (info != loading)
			return;
		// This is cleared first so a repeated completion for the same book is ignored.
		loading = null;
		File file = new File(info.localPath);
		// 206, a partial response, counts as success too.
		if ((retCode != 200 && retCode != 206) || !file.exists()) {
			Toast.makeText(activity, "预览加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// A source size of 0 or less falls back to the file on disk. For example, size 0 with
		// 51200 bytes downloaded gives 51200.
		info.totalLength = info.size > 0 ? info.size : file.length();
		info.path = info.title;
		info.tempFile = info.localPath;
		// This is set before the reader opens, because the reader asks for it.
		pendingBook = info;
		Bundle bundle = new Bundle();
		bundle.putString("filename", info.localPath);
		bundle.putBoolean("tryread", true);
		bundle.putInt("groupid", groupId);
		TextReader.openReader(bundle);
	}

	@Override
	public void onUpdate(int reqType, int dlReaded, int dlTotal, Object extra) {
	}
}
