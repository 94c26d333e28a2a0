/*
 * Lazily created singleton that tracks every transfer task in memory and a persisted subset in
 * lastuploadordownload.json, reading the file on construction and rewriting it after each add or
 * removal. TransferDelegate locates tasks with findTask or by scanning tasks, and events fan out
 * to a static listener set via notifyListeners. Removing tasks cancels their work by task type and
 * can delete files and read records. release cancels everything while keeping files, saves, and
 * drops the instance.
 */
package com.fenneLin.download2;

import com.fenneLin.activityComm.DownloadRecord;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.bookshare.BookShareMeta.MbookBarTaskItem;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class TransferManager {
	private static TransferManager instance;
	/**
	 * Static, so registrations outlive release and any new instance; a listener added twice is
	 * held once.
	 */
	public static HashSet<TaskListener> listeners = new HashSet<TaskListener>();
	/**
	 * Task type codes kept in TransferTask.taskType and the saved JSON; each selects the record
	 * class built on load and the cancel path in cancelTask2.
	 */
	public static final int DOWNLOAD_RES_TASK = 12;
	public static final int DOWNLOAD_BOOK_TASK = 11;
	public static final int DOWNLOAD_BOOK_SHELF_TASK = 10;
	public static final int DOWNLOAD_CIRCULATE_TASK = 13;
	
	/**
	 * Event codes that notifyListeners maps onto the four TaskListener methods.
	 */
	public static final int DOWNLOAD_UPDATE = 1;
	public static final int UPLOAD_UPDATE = 2;
	public static final int TASK_COMPLETE = 3;
	public static final int TASK_FAIL = 4;
	
	/**
	 * Every live task; also the lock for list changes and saving, and package-visible so
	 * TransferDelegate can scan it.
	 */
	List<TransferTask> tasks = new ArrayList<TransferTask>();
	/**
	 * Tasks written to disk; addTask adds only persistent ones, and load puts every unexpired
	 * entry into both lists.
	 */
	private List<TransferTask> persistentTasks = new ArrayList<TransferTask>();
	public TransferDelegate delegate = new TransferDelegate(this);
	
	private TransferManager() {
		load();
	}
	public static TransferManager getInstance() {
		if (instance == null) {
			instance = new TransferManager();
		}
		return instance;
	}
	/**
	 * For shelf items in state 2, takes the first persistent download or sync task whose uniqueId
	 * equals iId and writes its progress: megabytes when the size is unknown (3,145,728 bytes
	 * shows 3.0M), otherwise a truncated percent (999 of 1,000 shows 99%).
	 */
	public final void fillDownloadPercent(List<BookShelfItem> books) {
		for (int i = 0; i < books.size(); i++) {
			BookShelfItem item = books.get(i);
			if (item instanceof BookShelfItem && item.iBookState == 2) {
				for (int j = 0; j < persistentTasks.size(); j++) {
					TransferTask task = persistentTasks.get(j);
					if (task.task instanceof DownloadTask) {
						DownloadTask downloadTask = (DownloadTask) task.task;
						if (downloadTask.uniqueId == item.iId) {
							item.iDownloadPercentStr = downloadTask.totalSize <= 0 ? 
									String.format("%.1fM", (float)downloadTask.downloadedSize/1024/1024) : 
								String.format("%d%%", (int)(downloadTask.downloadedSize*100.0/downloadTask.totalSize));
							break;
						}
					} else if (task.task instanceof BookSynTask) {
						BookSynTask synTask = (BookSynTask) task.task;
						if (synTask.uniqueId == item.iId) {
							item.iDownloadPercentStr = synTask.totalFileSize <= 0 ? 
									String.format("%.1fM", (float)synTask.completeFileSize/1024/1024) : 
								String.format("%d%%", (int)(synTask.completeFileSize*100.0/synTask.totalFileSize));
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Book and resource tasks compare requestId, shelf downloads compare DownloadTask.id;
	 * circulate tasks never match and null records are skipped, so the result is the first match
	 * or null.
	 */
	public final TransferTask findTask(int requestId, int taskType) {
		int i = 0;
		for (; i < tasks.size(); i++) {
			TransferTask candidate = tasks.get(i);
			if (taskType == candidate.taskType) {
				if (candidate.task != null) {
					boolean matches = ((DOWNLOAD_BOOK_TASK == candidate.taskType) ? (requestId == ((BookSynTask) candidate.task).requestId) : 
						((DOWNLOAD_BOOK_SHELF_TASK == candidate.taskType) ? requestId == ((DownloadTask) candidate.task).id : 
							((DOWNLOAD_RES_TASK == candidate.taskType) ? requestId == ((DownloadRecord) candidate.task).requestId : false)));
					if (matches) {
						return candidate;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Calls the method for the code on each registered listener; codes other than the four event
	 * constants are ignored.
	 */
	public static void notifyListeners(int code, TransferTask task) {
		Iterator<TaskListener> iterator = (listeners.iterator());
		while (iterator.hasNext()) {
			TaskListener listener = iterator.next();
			if (DOWNLOAD_UPDATE == code) {
				listener.onDownloadUpdate(task);
			} else if (UPLOAD_UPDATE == code) {
				listener.onUploadUpdate(task);
			} else if (TASK_COMPLETE == code) {
				listener.onComplete(task);
			} else if (TASK_FAIL == code) {
				listener.onFail(task);
			}
		}
	}
	/**
	 * Stops the work behind a task according to its type, passing deleteFiles on; a shelf
	 * download's request is cancelled only if present and not already cancelled, and circulate
	 * tasks are removed from publishing regardless of the flag.
	 */
	private static void cancelTask2(TransferTask transferTask, boolean deleteFiles) {
		if (transferTask != null) {
			if (DOWNLOAD_BOOK_TASK == transferTask.taskType) {
				BookSynTask synTask = (BookSynTask) (transferTask.task);
				FileSynHelper.getInstance().cancelTask(synTask, deleteFiles);
			} else {
				if (DOWNLOAD_BOOK_SHELF_TASK == transferTask.taskType) {
					DownloadTask downloadTask = (DownloadTask) (transferTask.task);
					if (downloadTask.request != null && !downloadTask.request.isCancelled()) {
						downloadTask.request.cancel();
					}
					BookDownloadManager.cleanupTask(downloadTask, deleteFiles);
				} else if (DOWNLOAD_RES_TASK == transferTask.taskType) {
					DownloadRecord resourceTask = (DownloadRecord) (transferTask.task);
					DownloadTasks.cancelDownload(resourceTask, deleteFiles);
				} else if (DOWNLOAD_CIRCULATE_TASK == transferTask.taskType) {
					MbookBarTaskItem barTaskItem = (MbookBarTaskItem) (transferTask.task);
					BookSharePublishManager.getInstance().removeTask(barTaskItem);
				}
			}
		}
	}
	/**
	 * Cancels every task while keeping its files, saves the persisted list, and clears the
	 * instance so the next getInstance builds and loads a new one.
	 */
	public static void release() {
		if (instance != null) {
			TransferManager transferManager = instance;
			Iterator<TransferTask> iterator = transferManager.tasks.iterator();
			while(iterator.hasNext()) {
				TransferTask task = iterator.next();
				cancelTask2(task, false);
			}
			transferManager.save();
			instance = null;
		}
	}
	/**
	 * Removes the tasks from both lists under the lock and saves before cancelling them with file
	 * deletion and deleting their read records.
	 */
	public final void removeTasks(List<TransferTask> removed) {
		if (removed != null) {
			synchronized (tasks) {
				tasks.removeAll(removed);
				persistentTasks.removeAll(removed);
			}
			this.save();
			Iterator<TransferTask> iterator = removed.iterator();
			while (iterator.hasNext()) {
				TransferTask task = iterator.next();
				cancelTask2(task, true);
			}
			deleteReadRecords(removed);
		}
	}
	public static void addListener(TaskListener listener) {
		listeners.add(listener);
	}
	public static void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}
	public static int getPersistentTaskCount() {
		return instance == null ? 0 : instance.persistentTasks.size();
	}
	/**
	 * Builds shelf items only for shelf downloads and sync tasks with a positive uniqueId; sync
	 * items take the book's local path and online type 0. With none built, nothing is deleted and
	 * the helper service is not stopped.
	 */
	private static void deleteReadRecords(List<TransferTask> removed) {
		List<BookShelfItem> list = new ArrayList<BookShelfItem>();
		for (int i = 0; i < removed.size(); i++) {
			TransferTask transferTask = removed.get(i);
			BookShelfItem record;
			if (transferTask.task instanceof DownloadTask) {
				DownloadTask task = (DownloadTask) transferTask.task;
				if (task.uniqueId > 0) {
					record = new BookShelfItem();
					record.iId = task.uniqueId;
					record.iFileFullName = task.filePath;
					record.iOnlineType = task.bookstoreId;
					
					list.add(record);
				}
			} else if (transferTask.task instanceof BookSynTask) {
				BookSynTask task2 = (BookSynTask) transferTask.task;
				if (task2.uniqueId > 0) {
					record = new BookShelfItem();
					record.iId = task2.uniqueId;
					record.iFileFullName = task2.book.getLocalFullPath();
					record.iOnlineType = 0;
					list.add(record);
				}
			}
		}
		if (list.size() > 0) {
			Config.DeleteReadRecord(list, true);
			MyApplication.getInstance();
			MyApplication.stopHelperService();
		}
	}

	/**
	 * Clears both lists, then rebuilds each saved entry, choosing the record class by taskType.
	 * Expired entries join neither list, so they drop out of the file at the next save, and their
	 * read records are deleted. Any exception, such as a missing key or an unknown taskType
	 * leaving record null, is logged and ends the load with earlier entries kept.
	 */
	private void load() {
		String content = Config.ReadText(MyApplication.getInstance(), "lastuploadordownload.json");
		List<TransferTask> list = new ArrayList<TransferTask>();
		try {
			tasks.clear();
			persistentTasks.clear();
			if (content != null) {
				JsonArray array = new JsonArray(content);
				int size = array.length();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						JsonObject2 object = array.optJsonObject(i);
						if (object != null) {
							int res_type = object.getInt("res_type");
							int type_type = object.getInt("type");
							int task_type = object.getInt("taskType");
							TransferTask task = new TransferTask();
							TaskRecord record = null;
							if (DOWNLOAD_BOOK_TASK == task_type) {
								record = new BookSynTask(type_type, new Book());
							} else if (DOWNLOAD_RES_TASK == task_type) {
								record = new DownloadRecord();
							} else if (DOWNLOAD_BOOK_SHELF_TASK == task_type) {
								record = new DownloadTask();
							} else if (DOWNLOAD_CIRCULATE_TASK == task_type) {
								record = new MbookBarTaskItem();
							}
							record.deCodeExcuteList(object.optJsonObject("task"));
							
							task.task = record;
							task.resType = res_type;
							task.taskType = task_type;
							task.type = type_type;
							
							if (task.task.mExpired) {
								list.add(task);
							} else {
								tasks.add(task);
								persistentTasks.add(task);
							}
						}
					}
				}
				if (list.size() > 0) {
					deleteReadRecords(list);
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	/**
	 * Overwrites the file with every persistent task: the header from toJsonObject plus the
	 * encoded record under "task"; an entry that fails to encode is skipped.
	 */
	private void save() {
		synchronized (tasks) {
			JsonArray jsonArray = new JsonArray();
			Iterator<TransferTask> iterator = persistentTasks.iterator();
			while (iterator.hasNext()) {
				TransferTask task = iterator.next();
				JsonObject2 object = task.toJsonObject();
				try {
					object.put("task", task.task.enCodeExcuteList());
					jsonArray.put(object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Config.WriteText(MyApplication.getInstance(), "lastuploadordownload.json", jsonArray.toString());
		}
	}
	public final boolean createTask(int type, int taskType, int resType, TaskRecord record) {
		return addTask(new TransferTask(type, taskType, resType, record));
	}
	/**
	 * Rejects null and any task equal to one already held. The id is one more than the last
	 * task's, e.g. last id 4 gives 5, or 0 for an empty list; the file is saved even for a
	 * non-persistent task.
	 */
	public final boolean addTask(TransferTask task) {
		boolean added = false;
		if (task != null) {
			if (!tasks.contains(task)) {
				synchronized (tasks) {
					int nextId = 0;
					if (tasks.size() > 0) {
						TransferTask last = tasks.get(tasks.size() - 1);
						nextId = 1 + last.id;
					}
					task.id = nextId;
					tasks.add(task);
					if (task.persistent) {
						persistentTasks.add(task);
					}
				}
				this.save();
				added = true;
			}
		}
		return added;
	}
	public final List<TransferTask> getPersistentTasks() {
		return persistentTasks;
	}
	/**
	 * For each shelf item in state 2, removes the first persistent download or sync task with the
	 * same uniqueId from both lists and cancels it with file deletion, then saves once; unlike
	 * removeTasks, read records are kept.
	 */
	public final void removeTasksForBooks(List<BookShelfItem> books) {
		synchronized (tasks) {
			for (int i = 0; i < books.size(); i++) {
				BookShelfItem item = books.get(i);
				if (item instanceof BookShelfItem && item.iBookState == 2) {
					for (int j = 0; j < persistentTasks.size(); j++) {
						TransferTask task = persistentTasks.get(j);
						if (task.task instanceof DownloadTask) {
							DownloadTask downloadTask = (DownloadTask) task.task;
							if (downloadTask.uniqueId == item.iId) {
								tasks.remove(task);
								persistentTasks.remove(task);
								cancelTask2(task, true);
								break;
							}
						} else if (task.task instanceof BookSynTask) {
							BookSynTask synTask = (BookSynTask) task.task;
							if (synTask.uniqueId == item.iId) {
								tasks.remove(task);
								persistentTasks.remove(task);
								cancelTask2(task, true);
								break;
							}
						}
					}
				}
			}
			save();
		}
	}
	/**
	 * Drops the task from both lists and saves; TransferDelegate calls this on success before
	 * announcing completion.
	 */
	public final void removeTask2(TransferTask task) {
		if (task != null) {
			synchronized (tasks) {
				tasks.remove(task);
				persistentTasks.remove(task);
			}
			save();
		}
	}
	public final boolean containsTask(TransferTask transferTask) {
		return tasks.contains(transferTask);
	}
}
