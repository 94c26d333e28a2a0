/*
 * Opens the reader's book off the UI thread and restores its saved reading place. onPreExecute
 * shows the loading view and clears mRequestDiffering. doInBackground runs openBook, which picks a
 * loader by readMode (0, 2, 3 or 4), reads the saved record with Config.GetLastReadInfo and seeks
 * the reader there. onPostExecute hides the loading view, finishes the activity with a toast when
 * the open failed or a mode-2 text is empty, and otherwise refreshes the reader's buttons and
 * colours; mRequestDiffering carries failure from the background step to the UI step.
 */
package com.fenneLin.activityComm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.PathUtils;

final class OpenBookTask extends AsyncTask {
	final TextReader reader;
	
	OpenBookTask(TextReader reader)
	{
		this.reader = reader;
	}

	/**
	 * Returns the DownloadState that was applied, or null when nothing was restored;
	 * mRequestDiffering is set only on a mode-3 open failure or an exception, so other null
	 * results do not close the reader.
	 */
	private DownloadState openBook() {
		DownloadState downloadstate = null;
		// Locking the static handler serializes this open with any other code that locks the same
		// object.
		synchronized( TextReader.handler ) {
			if( reader.isLoading )
				return null;
			reader.bookView.resetSeekState();
			try {
				switch ( reader.readMode )
				{
				case 0:
					// A nonzero loader status means the singleton is already open, so open is
					// called only when status is 0, and a return of 0 counts as success.
					boolean bOpen = ContentsLoader.getInstance().status != 0;
					if (!bOpen) {
						bOpen = ContentsLoader.getInstance().open(reader.bookFilePath) == 0;
					}
					if (bOpen) {
						// Status 1 restores the saved place at once; status 2 instead posts
						// message 1 with the path, id and sync flag after 200 ms and returns null.
						if (ContentsLoader.getInstance().status == 1) {
							String bkName = ContentsLoader.getInstance().getTitle();
							if( bkName != null && bkName.length() > 0 )
								reader.bookTitle = bkName;
							downloadstate = new DownloadState();
							Config.GetLastReadInfo( reader.bookId, downloadstate );
							reader.convertMode = reader.mRetryCount = downloadstate.position;
							reader.fullScreenFlag = reader.currentFlag = downloadstate.finished;
							reader.bookView.setLineBreakFix(reader.fullScreenFlag);
							reader.bookView.setProgressPercent( downloadstate.progress );
							// Mode 0 seeks with offset 0 rather than the saved errorCode the other
							// modes use.
							reader.seekToPosition(downloadstate.status, 0, new boolean[0]);
							reader.bookView.advancePageState();
						} else if( ContentsLoader.getInstance().status == 2 ) {
							Bundle bd = new Bundle();
							bd.putString("default_intent_key", reader.bookFilePath);
							bd.putLong("default_intent_key2", reader.bookId);
							bd.putBoolean("hasSyn", reader.hasSync);
							Message mg = TextReader.handler.obtainMessage(1, bd);
							TextReader.handler.sendMessageDelayed(mg, 200);
						}
					}
					break;
				case 2:
					downloadstate = new DownloadState();
					Config.GetLastReadInfo( reader.bookId, downloadstate );
					// A saved order of -1 keeps the current forceEncode; any other value sets the
					// encoding before the file opens.
					if( downloadstate.order != -1 )
						reader.forceEncode = downloadstate.order;
					TxtPager.getInstance().setPendingEncoding( reader.forceEncode );
					if( TxtPager.getInstance().open( reader.bookFilePath, downloadstate.lastAccess ) ) {
						// An empty file returns null without the failure flag; onPostExecute
						// checks the length again to report it.
						if( TxtPager.getInstance().getContentLength() <= 0 )
						{
							return null;
						}
						// The record is read again after the open; the first read only supplied
						// the encoding and lastAccess.
						downloadstate = new DownloadState();
						Config.GetLastReadInfo( reader.bookId, downloadstate );
						reader.convertMode = reader.mRetryCount = downloadstate.position;
						// A saved mode 2 is reset to 0 for a BIG5 file, and mode 1 for a GB2312
						// file, in both cases only when getEncodingType returns 0.
						if (reader.convertMode == 2 && TxtPager.getInstance().getEncodingType() == 0 && TxtPager.getInstance().getCharset().equalsIgnoreCase("BIG5"))
						{
							reader.convertMode = reader.mRetryCount = 0;
						}
						else if (reader.convertMode == 1 && TxtPager.getInstance().getEncodingType() == 0 && TxtPager.getInstance().getCharset().equalsIgnoreCase("GB2312"))
						{
							reader.convertMode = reader.mRetryCount = 0;
						}
						reader.bomType = TxtPager.getInstance().getEncodingType();
						reader.fullScreenFlag = reader.currentFlag = downloadstate.finished;
						reader.bookView.setLineBreakFix(reader.fullScreenFlag);
						reader.bookView.setProgressPercent( downloadstate.progress );
						TxtPager.getInstance().setChapterMode(downloadstate.size);
						reader.seekToPosition(downloadstate.status, downloadstate.errorCode, new boolean[0]);
						reader.bookView.advancePageState();
					}
					break;
				case 3:
					// a book that does not open ends as a failed open does
					if( !BitmapLoader.getInstance().open( reader.bookFilePath, reader.bookAuthor ) ) {
						reader.mRequestDiffering = true;
						return null;
					}
					String bkName = BitmapLoader.getInstance().getBookName();
					if( bkName != null && bkName.length() > 0 )
						reader.bookTitle = bkName;
					reader.bookView.resetSeekState();
					downloadstate = new DownloadState();
					Config.GetLastReadInfo( reader.bookId, downloadstate );
					reader.convertMode = reader.mRetryCount = downloadstate.position;
					reader.fullScreenFlag = reader.currentFlag = downloadstate.finished;
					reader.bookView.setLineBreakFix(reader.fullScreenFlag);
					reader.bookView.setProgressPercent( downloadstate.progress );
					reader.seekToPosition(downloadstate.status, downloadstate.errorCode, new boolean[0]);
					reader.bookView.advancePageState();
					break;
				case 4:
					// onlineType 1 uses BatchDownloader, any other value BookContentCache; either
					// gets the reader as context and its uiHandler before any seek.
					if (reader.onlineType == 1)
					{
						BatchDownloader.getInstance().open( reader.bookFilePath, (int) reader.bookInfo.bookId, reader.bookInfo.chapterCount );
						BatchDownloader.getInstance().setContext(reader);
						BatchDownloader.getInstance().setHandler(reader.uiHandler);
					}
					else
					{
						BookContentCache.getInstance().open( reader.bookFilePath, reader.bookInfo.origin, reader.bookInfo.bookId, reader.bookInfo.chapterCount, reader.cacheValid );
						BookContentCache.getInstance().setContext( reader );
						BookContentCache.getInstance().setHandler( reader.uiHandler );
					}
					if( reader.isTrial ) {
						// A trial book's file base name must parse as an integer, e.g. "12" seeks
						// to position 12; a non-numeric name throws, and the catch marks the open
						// failed.
						final int iOffset = Integer.parseInt(new PathUtils( reader.bookFilePath ).getBaseName());
						reader.seekToPosition(iOffset , 0, new boolean[0]);
						reader.bookView.advancePageState();
					} else {
						downloadstate = new DownloadState();
						Config.GetLastReadInfo( reader.bookId, downloadstate );
						// The progress shown here comes from the saved progress.
						reader.bookView.setProgressPercent( downloadstate.progress );
						reader.convertMode = reader.mRetryCount = downloadstate.position;
						reader.fullScreenFlag = reader.currentFlag = downloadstate.finished;
						reader.bookView.setLineBreakFix(reader.fullScreenFlag);
						// Only this mode stores the saved status as currentBookIndex before
						// seeking.
						reader.currentBookIndex = downloadstate.status;
						DebugLog.logWithCaller("+++++open iCurCharpterIndex = " + reader.currentBookIndex);
						reader.seekToPosition(downloadstate.status, downloadstate.errorCode, new boolean[0]);
						reader.bookView.advancePageState();
					}
					break;
				}
			} catch (Exception e) {
				// Any exception in any mode marks the open failed and drops a partly filled state.
				reader.mRequestDiffering = true;
				downloadstate = null;
			}
			return downloadstate;
		}
     }

