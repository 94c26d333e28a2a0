/*
 * Starts a batch download when the user picks a size in the chapter picker dialog. It closes the
 * dialog, maps the tapped view to a chapter count, then hands book info, the shared handler and
 * the chapter list to the downloader chosen by owner.mode, starting from owner.startIndex.
 */
package com.fenneLin.pagination;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.http.BatchDownloader2;

import java.util.List;

final class ChapterPickerClickListener implements View.OnClickListener {
	final BatchDownloadManager owner;
	private final AnimatedDialog dialog;
	
	ChapterPickerClickListener(BatchDownloadManager borrowerobject, AnimatedDialog animateddialog) {
		owner = borrowerobject;
		dialog = animateddialog;
	}

	@Override
	public final void onClick(View view) {
        dialog.dismiss();
        // one_minute gives 20 and three_minute 100; any other view, five_minute included, passes
        // -1 to start.
        int chapters = -1;
        int vId = view.getId();
        if(vId == R.id.one_minute)
            chapters = 20;
        else
        if(vId == R.id.three_minute)
            chapters = 100;
        if(owner.mode == 1) {
        	// Mode 1 takes book id, chapter total and path from the pagination BatchDownloader;
        	// the other mode takes them from BookContentCache.
        	BatchDownloader2.getInstance().setBookInfo(com.fenneLin.pagination.BatchDownloader.getInstance().bookId, com.fenneLin.pagination.BatchDownloader.getInstance().totalChapters, com.fenneLin.pagination.BatchDownloader.getInstance().getBookPath());
        	BatchDownloader2.getInstance().setUiHandler(owner.handler);
        	List<MBookContent> list = com.fenneLin.pagination.BatchDownloader.getInstance().loadChapters();
        	BatchDownloader2.getInstance().start(list, chapters, owner.startIndex);
        }else {
        	BatchDownloader.getInstance().init(BookContentCache.getInstance().bookId, BookContentCache.getInstance().getSourceType(), BookContentCache.getInstance().totalChapters, BookContentCache.getInstance().getCacheDir()); 
        	BatchDownloader.getInstance().setListener(owner.handler);
        	List<MBookContent> list = BookContentCache.getInstance().loadChapters();
        	BatchDownloader.getInstance().start(list, chapters, owner.startIndex);
		}
    }
}
