/*
 * Receives the four events TransferManager.notifyListeners dispatches, one method per event code.
 */
package com.fenneLin.download2;

public interface TaskListener {
	public void onDownloadUpdate(TransferTask task);
	public void onUploadUpdate(TransferTask task);
	public void onComplete(TransferTask task);
	public void onFail(TransferTask task);
}
