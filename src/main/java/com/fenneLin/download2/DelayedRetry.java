package com.fenneLin.download2;

import com.fenneLin.activityComm.DownloadRecord;
import com.fenneLin.http.HttpManager;

/** Single-shot delayed HTTP submit, posted after the 0.8s enqueue delay. */
final class DelayedRetry implements Runnable {
	private final DownloadRecord task;

	DelayedRetry(DownloadRecord task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// Reads the record's request when this runs, so it submits whichever request the record
		// holds at that moment.
		HttpManager.getInstance().submitDownload(task.request);
	}
}