	@Override
	protected final Object doInBackground(Object... params) {
		return openBook();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// result is the DownloadState from openBook or null; the cast accepts null.
		DownloadState downloadstate = (DownloadState )result;
		reader.pageTurned = true;
		reader.loadingView.clearAnimation();
		reader.loadingView.setVisibility(View.GONE);
		// A pending download gets one more advancePageState now that loading has ended.
		if( reader.downloadPending )
			reader.bookView.advancePageState();
		super.onPostExecute(downloadstate);
		if( reader.mRequestDiffering ) {
			Toast.makeText(reader, "文件格式不支持！", Toast.LENGTH_SHORT).show();
			reader.finish();
		} else if (reader.readMode == 2) {
			// Only a non-empty mode-2 file starts the background task.
			if( TxtPager.getInstance().getContentLength() <= 0 )
			{
				DebugLog.logWithCaller("Emtty File");
				Toast.makeText(reader, "该书籍没有任何内容~", Toast.LENGTH_SHORT).show();
				reader.finish();
			}
			else
			{
				reader.startBackgroundTask();
			}
		}
		// saveReadingProgress below runs even when the reader is closing.
		if( !reader.isClosing ) {
			reader.refreshMenuVisibility();
			reader.showAddToShelfButton();
			reader.applyThemeColors();
			reader.updateShelfButtonColors();
		}
		// as after openBook: the page's controller (its menu and insert pages) is set up for the book
		reader.saveReadingProgress();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The loading view takes the page's cached bitmap as its background before it is brought
		// to the front.
		reader.loadingView.applyReaderBackground(reader.bookView.getCacheBitmap());
		reader.loadingView.bringToFront();
		// With hasOpenRect the loading view fades in over 500 ms; otherwise it just appears.
		if( reader.hasOpenRect ) {
			AlphaAnimation animation = new AlphaAnimation( 0, 1 );
			animation.setDuration(500);
			reader.loadingView.setVisibility(View.VISIBLE);
			reader.loadingView.startAnimation(animation);
		} else
		 reader.loadingView.setVisibility(View.VISIBLE);
		// Cleared before each run so a failure from an earlier open does not carry over.
		reader.mRequestDiffering = false;
	}
}
