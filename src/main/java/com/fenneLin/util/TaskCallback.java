package com.fenneLin.util;

/** The work that a BackgroundTask runs, and where it reports back. */
public interface TaskCallback {

	/** Runs off the UI thread with the params given to the task; its result goes to onTaskFinished. */
	Object doInBackground(Object... params);

	/** On the UI thread, with what the work published through BackgroundTask.publishProgress. */
	void onTaskProgress(Object... values);

	/** On the UI thread, once the work is done or was cancelled. */
	void onTaskFinished(Object result, boolean cancelled);
}
