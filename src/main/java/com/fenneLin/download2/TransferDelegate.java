/*
 * Turns callbacks from the cloud sync helper, book-share publishing, bookstore downloads and HTTP
 * requests into TransferManager listener events. Each callback finds its TransferTask, either by
 * request id through findTask or by scanning manager.tasks for the same record object. It then
 * reports progress, or on success removes the task, which also rewrites the saved list, before
 * announcing completion. Failures announce the event but leave the task in the lists, so it stays
 * saved.
 */
package com.fenneLin.download2;

import com.fenneLin.activityComm.DownloadRecord;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.FileSynDelegate;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareMeta.MbookBarTaskItem;
import com.fenneLin.bookshare.BookSharePublishManager.TopicPublish;
import com.fenneLin.bookstore.DownloadListener;
import com.fenneLin.http.HttpCallback;

import java.util.List;

public final class TransferDelegate implements FileSynDelegate, TopicPublish, DownloadListener, HttpCallback {
	/**
	 * Owning manager; every lookup, removal and notification goes through it.
	 */
	final TransferManager manager;
	public TransferDelegate(TransferManager transferManager) {
		manager = transferManager;
	}
	@Override
	public final void onProgress(int requestId) {
		TransferTask transferTask = manager.findTask(requestId, TransferManager.DOWNLOAD_BOOK_SHELF_TASK);
		if (transferTask != null) {
			manager.notifyListeners(TransferManager.DOWNLOAD_UPDATE, transferTask);
		}
	}
	/**
	 * 200 and 206 (partial content, as for a resumed ranged request) count as success; anything
	 * else is reported as a failure without removing the task.
	 */
	@Override
	public final void onFinish(int requestId, int statusCode) {
		TransferTask transferTask = manager.findTask(requestId, TransferManager.DOWNLOAD_BOOK_SHELF_TASK);
		if (statusCode == 200 || statusCode == 206) {
			if (transferTask != null) {
				manager.removeTask2(transferTask);
				manager.notifyListeners(TransferManager.TASK_COMPLETE, transferTask);
			}
		} else {
			if (transferTask != null) {
				manager.notifyListeners(TransferManager.TASK_FAIL, transferTask);
			}
		}
	}
	/**
	 * No-op: a cancellation produces no listener event.
	 */
	@Override
	public final void onCancel() {
	}
	/**
	 * Handles resource downloads; on success the temp file is committed, the task removed and the
	 * resource installed before listeners hear of completion.
	 */
	@Override
	public final void onComplete(int requestId, int statusCode, Object result, Object extra) {
		TransferTask transferTask = manager.findTask(requestId, TransferManager.DOWNLOAD_RES_TASK);
		if (statusCode != 200 && statusCode != 206) {
			// 416: the requested range lies beyond the file, which may already be complete
			if (statusCode == 416) {
				if (transferTask != null) {
					DownloadRecord resourceTask = (DownloadRecord) transferTask.task;
					// A 416 still counts as success when the record says every byte is present,
					// e.g. 5,000 of 5,000; with 4,000 of 5,000 the record is marked and reported
					// as failed.
					if (resourceTask.downloadedSize == resourceTask.totalSize) {
						DownloadTasks.commitTempFile((DownloadRecord) transferTask.task);
						manager.removeTask2(transferTask);
						DownloadTasks.installResource((DownloadRecord) transferTask.task);
						manager.notifyListeners(TransferManager.TASK_COMPLETE, transferTask);
					} else {
						DownloadTasks.markCompleted(resourceTask);
						manager.notifyListeners(TransferManager.TASK_FAIL, transferTask);
					}
				}
			} else if (transferTask != null) {
				DownloadTasks.markCompleted((DownloadRecord) transferTask.task);
				manager.notifyListeners(TransferManager.TASK_FAIL, transferTask);
			}
		} else {
			if (transferTask != null) {
				DownloadTasks.commitTempFile((DownloadRecord) transferTask.task);
				manager.removeTask2(transferTask);
				DownloadTasks.installResource((DownloadRecord) transferTask.task);
				manager.notifyListeners(TransferManager.TASK_COMPLETE, transferTask);
			}
		}
	}
	/**
	 * Matches circulate tasks by reference identity with the publishing item, not by equals.
	 */
	@Override
	public final void onComplete(MbookBarTaskItem item) {
		for (int i = 0; i < manager.tasks.size(); i++) {
			TransferTask transferTask = manager.tasks.get(i);
			if (TransferManager.DOWNLOAD_CIRCULATE_TASK == transferTask.taskType) {
				if ((MbookBarTaskItem) transferTask.task == item) {
					manager.removeTask2(transferTask);
					manager.notifyListeners(TransferManager.TASK_COMPLETE, transferTask);
				}
			}
		}
	}
	@Override
	public final void onDeleteFinish() {
	}
	/**
	 * Only notifies; the circulate task stays in the lists.
	 */
	@Override
	public final void onFailed(MbookBarTaskItem item) {
		for (int i = 0; i < manager.tasks.size(); i++) {
			TransferTask transferTask = manager.tasks.get(i);
			if (TransferManager.DOWNLOAD_CIRCULATE_TASK == transferTask.taskType) {
				if ((MbookBarTaskItem) transferTask.task == item) {
					manager.notifyListeners(TransferManager.TASK_FAIL, transferTask);
				}
			}
		}
	}
	@Override
	public final void onGetFileInfoFinish(String path, List<PCSFile> files) {
	}
	@Override
	public final void onGetUserStorageInfo(long quota, long used) {
	}
	@Override
	public final void onGetYunBooksFinish(boolean success) {
	}
	@Override
	public final void onMakeDirFinish(boolean success, Object tag) {
	}
	/**
	 * Publishing progress for circulate tasks is reported as an upload update.
	 */
	@Override
	public final void onProgressUpdate(MbookBarTaskItem item) {
		for (int i = 0; i < manager.tasks.size(); i++) {
			TransferTask transferTask = manager.tasks.get(i);
			if (TransferManager.DOWNLOAD_CIRCULATE_TASK == transferTask.taskType) {
				if ((MbookBarTaskItem) transferTask.task == item) {
					manager.notifyListeners(TransferManager.UPLOAD_UPDATE, transferTask);
				}
			}
		}
	}
	@Override
	public final void onSearchFilesFinish(boolean success, List<BookSynTask> results) {
	}
	/**
	 * Sync failure notifies but keeps the book task saved in the lists.
	 */
	@Override
	public final void onSynFail(BookSynTask synTask) {
		for (int i = 0; i < manager.tasks.size(); i++) {
			TransferTask transferTask = manager.tasks.get(i);
			if (TransferManager.DOWNLOAD_BOOK_TASK == transferTask.taskType) {
				if ((BookSynTask) transferTask.task == synTask) {
					manager.notifyListeners(TransferManager.TASK_FAIL, transferTask);
				}
			}
		}
	}
	/**
	 * Completion of a sync removes the matching book task before notifying.
	 */
	@Override
	public final void onSynFilish(BookSynTask synTask) {
		for (int i = 0; i < manager.tasks.size(); i++) {
			TransferTask transferTask = manager.tasks.get(i);
			if (TransferManager.DOWNLOAD_BOOK_TASK == transferTask.taskType) {
				if ((BookSynTask) transferTask.task == synTask) {
					manager.removeTask2(transferTask);
					manager.notifyListeners(TransferManager.TASK_COMPLETE, transferTask);
				}
			}
		}
	}
	/**
	 * Progress for resource downloads; when the callback gives no total, the record's totalSize is
	 * used instead.
	 */
	@Override
	public final void onUpdate(int requestId, int total, int current, Object extra) {
		TransferTask transferTask = manager.findTask(requestId, TransferManager.DOWNLOAD_RES_TASK);
		if (transferTask != null) {
			DownloadRecord resourceTask = (DownloadRecord) transferTask.task;
			if (total <= 0) {
				total = (int) resourceTask.totalSize;
			}
			// report roughly every 5% and once at the end
			if (current - resourceTask.downloadedSize >= total / 20 || current == total) {
				// The step is measured from the record's downloadedSize: with total 1,000,000 the
				// threshold is 50,000, so from 100,000 a callback at 140,000 is dropped and one at
				// 150,000 is stored and announced.
				DownloadTasks.updateProgress(resourceTask, total, current);
				manager.notifyListeners(TransferManager.DOWNLOAD_UPDATE, transferTask);
			}
		}
	}
	/**
	 * Sync tasks share one list type for both directions; the record's own type picks a download
	 * or an upload event.
	 */
	@Override
	public final void onUpdateProgress(BookSynTask synTask) {
		for (int i = 0; i < manager.tasks.size(); i++) {
			TransferTask transferTask = manager.tasks.get(i);
			if (TransferManager.DOWNLOAD_BOOK_TASK == transferTask.taskType) {
				BookSynTask task = (BookSynTask) transferTask.task;
				if (task == synTask) {
					if (BookSynTask.DOWNLOAD_BOOK_TASK == task.type) {
						manager.notifyListeners(TransferManager.DOWNLOAD_UPDATE, transferTask);
					} else {
						manager.notifyListeners(TransferManager.UPLOAD_UPDATE, transferTask);
					}
				}
			}
		}
	}
}
