/*
 * When a button of the batch download dialog is pressed, this turns the seek bar position into a
 * chapter count and starts the second batch downloader from the manager's current chapter. It
 * first copies the book id, chapter total and path from the first downloader, and sends progress
 * to the manager's handler.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.http.BatchDownloader2;

final class BatchDownloadConfirmListener implements com.fenneLin.dialog.ButtonClickListener
	{
		final Online_BookContentsManager manager;
		private final SeekBar progressBar;
		BatchDownloadConfirmListener(Online_BookContentsManager onlinebookcontentsmanager, SeekBar seekbar)
			{
				manager = onlinebookcontentsmanager;
				progressBar = seekbar;
			}

		@Override
		public final void onSelected(int i)
			{
				// The bar is offset by 5, so position 0 asks for 5 chapters; position 196 gives
				// 201, which is replaced by -1 before being passed on as the count.
				int j = progressBar.getProgress() + 5;
				if (j == 201)
					j = -1;
				// The book info and the handler must be set before start is called.
				BatchDownloader2.getInstance().setBookInfo(BatchDownloader.getInstance().bookId, BatchDownloader.getInstance().totalChapters, BatchDownloader.getInstance().getBookPath());
				BatchDownloader2.getInstance().setUiHandler(manager.dataHandler);
				BatchDownloader2.getInstance().start(manager.chapters, j, manager.curIndex);
			}
	}
