/*
 * A FileDownloader whose constructor only forwards the file, handler and id. Its static
 * clearUploadCache deletes the "upload" folder under the app's cache directory.
 */
package com.fenneLin.activityComm;

import android.os.Handler;

import com.fenneLin.application.MyApplication;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.FileDownloader;

import java.io.File;
import java.io.IOException;

public final class UploadCacheFile extends FileDownloader {
	public UploadCacheFile(File file, Handler listener, int id)
			throws IOException {
		super(file, listener, id);
	}

	public static void clearUploadCache() {
		String cacheDir = MyApplication.getInstance().getCacheDir()
				.getAbsolutePath() + "/upload/";
		FileUtils.deleteFolder(cacheDir);
	}
}
