package com.fenneLin.bookshare;

import android.widget.Toast;

import com.fenneLin.activityComm.BookBarTopicData;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.FileSynDelegate;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookShareMeta.MBookShareItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarTaskItem;
import com.fenneLin.bookshare.BookShareMeta.PicUploadInfo;
import com.fenneLin.comment.DataListener;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.entity.Book;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.share.ShareFinishListener;
import com.fenneLin.share.ShareManager;
import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends what the publish screen wrote: a topic or a reply is a task that first uploads its
 * pictures (a key and token for each from the bar server, then the upload host), then, when it
 * shares a book, uploads a local book to the cloud, gets the cloud file's link and records the
 * share with the bar server, then posts the text with the pictures' addresses and the book's cloud
 * path. The task's listeners hear its progress, the open topic hears that its replies changed, and
 * the open book detail hears that a shared book was shared again.
 */
public class BookSharePublishManager implements DataListener, FileSynDelegate, ShareFinishListener {
	/** The transfer list's view of a publishing task. */
	public interface TopicPublish {
		void onComplete(MbookBarTaskItem item);

		void onFailed(MbookBarTaskItem item);

		void onProgressUpdate(MbookBarTaskItem item);
	}

	/** A topic whose replies changed: a reply to it was published. */
	public interface TopicPublisRfesh {
		void onComplete(long topicId);
	}

	/** A shared book of a topic was shared again (success 1) or not (0). */
	public interface BookReShareRefresh {
		void onBookRefresh(long topicId, int success);
	}

	private static BookSharePublishManager sInstance;
	private final Map<Integer, MbookBarTaskItem> iTasks = new HashMap<Integer, MbookBarTaskItem>();
	private int iNextTaskId = 1;
	private BookSynTask iCurrentUploadBook;
	private TopicPublisRfesh iTopicRefresh;
	private BookReShareRefresh iReshareRefresh;
	/** The tasks whose book is going to the cloud or being linked, first first. */
	private final List<MbookBarTaskItem> iBookTasks = new ArrayList<MbookBarTaskItem>();
	/** The tasks whose book is being recorded as a share, first first. */
	private final List<MbookBarTaskItem> iShareTasks = new ArrayList<MbookBarTaskItem>();

	public static synchronized BookSharePublishManager getInstance() {
		if (sInstance == null)
			sInstance = new BookSharePublishManager();
		return sInstance;
	}

	/** A short unique name, for the files the publish screen writes. */
	public static String buildShortUUID() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	public void setCurrentUploadBook(BookSynTask task) {
		iCurrentUploadBook = task;
	}

	public void setTopicPublicRefreshListener(TopicPublisRfesh listener) {
		iTopicRefresh = listener;
	}

	public void setBookReshareRefreshListener(BookReShareRefresh listener) {
		iReshareRefresh = listener;
	}

	public void SendPublishData(BookBarTopicData data) {
		start(buildTask(data, 0));
	}

	public void SendTopicReply(BookBarTopicData data) {
		start(buildTask(data, 1));
	}

	/** Sends a failed task again from the stage it failed in. */
	public void reSendPublish(MbookBarTaskItem item) {
		iTasks.put(item.iTaskId, item);
		start(item);
	}

	public void removeTask(MbookBarTaskItem item) {
		iTasks.remove(item.iTaskId);
	}

