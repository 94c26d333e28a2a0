package com.fenneLin.baidupcs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.activityComm.BaiduPCSFileManager_v2;
import com.fenneLin.activityComm.CommonLogin;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.download2.TaskRecord;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.entity.Book;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppPaths;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's side of the cloud disk: sign-in state, the listing of the cloud book folder, and the
 * books moved up and down as BookSynTasks. It is BaiduPCS's listener and tells its delegates what
 * each request brought.
 */
public class FileSynHelper implements BaiduPCSRequestListener {

	/** Where books downloaded from the cloud only to be previewed are kept. */
	public static String BAIDU_PREVIEW_DIR;

	/** One book moved between this device and the cloud. */
	public static class BookSynTask extends TaskRecord {
		/**
		 * Only the download type is treated differently: it renames its .tmp file on finish and
		 * may delete files on cancel.
		 */
		public static final int DOWNLOAD_BOOK_TASK = -9;
		public static final int UPLOAD_BOOK_TASK = -10;
		public static final int UPLOAD_BOOK_COVER_TASK = -11;

		public static final int STATUS_READY = 0;
		public static final int STATUS_BEGIN_UPLOAD = 1;
		public static final int STATUS_UPDATE_UPLOAD_PROGRESS = 2;
		public static final int STATUS_UPLOAD_PAUSE = 3;
		public static final int STATUS_UPLOAD_ERROR = 4;
		public static final int STATUS_BEGIN_UPLOAD_COVER = 5;
		public static final int STATUS_UPLOAD_COVER_PAUSE = 6;
		public static final int STATUS_UPLOAD_COVER_ERROR = 7;
		public static final int STATUS_DOWNLOAD_BEGIN = 8;
		public static final int STATUS_UPDATE_DOWNLOAD_PROGRESS = 9;
		public static final int STATUS_DOWNLOAD_PAUSE = 10;
		public static final int STATUS_DOWNLOAD_ERROR = 11;
		public static final int STATUS_DOWNLOAD_FINISH = 12;

		public int type;
		public int status = STATUS_READY;
		public Book book;
		/** The id of the request that moves the book; its remainder by 300 is the PCS operation. */
		public int requestId;
		/** The book's row on the shelf, or -1. */
		public long uniqueId = -1;
		public long totalFileSize;
		public long completeFileSize;
		/** Checked in the cloud list's selection mode. */
		public boolean iChoiceMode;
		/** Whether equal tasks must also be of the same type. */
		public boolean isCompareType;
		/**
		 * Kept so that goonUploadBook resumes from its offset. It is null for a task restored from
		 * the list.
		 */
		SegmentFileUploadTask uploadTask;
		DownLoadFileTask downloadTask;

		public BookSynTask(int type, Book book) {
			this.type = type;
			this.book = book;
			totalFileSize = book.filesize;
			uniqueId = book.uniqueId;
		}

		/** The same book in the same place, here and in the cloud. */
		@Override
		public boolean equals(Object o) {
			// Type counts only if either side sets isCompareType. By default an upload and a
			// download of the same book are equal, so tasks.contains lets only one of them run.
			// String.valueOf makes two null paths equal as "null".
			if (!(o instanceof BookSynTask))
				return false;
			BookSynTask t = (BookSynTask) o;
			if ((isCompareType || t.isCompareType) && type != t.type)
				return false;
			return String.valueOf(book.remoteFullPath).equalsIgnoreCase(String.valueOf(t.book.remoteFullPath))
					&& String.valueOf(book.localFullPath).equals(String.valueOf(t.book.localFullPath));
		}

		@Override
		public int hashCode() {
			// Only the lower-cased remote path is hashed, so tasks that equals matches fall in the
			// same bucket. The local path and the type only narrow equality.
			return String.valueOf(book.remoteFullPath).toLowerCase().hashCode();
		}

		/** A restored task is not running: it waits to be resumed from the task list. */
		@Override
		public void deCodeExcuteList(JsonObject2 json) {
			super.deCodeExcuteList(json);
			if (json == null)
				return;
			book.name = json.optString("name");
			book.localFullPath = json.optString("local");
			book.remoteFullPath = json.optString("remote");
			book.filesize = json.optLong("size");
			// -1 when the record has no unique_id, that is, the book has no shelf row.
			uniqueId = book.uniqueId = json.optLong("unique_id", -1);
			totalFileSize = json.optLong("total");
			completeFileSize = json.optLong("complete");
			status = type == DOWNLOAD_BOOK_TASK ? STATUS_DOWNLOAD_PAUSE : STATUS_UPLOAD_PAUSE;
		}

