/*
 * Starts a batch chapter download when the offset dialog's button is pressed, using the chapter
 * count chosen on the seek bar.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;

final class ContentsOffsetCallback implements ButtonClickListener {
	final YdxOnline_BookContentsManager manager;
	private final SeekBar offsetBar;
	ContentsOffsetCallback(final YdxOnline_BookContentsManager manager, final SeekBar offsetBar) {
		this.manager = manager;
		this.offsetBar = offsetBar;
	}
	@Override
	public final void onSelected(final int index) {
		// The bar's progress is shifted by 5, as in the label, so progress 0 means 5 chapters.
		// Progress 196 gives 201, which becomes -1.
		int offset = offsetBar.getProgress()+5;
		// the last step of the bar stands for all chapters
		if(offset==201)
			offset = -1;
		// init runs before setListener and start, giving the downloader the cached book's id,
		// source, chapter total and cache directory. Progress then goes to the manager's
		// contentsHandler, and the download begins at currentChapterIndex.
		BatchDownloader.getInstance().init(BookContentCache.getInstance().bookId, BookContentCache.getInstance().getSourceType(), BookContentCache.getInstance().totalChapters, BookContentCache.getInstance().getCacheDir());
		BatchDownloader.getInstance().setListener(manager.contentsHandler);
		BatchDownloader.getInstance().start(manager.contentList, offset, manager.currentChapterIndex);
	}	
}