	public void reShareBook(MBookBarShareItem item, long topicId, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(item.iId));
		params.put("topicId", String.valueOf(topicId));
		BookShareAPI.getInstance().reShareBook(params, topicId, type, this);
	}

	/** Downloads the shared book from the cloud disk to the shelf. */
	public void singleDownLoad(MBookBarShareItem item) {
		Book book = new Book();
		book.name = StringUtils.isEmpty(item.iFormat) || item.iBookName.endsWith("." + item.iFormat) ? item.iBookName
				: item.iBookName + "." + item.iFormat;
		book.remoteFullPath = item.iCloudPath;
		book.localFullPath = FileUtils.getDownloadPath() + book.name;
		book.filesize = item.iFileSize;
		book.bid = String.valueOf(item.iBid);
		book.bookstore = item.iBookStore;
		FileSynHelper.getInstance().download(new BookSynTask[] { new BookSynTask(BookSynTask.DOWNLOAD_BOOK_TASK, book) });
	}

	/**
	 * The screen's data (see BookBarBookSharePublish.loadPublishArgs for what each field holds)
	 * as a task: publishType 0 is a topic, 1 a reply.
	 */
	private MbookBarTaskItem buildTask(BookBarTopicData data, int publishType) {
		MbookBarTaskItem item = new MbookBarTaskItem();
		item.iTaskId = iNextTaskId++;
		item.iState = MbookBarTaskItem.KStateStartPublish;
		item.iPublishType = publishType;
		item.iTitle = data.subject;
		item.iContent = data.category;
		item.iQuote = data.shareTitle;
		item.iTypeStr = data.title;
		item.iCreater = data.nickname;
		item.iForumId = data.replyCount;
		item.iType = data.totalPages;
		item.iTopicId = data.userId;
		item.iBid = data.createTime;
		item.iBookStore = data.status;
		item.iBookName = data.coverUrl;
		item.iRemoteFullPath = data.avatarUrl;
		item.iScore = data.rating;
		item.iOriginal = data.currentPage;
		item.iEmbed = publishType == 1 ? data.sortOrder : data.totalPages == 7 ? data.selectedIndex : data.sortOrder;
		item.iPicPaths = new ArrayList<String>(data.tags);
		item.iCurrentUploadBook = iCurrentUploadBook;
		iCurrentUploadBook = null;
		iTasks.put(item.iTaskId, item);
		TransferManager.getInstance().createTask(0, TransferManager.DOWNLOAD_CIRCULATE_TASK, 0, item);
		return item;
	}

	private void start(MbookBarTaskItem item) {
		if (item.iPicPaths != null && !item.iPicPaths.isEmpty() && item.iState <= MbookBarTaskItem.KStateUploadPicErro) {
			item.iState = MbookBarTaskItem.KStateGetPicToken;
			item.iPicSendedCount = item.iPicFailedCount = 0;
			BookShareAPI.getInstance().GetPersonalImagePreUpload(0, item.iPicPaths.size(), item.iTaskId, this);
		} else
			send(item);
	}

	private void send(MbookBarTaskItem item) {
		if (item.iCurrentUploadBook != null && item.iState < MbookBarTaskItem.KStateUploadingBookCompleted) {
			// a local book: up to the cloud first
			item.iState = MbookBarTaskItem.KStateUploadingBook;
			iBookTasks.add(item);
			FileSynHelper.getInstance().addDelegate(this);
			FileSynHelper.getInstance().uploadBooks(true, item.iCurrentUploadBook.book);
			return;
		}
		if (item.iCurrentUploadBook != null)
			item.iRemoteFullPath = item.iCurrentUploadBook.book.remoteFullPath;
		if (!StringUtils.isEmpty(item.iRemoteFullPath) && item.iState <= MbookBarTaskItem.KStateBuildCloudLinkErro) {
			// a book in the cloud: its link, then the share that the topic names by its path
			item.iState = MbookBarTaskItem.KStateBuildCloudLink;
			iBookTasks.add(item);
			ShareManager.getInstance().requestShare(item.iRemoteFullPath, this);
			return;
		}
		item.iState = MbookBarTaskItem.KStateSendRequest;
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder images = new StringBuilder();
		if (item.iPicUploadInfos != null)
			for (PicUploadInfo info : item.iPicUploadInfos)
				images.append(images.length() > 0 ? "," : "").append(info.iUrl);
		params.put("images", images.toString());
		String quote = StringUtils.isEmpty(item.iQuote) ? "" : item.iQuote;
		params.put("content", quote + (item.iContent == null ? "" : item.iContent));
		if (item.iPublishType == 1) {
			params.put("topicId", String.valueOf(item.iTopicId));
			BookShareAPI.getInstance().GetBookShareBarTopicReplyPublish(item.iTaskId, params, this);
		} else {
			params.put("forumId", String.valueOf(item.iForumId));
			params.put("type", String.valueOf(item.iType));
			params.put("title", item.iTitle == null ? "" : item.iTitle);
			params.put("bookId", String.valueOf(item.iBid));
			params.put("bookstore", String.valueOf(item.iBookStore));
			params.put("embed", String.valueOf(item.iEmbed));
			params.put("score", String.valueOf(item.iScore));
			if (!StringUtils.isEmpty(item.iRemoteFullPath))
				params.put("cloudPath", item.iRemoteFullPath);
			BookShareAPI.getInstance().GetBookShareBarTopicPublish(item.iTaskId, params, this);
		}
	}

	private void failed(MbookBarTaskItem item, int state, Object message) {
		item.iState = state;
		TransferManager.getInstance().delegate.onFailed(item);
		if (message instanceof String && !StringUtils.isEmpty((String) message))
			Toast.makeText(MyApplication.getInstance(), (String) message, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int requestCode, int errCode, Object data, Object... extra) {
		if (requestCode == BookShareAPI.KReShareBook) {
			Object[] args = (Object[]) extra[0];
			if (iReshareRefresh != null)
				iReshareRefresh.onBookRefresh((Long) args[0], errCode == 0 ? 1 : 0);
			return true;
		}
		if (requestCode == BookShareAPI.KRequestId_ShareCreate) {
			MbookBarTaskItem shared = iShareTasks.isEmpty() ? null : iShareTasks.remove(0);
			if (shared != null && errCode == 0) {
				shared.iState = MbookBarTaskItem.KStateSendRequest;
				send(shared);
			} else if (shared != null)
				failed(shared, MbookBarTaskItem.KStateBuildCloudLinkErro, null);
			return true;
		}
		MbookBarTaskItem item = extra.length > 0 && extra[0] instanceof Integer ? iTasks.get((Integer) extra[0]) : null;
		if (item == null)
			return false;
		switch (requestCode) {
		case BookShareAPI.KRequestId_PersonalImagePreUpload: {
			List<PicUploadInfo> infos = (List<PicUploadInfo>) data;
			if (errCode != 0 || infos == null || infos.size() < item.iPicPaths.size()) {
				failed(item, MbookBarTaskItem.KStateUploadPicErro, null);
				break;
			}
			item.iState = MbookBarTaskItem.KStateUploadingPics;
			item.iPicUploadInfos = infos;
			for (int i = 0; i < item.iPicPaths.size(); i++) {
				infos.get(i).iPath = item.iPicPaths.get(i);
				BookShareAPI.getInstance().uploadTopicPicToQN(i, infos.get(i).iKey, infos.get(i).iToken, item.iPicPaths.get(i), item.iTaskId, this);
			}
			break;
		}
		case BookShareAPI.KRequestId_BookShareBarTopicPicUpload:
		case BookShareAPI.KRequestId_BookShareBarTopicPicUpload + 1:
		case BookShareAPI.KRequestId_BookShareBarTopicPicUpload + 2:
			if (errCode == 0)
				item.iPicSendedCount++;
			else
				item.iPicFailedCount++;
			item.iProgress = 100 * (item.iPicSendedCount + item.iPicFailedCount) / item.iPicPaths.size();
			TransferManager.getInstance().delegate.onProgressUpdate(item);
			if (item.iPicSendedCount + item.iPicFailedCount < item.iPicPaths.size())
				break;
			if (item.iPicFailedCount > 0)
				failed(item, MbookBarTaskItem.KStateUploadPicErro, null);
			else {
				item.iState = MbookBarTaskItem.KStateUploadPicsCompleted;
				send(item);
			}
			break;
		case BookShareAPI.KRequestId_BookShareBarTopicPublish:
		case BookShareAPI.KRequestId_BookShareBarTopicReply:
			if (errCode != 0) {
				failed(item, MbookBarTaskItem.KStatePublishErro, data);
				break;
			}
			item.iState = MbookBarTaskItem.KStatePublishComplete;
			iTasks.remove(item.iTaskId);
			TransferManager.getInstance().delegate.onComplete(item);
			if (data instanceof String && !StringUtils.isEmpty((String) data))
				Toast.makeText(MyApplication.getInstance(), (String) data, Toast.LENGTH_SHORT).show();
			if (iTopicRefresh != null)
				iTopicRefresh.onComplete(item.iTopicId);
			break;
		}
		return true;
	}
	/** The cloud file's link: the book is recorded as a share, whose answer sends the topic. */
	@Override
	public void onShareFinish(int result, String link) {
		MbookBarTaskItem item = null;
		for (MbookBarTaskItem t : iBookTasks)
			if (t.iState == MbookBarTaskItem.KStateBuildCloudLink) {
				item = t;
				break;
			}
		if (item == null)
			return;
		iBookTasks.remove(item);
		if (result != 1) {
			failed(item, MbookBarTaskItem.KStateBuildCloudLinkErro, "分享链接创建失败");
			return;
		}
		iShareTasks.add(item);
		MBookShareItem share = new MBookShareItem();
		share.bookName = item.iBookName;
		share.remotePath = item.iRemoteFullPath;
		share.shareUrl = link;
		share.format = item.iRemoteFullPath.substring(item.iRemoteFullPath.lastIndexOf('.') + 1);
		share.fileSize = item.iCurrentUploadBook != null ? item.iCurrentUploadBook.book.filesize : 0;
		share.bid = item.iBid;
		share.bookstore = item.iBookStore;
		BookShareAPI.getInstance().CreateBookShare(share, this);
	}

	/** A local book of a task is in the cloud (or not): the task goes on to its link. */
	@Override
	public void onSynFilish(BookSynTask task) {
		onUploaded(task, true);
	}

	@Override
	public void onSynFail(BookSynTask task) {
		onUploaded(task, false);
	}

	private void onUploaded(BookSynTask task, boolean success) {
		for (MbookBarTaskItem item : new ArrayList<MbookBarTaskItem>(iBookTasks))
			if (item.iState == MbookBarTaskItem.KStateUploadingBook && item.iCurrentUploadBook.book == task.book) {
				iBookTasks.remove(item);
				if (!success) {
					failed(item, MbookBarTaskItem.KStateUploadBookErro, "书籍上传失败");
					return;
				}
				item.iState = MbookBarTaskItem.KStateUploadingBookCompleted;
				send(item);
			}
	}

	@Override
	public void onUpdateProgress(BookSynTask task) {
	}

	@Override
	public void onGetYunBooksFinish(boolean success) {
	}

	@Override
	public void onGetUserStorageInfo(long total, long used) {
	}

	@Override
	public void onMakeDirFinish(boolean success, Object result) {
	}

	@Override
	public void onDeleteFinish() {
	}

	@Override
	public void onGetFileInfoFinish(String path, List<PCSFile> files) {
	}

	@Override
	public void onSearchFilesFinish(boolean success, List<BookSynTask> books) {
	}

	@Override
	public void onCancel() {
	}
}
