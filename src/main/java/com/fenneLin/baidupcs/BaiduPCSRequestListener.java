package com.fenneLin.baidupcs;

/**
 * Hears what BaiduPCS reports: each finished request, transfer progress, the size of a folder
 * sync, and a segment upload that gave up.
 */
public interface BaiduPCSRequestListener {
	/**
	 * Every request's outcome, success or failure, ends up here.
	 */
	void onResponseReceived(BaiduPCSResponse response);

	void onUpdateProgress(int requestId, long current, long total);

	void onReceiveSynDir(long totalSize);

	/**
	 * The request id finds the task whose upload stopped.
	 */
	void onUploadError(SegmentFileUploadTask task, int requestId);
}
