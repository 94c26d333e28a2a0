/*
 * Confirm-dialog callback that starts a batch chapter download; only button 0 acts.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;

/*
*ButtonClickListener
*确认后启动批量下载
 */
final class BatchDownloadCallback implements ButtonClickListener {
	BatchDownloadCallback(TextReader reader) {
		this.reader = reader;
	}	
	@Override
	public final void onSelected(int sel) {
		if (sel == 0) {
			// Online type 1 goes through BatchDownloader and other types through BookContentCache.
			// In both branches the pending count from OnlineParams is stored on the singleton
			// before its load call starts.
			if (reader.onlineType == 1) {
				BatchDownloader.getInstance().setBatchCount(OnlineParams.iBatchDownCharpterCountTmp);
				reader.loadBatchChapter(true);
			}else {
				BookContentCache.getInstance().setBatchCount(OnlineParams.iBatchDownCharpterCountTmp);
				reader.loadCacheChapter(true);
			}
		}
	}
	final TextReader reader;
}
