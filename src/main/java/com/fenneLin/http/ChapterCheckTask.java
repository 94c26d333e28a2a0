/*
 * Runnable whose run calls checkNext on the BatchDownloader it was given.
 */
package com.fenneLin.http;

final class ChapterCheckTask implements Runnable {
	final BatchDownloader owner;

	ChapterCheckTask(BatchDownloader downloader) {
		owner = downloader;
	}
	
	@Override
	public final void run() {
		owner.checkNext();
	}
}
