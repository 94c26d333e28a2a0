/*
 * Runnable that, when run, calls checkNext on the BatchDownloader passed to its constructor.
 */
package com.fenneLin.http;

final class ChapterCheckDelayTask implements Runnable{

	final BatchDownloader owner;
	ChapterCheckDelayTask(BatchDownloader downloader2) {
		owner = downloader2;
	}

	@Override
	public final void run() {
		owner.checkNext();
	}

}
