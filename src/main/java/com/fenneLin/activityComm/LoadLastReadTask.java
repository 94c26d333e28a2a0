/*
 * Reopens the current book off the main thread, then restores the last reading position.
 * onPreExecute shows a loading view tinted to the page background, and doInBackground opens the
 * file through BitmapLoader. onPostExecute hides the loader, then either applies the saved
 * position and progress or reports failure to the reader.
 */
package com.fenneLin.activityComm;

import android.os.AsyncTask;
import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.DownloadState;

final class LoadLastReadTask extends android.os.AsyncTask
{

	@Override
	protected final Object doInBackground(Object... params) {
        // A null path gives false without calling open. The boolean is boxed as the task result
        // that onPostExecute casts back.
        return reader.bookFilePath != null && BitmapLoader.getInstance().open(reader.bookFilePath, reader.bookAuthor);
	}
	
	protected final void onPostExecute(Object result) {
      	super.onPostExecute(result);
       	reader.loadingView.setVisibility(View.GONE);
		if ((Boolean)result) {
			String name = BitmapLoader.getInstance().getCachedTitle();
			if (name != null && name.length() > 0)	reader.bookTitle = name;
			
			reader.bookView.resetSeekState();
			
    		DownloadState state = new DownloadState();
			// Fills state with the saved values for this book id. Its fields are then copied onto
			// the reader before seeking and saving progress.
			Config.GetLastReadInfo(reader.bookId, state);
			reader.convertMode = reader.mRetryCount = state.position;
			reader.fullScreenFlag = reader.currentFlag = state.finished;
			reader.bookView.setLineBreakFix(reader.fullScreenFlag);
			reader.bookView.setProgressPercent(state.progress);
			reader.seekToPosition(state.status, state.errorCode);
			reader.saveReadingProgress();
		} else {
			reader.onTaskFinished(null, false);
		}
	}
	
	final TextReader reader;
	
    LoadLastReadTask(TextReader txtReader) {
    	reader = txtReader;
        
    }
    
	protected final void onPreExecute() {
		super.onPreExecute();
		reader.loadingView.setTheme(reader.bookView.getPageBgColor());
		reader.loadingView.setVisibility(View.VISIBLE);
		reader.loadingView.bringToFront();
	}
}