		@Override
		public JsonObject2 enCodeExcuteList() {
			JsonObject2 json = super.enCodeExcuteList();
			try {
				json.put("name", book.name);
				json.put("local", book.localFullPath);
				json.put("remote", book.remoteFullPath);
				json.put("size", book.filesize);
				json.put("unique_id", uniqueId);
				json.put("total", totalFileSize);
				json.put("complete", completeFileSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
	}

	/** Hears what the cloud requests bring. */
	public interface FileSynDelegate {
		void onGetYunBooksFinish(boolean success);

		void onGetUserStorageInfo(long total, long used);

		void onMakeDirFinish(boolean success, Object result);

		void onDeleteFinish();

		void onGetFileInfoFinish(String path, List<PCSFile> files);

		void onSearchFilesFinish(boolean success, List<BookSynTask> books);

		void onUpdateProgress(BookSynTask task);

		void onSynFilish(BookSynTask task);

		void onSynFail(BookSynTask task);

		void onCancel();
	}

	/** Hears the end of a sign-in. */
	public interface MLoginObserver {
		void OnLogin(boolean success);
	}

	private static FileSynHelper instance;
	/**
	 * Starts at 1, so request ids are 301 or more.
	 */
	private static int nextRequest = 1;

	private final BaiduPCS pcs;
	private final List<FileSynDelegate> delegates = new ArrayList<FileSynDelegate>();
	private MLoginObserver loginObserver;
	private BaiduPCSRequestListener shareListener;
	/** The books of the cloud folder listed last, as tasks that can download them. */
	public final List<BookSynTask> allYunBookList = new ArrayList<BookSynTask>();
	/** The uploads and downloads under way or waiting to be resumed. */
	private final List<BookSynTask> tasks = new ArrayList<BookSynTask>();
	/**
	 * The books of the last delete request. A new delete replaces them, so only one delete is
	 * tracked at a time.
	 */
	private final List<BookSynTask> deleting = new ArrayList<BookSynTask>();

	private FileSynHelper() {
		BAIDU_PREVIEW_DIR = AppPaths.storageRoot + "/.iBook_tmp123/baidupreview/";
		pcs = BaiduPCS.getInstance(MyApplication.getInstance());
		pcs.setBaiduPCSRequestListener(this);
		// TransferManager's delegate is added first and never removed, so the transfer list hears
		// every callback.
		delegates.add(TransferManager.getInstance().delegate);
	}

	public static synchronized FileSynHelper getInstance() {
		if (instance == null)
			instance = new FileSynHelper();
		return instance;
	}

	public BaiduPCS getBaiduPCS() {
		return pcs;
	}

	public boolean isLogin(Context context) {
		return pcs.isSessionValid(context);
	}

	public long getBaiduUid() {
		return pcs.getBaiduUid();
	}

	public String getBaiduUserName() {
		return pcs.getBaiduUserName();
	}

	/** Opens the sign-in page for the given provider ("all" lists every one, "baidu" the cloud's). */
	public void login(Context context, String type) {
		login(context, type, -1, 0);
	}

	public void login(Context context, String type, int requestCode) {
		login(context, type, requestCode, 0);
	}

	/** The result the sign-in page hands back carries resultKey under "default_intent_key". */
	public void login(Context context, String type, int requestCode, int resultKey) {
		Intent intent = loginIntent(context, type, resultKey);
		// A result comes back only from an Activity given a non-negative request code. Otherwise
		// the page is just started.
		if (context instanceof Activity && requestCode >= 0) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			// Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a context
			// that is not an Activity.
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void login(Fragment fragment, String type, int requestCode) {
		fragment.startActivityForResult(loginIntent(fragment.getActivity(), type, 0), requestCode);
	}

	private static Intent loginIntent(Context context, String type, int resultKey) {
		Intent intent = new Intent(context, CommonLogin.class);
		intent.putExtra("login_type", type);
		intent.putExtra("default_intent_key", resultKey);
		return intent;
	}

	/** The sign-in page's end: the observer hears it, and a cloud user's profile is fetched. */
	public void onLoginFinished(boolean success) {
		// The profile is fetched only when a session is really valid, not just because the page
		// reported success.
		if (success && isLogin(MyApplication.getInstance()))
			pcs.getUserInfo();
		if (loginObserver != null)
			loginObserver.OnLogin(success);
		// the main screen shows the account; a false end is the user's back, not told as a failure
		if (MainSlidingActivity.getInstance() != null)
			MainSlidingActivity.getInstance().onLoginResult(success, true);
	}

	/** Signs out of the cloud; with account also out of the app's account. */
	public void logout(boolean account, boolean notify) {
		pcs.userLogout();
		// Cleared so the next user never sees this account's listing.
		allYunBookList.clear();
		if (account) {
			InforSynHelper.getInstance().logout();
			// the main screen shows the account no more
			if (MainSlidingActivity.getInstance() != null)
				MainSlidingActivity.getInstance().logoutUser();
		}
		if (notify && loginObserver != null)
			loginObserver.OnLogin(false);
	}

	/** The one observer of the next sign-in; null drops it. */
	public void addLoginOvserver(MLoginObserver observer) {
		loginObserver = observer;
	}

	public void addDelegate(FileSynDelegate delegate) {
		// Duplicates are skipped, so each delegate hears a callback once.
		if (delegate != null && !delegates.contains(delegate))
			delegates.add(delegate);
	}

	public void removeDelegate(FileSynDelegate delegate) {
		delegates.remove(delegate);
	}

	/** Opens the cloud book folder; sourceId goes on with the books it downloads. */
	public void showYunBook(int sourceId) {
		Bundle bundle = new Bundle();
		bundle.putInt("default_intent_key", sourceId);
		ActivityStack.getInstance().startTopActivityOfClass(BaiduPCSFileManager_v2.class, bundle);
	}

	public void getUserStorageInfo() {
		pcs.getUserStorageInfo();
	}

	public void makeDir(String path) {
		pcs.makeDir(path);
	}

	public void getFileInfo(String path) {
		pcs.getFileInfo(path);
	}

	/** Lists a cloud folder into allYunBookList; the old list is dropped when refresh is set. */
	public void getYunBooks(String path, boolean refresh) {
		// A successful listing replaces the list anyway. Refresh only empties it meanwhile, and
		// keeps it empty if the listing fails.
		if (refresh)
			allYunBookList.clear();
		pcs.listDir(path);
	}

	public BookSynTask getTaskInPosition(int position) {
		return allYunBookList.get(position);
	}

	/**
	 * sortType 0 by name, 1 by size, 2 by time, 3 by type; folderOrder 0 puts folders first,
	 * anything else mixes them with the files.
	 */
	public void sortYunBookList(final int sortType, final int folderOrder, final boolean ascend) {
		Collections.sort(allYunBookList, new Comparator<BookSynTask>() {
			@Override
			public int compare(BookSynTask a, BookSynTask b) {
				// Folders stay before files whatever ascend is, because only the second key is
				// reversed.
				if (folderOrder == 0 && a.book.dir != b.book.dir)
					return a.book.dir ? -1 : 1;
				int c;
				if (sortType == 1)
					c = Long.compare(a.book.filesize, b.book.filesize);
				else if (sortType == 2)
					c = String.valueOf(a.book.remoteUpdateTime).compareTo(String.valueOf(b.book.remoteUpdateTime));
				else if (sortType == 3)
					c = extension(a.book.getFullName()).compareToIgnoreCase(extension(b.book.getFullName()));
				else
					c = a.book.getFullName().compareToIgnoreCase(b.book.getFullName());
				return ascend ? c : -c;
			}
		});
	}

	private static String extension(String name) {
		// "" when there is no dot. "a.tar.gz" gives "gz".
		return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
	}

	public void searchFile(String path, String word, boolean recursive) {
		pcs.searchFile(path, word, recursive);
	}

	public void createShare(String path, String shareTo, BaiduPCSRequestListener listener) {
		// Only one share listener at a time. A later createShare takes the answers of an earlier
		// one too.
		shareListener = listener;
		pcs.createShare(path, shareTo);
	}

	/** The address that downloads the task's file from the cloud. */
	public String getReviewUrl(BookSynTask task) {
		// The access token travels in the query. The one-argument URLEncoder.encode uses the
		// platform's default charset.
		return OnlineParams.iBaiduPCSDownloadDomain + BaiduPCS.DownloadFileURL + "method=download&access_token="
				+ pcs.getAccessToken() + "&path=" + URLEncoder.encode(task.book.remoteFullPath);
	}

	public boolean isContainTast(BookSynTask task) {
		return tasks.contains(task);
	}

	/** Deletes the books in the cloud; the delegates hear onDeleteFinish once they are gone. */
	public void deleteYunBook(Context context, BookSynTask... books) {
		String[] paths = new String[books.length];
		for (int i = 0; i < books.length; i++)
			paths[i] = books[i].book.remoteFullPath;
		// The previous delete's books are dropped even if that delete never answered.
		deleting.clear();
		Collections.addAll(deleting, books);
		pcs.deleteDirOrFile(paths);
	}

	public void deleteYunBook(Context context, int position) {
		deleteYunBook(context, allYunBookList.get(position));
	}

	public boolean download(int position) {
		return download(allYunBookList.get(position));
	}

	/** Starts the downloads of the books not already under way; false when none started. */
	public boolean download(BookSynTask... books) {
		boolean started = false;
		for (BookSynTask task : books) {
			// contains matches the same remote and local path, so a book already moving either way
			// is skipped.
			if (tasks.contains(task))
				continue;
			task.type = BookSynTask.DOWNLOAD_BOOK_TASK;
			// A fresh download starts from byte 0. The partial .tmp is deleted because
			// startDownload resumes from its length.
			task.completeFileSize = 0;
			new File(task.book.localFullPath + ".tmp").delete();
			tasks.add(task);
			TransferManager.getInstance().addTask(new TransferTask(task.type, TransferManager.DOWNLOAD_BOOK_TASK,
					task.book.getFullName().toLowerCase().endsWith(".ttf") ? 2 : 0, task));
			startDownload(task);
			started = true;
		}
		return started;
	}

	public void restartDownload(BookSynTask task) {
		// Deleting the .tmp makes startDownload resume from 0.
		task.completeFileSize = 0;
		new File(task.book.localFullPath + ".tmp").delete();
		resume(task);
		startDownload(task);
	}

	/**
	 * Keeps the .tmp, whose length becomes the resume offset.
	 */
	public void goonDownloadBook(BookSynTask task) {
		resume(task);
		startDownload(task);
	}

	private void startDownload(BookSynTask task) {
		task.status = BookSynTask.STATUS_DOWNLOAD_BEGIN;
		// A new id on each start means answers to an earlier, cancelled request no longer find
		// this task.
		task.requestId = newRequestId(BaiduPCS.BaiduPCS_RequestId_downloadFile);
		FileUtils.prepareFilePath(task.book.localFullPath);
		task.downloadTask = new DownLoadFileTask(task.book.remoteFullPath, task.book.localFullPath);
		// File.length is 0 for a missing file. A 1,048,576-byte .tmp resumes from that byte.
		task.downloadTask.completeSize = new File(task.book.localFullPath + ".tmp").length();
		pcs.downloadFileMutiThread(task.downloadTask, task.requestId);
	}

	/** Uploads the books to their remote paths, replacing what is there when overwrite is set. */
	public void uploadBooks(boolean overwrite, Book... books) {
		for (Book book : books) {
			BookSynTask task = new BookSynTask(BookSynTask.UPLOAD_BOOK_TASK, book);
			// The task is built first so that contains can compare it by its paths.
			if (tasks.contains(task))
				continue;
			tasks.add(task);
			TransferManager.getInstance().addTask(new TransferTask(task.type, TransferManager.DOWNLOAD_BOOK_TASK, 0, task));
			// overwrite decides what happens to a file already at the remote path.
			task.uploadTask = new SegmentFileUploadTask(book.localFullPath, book.remoteFullPath, overwrite);
			startUpload(task);
		}
	}

	/** Sends what is left of an interrupted upload. */
	public void goonUploadBook(BookSynTask task) {
		resume(task);
		if (task.uploadTask == null)
			task.uploadTask = new SegmentFileUploadTask(task.book.localFullPath, task.book.remoteFullPath, true);
		// A resumed upload gets three fresh tries.
		task.uploadTask.tryCount = 3;
		startUpload(task);
	}

	/** A cover's upload goes again the way of its book's. */
	public void uploadBookCover(BookSynTask task) {
		goonUploadBook(task);
	}

	private void startUpload(BookSynTask task) {
		task.status = BookSynTask.STATUS_BEGIN_UPLOAD;
		// Read from the local file on every start. It is 0 if the file is gone.
		task.totalFileSize = new File(task.book.localFullPath).length();
		task.requestId = newRequestId(BaiduPCS.BaiduPCS_RequestId_uploadFileSeg);
		pcs.uploadFileSegment(task.uploadTask, task.requestId);
	}

	/** A task taken up again from the task list is under way again. */
	private void resume(BookSynTask task) {
		if (!tasks.contains(task))
			tasks.add(task);
	}

	/** Stops the task; with deleteFiles a download's partial and finished files go too. */
	public void cancelTask(BookSynTask task, boolean deleteFiles) {
		// Removed first, so that late progress and answers find no task and are ignored.
		tasks.remove(task);
		if (task.uploadTask != null && task.uploadTask.vRequest != null)
			task.uploadTask.vRequest.cancel();
		if (task.downloadTask != null && task.downloadTask.request != null)
			task.downloadTask.request.cancel();
		// Only downloads lose files. An upload's local book is never deleted.
		if (deleteFiles && task.type == BookSynTask.DOWNLOAD_BOOK_TASK) {
			new File(task.book.localFullPath + ".tmp").delete();
			new File(task.book.localFullPath).delete();
		}
		// Delegates hear onCancel without learning which task it was.
		for (FileSynDelegate d : delegateList())
			d.onCancel();
	}

	/** An id above 300 whose remainder by 300 names the operation. */
	private static synchronized int newRequestId(int operation) {
		// With nextRequest 2 and operation 5: 300*2+5 = 605, and 605 % 300 = 5. The operation must
		// be 0 to 299. The product leaves int range after 7,158,278 ids.
		return 300 * nextRequest++ + operation;
	}

	private BookSynTask findTask(int requestId) {
		// null for a task that finished or was cancelled.
		for (BookSynTask task : tasks)
			if (task.requestId == requestId)
				return task;
		return null;
	}

	private List<FileSynDelegate> delegateList() {
		// A copy, so a delegate may add or remove delegates inside its callback without a
		// ConcurrentModificationException.
		return new ArrayList<FileSynDelegate>(delegates);
	}

	/** The task for a cloud entry: a book that downloads into the download folder. */
	private static BookSynTask taskOf(PCSFile file) {
		Book book = new Book();
		book.remoteFullPath = file.getPath();
		book.dir = file.getIsdir() == PCSFile.PCSFILE_TYPE_DIR;
		book.filesize = file.getSize();
		book.remoteUpdateTime = String.valueOf(file.getMtime());
		String fullName = file.getPath().substring(file.getPath().lastIndexOf('/') + 1);
		// Only files lose an extension, and only for a dot after the first character. "a.epub"
		// gives "a", ".hidden" stays as it is, and folders keep their dots.
		book.name = fullName.lastIndexOf('.') > 0 && !book.dir ? fullName.substring(0, fullName.lastIndexOf('.')) : fullName;
		// The local path depends only on the file name, so same-named files from different cloud
		// folders share one local path.
		book.localFullPath = FileUtils.getDownloadPath() + fullName;
		return new BookSynTask(BookSynTask.DOWNLOAD_BOOK_TASK, book);
	}

	private static List<BookSynTask> tasksOf(Object files) {
		List<BookSynTask> list = new ArrayList<BookSynTask>();
		// An answer that is not a list gives an empty list. Its elements must be PCSFile or the
		// cast throws.
		if (files instanceof List)
			for (Object file : (List<?>) files)
				list.add(taskOf((PCSFile) file));
		return list;
	}

	@Override
	public void onResponseReceived(BaiduPCSResponse response) {
		int requestId = response.getRequestId();
		switch (pcs.filterRequestId(requestId)) {
		case BaiduPCS.BaiduPCS_RequestId_Share:
			// Share answers go only to the share listener, never to the delegates.
			if (shareListener != null)
				shareListener.onResponseReceived(response);
			return;
		case BaiduPCS.BaiduPCS_RequestId_getUserStorageInfo: {
			BaiduPCSStorage storage = response.isDone() ? (BaiduPCSStorage) response.getResponseObject() : null;
			for (FileSynDelegate d : delegateList())
				d.onGetUserStorageInfo(storage != null ? storage.getQuota() : -1, storage != null ? storage.getUsed() : -1);
			return;
		}
		case BaiduPCS.BaiduPCS_RequestId_makeDir:
			for (FileSynDelegate d : delegateList())
				d.onMakeDirFinish(response.isDone(), response.getResponseObject());
			return;
		case BaiduPCS.BaiduPCS_RequestId_deleteDirOrFile:
			if (response.isDone()) {
				// removeAll uses equals, so every listed entry with the same paths goes.
				allYunBookList.removeAll(deleting);
				deleting.clear();
				for (FileSynDelegate d : delegateList())
					d.onDeleteFinish();
			} else {
				// On failure deleting is kept until the next delete replaces it.
				Toast.makeText(MyApplication.getInstance(), "删除失败", Toast.LENGTH_SHORT).show();
			}
			return;
		case BaiduPCS.BaiduPCS_RequestId_getFileInfo: {
			// Removed so it does not stay for later requests. It is null if nothing was put under
			// the key.
			String path = (String) BaiduPCSResponse.removeResFromPubPacakge("remotePath");
			List<PCSFile> files = response.isDone() ? (List<PCSFile>) response.getResponseObject() : null;
			for (FileSynDelegate d : delegateList())
				d.onGetFileInfoFinish(path, files);
			return;
		}
		case BaiduPCS.BaiduPCS_RequestId_listDir:
			// Taken out only so the entry does not stay in the shared package.
			BaiduPCSResponse.removeResFromPubPacakge("remotePath");
			if (response.isDone()) {
				allYunBookList.clear();
				// On failure the old list stays, unless refresh already cleared it.
				allYunBookList.addAll(tasksOf(response.getResponseObject()));
				sortYunBookList(Config.SystemSec.iYunSortType, Config.SystemSec.iYunFileFolderOrderType, Config.SystemSec.iYunSortAscend);
			}
			for (FileSynDelegate d : delegateList())
				d.onGetYunBooksFinish(response.isDone());
			return;
		case BaiduPCS.BaiduPCS_RequestId_SearchFile: {
			List<BookSynTask> found = tasksOf(response.getResponseObject());
			for (FileSynDelegate d : delegateList())
				d.onSearchFilesFinish(response.isDone(), found);
			return;
		}
		case BaiduPCS.BaiduPCS_RequestId_uploadFileSeg:
			// the merge of an upload's blocks answers with no error when the file stands whole
			finish(findTask(requestId), response.getErrorMessage() == null);
			return;
		case BaiduPCS.BaiduPCS_RequestId_downloadFile:
			// An unknown or cancelled id gives null, which finish ignores.
			finish(findTask(requestId), response.isDone());
			return;
		default:
			return;
		}
	}

	/** A finished download takes its place in the book folder and on the shelf. */
	private void finish(BookSynTask task, boolean success) {
		if (task == null)
			return;
		tasks.remove(task);
		if (task.type == BookSynTask.DOWNLOAD_BOOK_TASK) {
			File tmp = new File(task.book.localFullPath + ".tmp");
			File target = new File(task.book.localFullPath);
			// Each step runs only if the previous one held. The old file is deleted before the
			// rename. If the rename then fails, the book exists only as the .tmp.
			success = success && tmp.exists() && (!target.exists() || target.delete()) && tmp.renameTo(target);
			task.status = success ? BookSynTask.STATUS_DOWNLOAD_FINISH : BookSynTask.STATUS_DOWNLOAD_ERROR;
			if (success) {
				// The size is taken from the file actually on disk.
				task.completeFileSize = task.totalFileSize = target.length();
				// Only books with a shelf row are updated.
				if (task.uniqueId > 0)
					Config.UpdateBookStateByUniqueId(task.uniqueId, 0, null, null, -1);
			}
		} else {
			// A finished upload returns to READY. A failed one keeps ERROR for the task list.
			task.status = success ? BookSynTask.STATUS_READY : BookSynTask.STATUS_UPLOAD_ERROR;
			if (success)
				task.completeFileSize = task.totalFileSize;
		}
		for (FileSynDelegate d : delegateList()) {
			if (success)
				d.onSynFilish(task);
			else
				d.onSynFail(task);
		}
	}

	@Override
	public void onUpdateProgress(int requestId, long total, long received) {
		BookSynTask task = findTask(requestId);
		if (task == null)
			return;
		if (task.type == BookSynTask.DOWNLOAD_BOOK_TASK) {
			task.status = BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS;
			task.completeFileSize = task.downloadTask.completeSize + received;
			// A total of 0 or less (length unknown) keeps the earlier total.
			if (total > 0)
				task.totalFileSize = task.downloadTask.completeSize + total;
		} else {
			task.status = BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS;
			// For uploads, received is the whole count sent so far.
			task.completeFileSize = received;
		}
		for (FileSynDelegate d : delegateList())
			d.onUpdateProgress(task);
	}

	@Override
	public void onReceiveSynDir(long totalSize) {
	}

	@Override
	public void onUploadError(SegmentFileUploadTask upload, int requestId) {
		// The task ends as failed. An unknown id does nothing.
		finish(findTask(requestId), false);
	}
}
