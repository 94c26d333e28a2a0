/*
 * Serves an online book's chapters from per-chapter ".ibe" cache files through a single shared
 * instance, downloads missing ones through BookStoreDataLoader, and reports results to a Handler
 * as numbered messages. Readers move through chapters with getAdjacentChapter, seekChapter and the
 * load methods, which keep a window of shown chapter indices in an IntStack bounded by prevIndex
 * and nextIndex; swapState exchanges that window with a second one. Each chapter shown by
 * getAdjacentChapter starts a background prefetch (dispatchMessage with 20003) that walks
 * chapterIndex forward, one chapter per finished download, near the last loaded chapter. Loader
 * replies arrive in OnNewDataArrived, which writes chapter text to the cache and then continues or
 * ends the prefetch. open must run first so the cache directory, book id and chapter list are set.
 */
package com.fenneLin.pagination;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.bookstore.BookMeta.MCmccBookDetailInfo;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.feedback.ClickCacheDb;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.http.HttpManager;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchDownloader implements DialogInterface.OnCancelListener, DataListener
{
	public String bookKey;
	private String cacheDir;
	/**
	 * Highest and lowest chapter indices in the active window, kept equal to the top and bottom of
	 * cacheIndex; -1 means nothing is loaded.
	 */
	int nextIndex = -1, prevIndex = -1;
	/**
	 * Bounds of the second window, exchanged with nextIndex and prevIndex by swapState.
	 */
	int altNext, altPrev;
	/**
	 * chapterIndex is the chapter the background prefetch is working on; requestedIndex is the
	 * chapter the last foreground load asked for, which names its cache file and goes into its
	 * Handler messages.
	 */
	private int chapterIndex = -1, requestedIndex = -1;
	/**
	 * While retryCount is nonzero the prefetch keeps chapterIndex and retries that chapter;
	 * lastLoadedIndex is the centre of the prefetch range.
	 */
	private int retryCount = 0, lastLoadedIndex = -1;
	/**
	 * pendingMode is added to 10000 in the next foreground success message (1 after a backward
	 * load, 2 after a forward one, otherwise 0); loadState is 0 when idle, 1 while a background
	 * download runs, 2 when a foreground request waits on that download.
	 */
	private int pendingMode = 0, loadState = 0;
	/**
	 * Holds the batch count from before setBatchCount; release puts it back only when it is
	 * positive.
	 */
	public int previousBatchCount = -1;

	/**
	 * chapters is the list used for titles and foreground lookups; chaptersCopy is the one the
	 * prefetch searches and that background catalog replies refill.
	 */
	public List<MBookContent> chapters, chaptersCopy;
	/**
	 * hasBody is set from whether the chapter's feeTip is non-empty; purchaseNeeded turns on once
	 * a foreground chapter arrives by order and then lets a background MAX_VALUE reply submit an
	 * order.
	 */
	private boolean hasBody, purchaseNeeded;
	private Dialog progressDialog;
	public int totalChapters;
	public Object bookId;
	private Handler handler;
	/**
	 * cacheIndex is the active window, with lower chapters at the bottom and higher ones on top;
	 * savedIndex keeps it while the alt window is active.
	 */
	private IntStack cacheIndex, altIndex, savedIndex;
	private Context context;

	private boolean swapped = false;
	int savedNext, savedPrev;
	/**
	 * Counts chapters that arrived by order; see the 8000 message in dispatchMessage.
	 */
	private int pendingCount = 0;

	/**
	 * Posts a DownloadMessage to the Handler, except that 20003 is used inside this class to end a
	 * download step and move the prefetch on. setHandler must have run first.
	 */
	private void dispatchMessage(int what, Object data)
	{
		Handler h = this.handler;
		// 20003: a background download step finished (data holds the failure status, if any)
		if (what == 20003)
		{
			if (data != null)
			{
				// A foreground request waiting on this background download (loadState 2) gets the
				// failure instead, with the message number picked from the status value.
				if (loadState == 2)
				{
					Message msg = Message.obtain();
					int reason = ((Integer) data).intValue();
					if (reason == Integer.MAX_VALUE)
					{
						msg.what = 20006;
					} else if (reason == 2147483646)
					{
						msg.what = 20007;
					} else
					{
						msg.what = 20005;
					}
					msg.obj = new DownloadMessage(bookId, totalChapters, requestedIndex);
					h.sendMessage(msg);
				}
				loadState = 0;
			} else
			{
				// On success a waiting foreground request gets 10000 + pendingMode for
				// requestedIndex, the same as a direct download.
				if (loadState == 2)
				{
					Message msg = Message.obtain();
					msg.what = 10000 + pendingMode;
					pendingMode = 0;
					msg.obj = new DownloadMessage(bookId, totalChapters, requestedIndex);
					h.sendMessage(msg);
				}
				loadState = 0;
				// The prefetch only fetches chapters strictly between lower and upper. Example:
				// lastLoadedIndex 10, batch 5, totalChapters 12 gives upper 12 and lower 5, so
				// chapters 6 to 11.
				int upper = lastLoadedIndex + OnlineParams.iBatchDownCharpterCount;
				if (upper > totalChapters) upper = totalChapters;
				int lower = lastLoadedIndex - OnlineParams.iBatchDownCharpterCount;
				// after three failed retries the background prefetch stops
				if (retryCount >= 3)
				{
					// Resetting the count lets the next call to getAdjacentChapter start a fresh
					// walk.
					retryCount = 0;
				} else
				{
					// The index moves on only when the last step did not fail, so a retry asks for
					// the same chapter again.
					if (retryCount == 0)
						chapterIndex++;
					// getAdjacentChapter sets chapterIndex to target - 2, so target 0 gives -1
					// here; the recursive call adds one and reaches chapter 0.
					if (chapterIndex < 0)
					{
						retryCount = 0;
						dispatchMessage(20003, null);
					} else if (chapterIndex > lower && chapterIndex < upper)
					{
						// Marks a download in progress so that requestChapter can wait on it
						// instead of asking twice.
						loadState = 1;
						String path = cacheDir + chapterIndex + ".ibe";
						File f = new File(path);
						// A chapter already in the cache is skipped by recursing to the next one,
						// with no network request.
						if (f.exists())
						{
							retryCount = 0;
							dispatchMessage(20003, null);
						} else
						{
							// When the chapter is not in chaptersCopy, its catalog is fetched
							// instead; the background reply with vId 7 refills chaptersCopy and
							// then calls fetchCurrentChapter.
							MBookContent chapter = findChapter(chapterIndex, true);
							if (chapter != null)
							{
								hasBody = chapter.feeTip.length() > 0;
								BookStoreDataLoader.getInstance().requestChapterDetail(
									((Integer) bookId).intValue(),
									chapter.chapterId,
									chapter.index,
									chapter.name,
									true,
									this
								);
							} else
							{
								BookStoreDataLoader.getInstance().requestChapterList(
									((Integer) bookId).intValue(),
									chapterIndex,
									true,
									this
								);
							}
						}
					} else
					{
						// The index left the range, so the prefetch ends until getAdjacentChapter
						// starts it again.
						loadState = 0;
					}
				}
				if (pendingCount >= OnlineParams.iBatchDownTipCount)
				{
					// Setting MIN_VALUE keeps the count far below the threshold, so the 8000 tip
					// is sent once and not after every later order.
					pendingCount = Integer.MIN_VALUE;
					Message msg = Message.obtain();
					msg.what = 8000;
					h.sendMessage(msg);
				}
			}
		} else if (what == 10000)
		{
			// 10000 is a foreground success; pendingMode is used once and then cleared.
			Message msg = Message.obtain();
			msg.what = 10000 + pendingMode;
			pendingMode = 0;
			msg.obj = new DownloadMessage(bookId, totalChapters, data);
			h.sendMessage(msg);
		} else
		{
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = new DownloadMessage(bookId, totalChapters, data);
			h.sendMessage(msg);
		}
	}

	/**
	 * With no text a blank loading dialog is shown, otherwise the first string is shown. Nothing
	 * is shown until setContext has run. This object is the cancel listener, so cancelling runs
	 * onCancel.
	 */
	private void showProgress(String... msgs)
	{
		if (this.context != null)
		{
			if (msgs.length <= 0)
				this.progressDialog = DialogUtils.showBlankLoading(this.context, this);
			else
				this.progressDialog = DialogUtils.showLoading(this.context, msgs[0], BatchDownloader.this);
		}
	}

	/**
	 * Returns whether a dialog was open.
	 */
	private boolean dismissDialog()
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
			return true;
		}
		return false;
	}

	/**
	 * Creates the shared instance on first use.
	 */
	public static BatchDownloader getInstance()
	{
		if (instance == null)
		{
			instance = new BatchDownloader();
		}
		return instance;
	}

	/**
	 * Puts back the batch count saved by setBatchCount, empties the chapter list and drops both
	 * this instance and the loader's. The next getInstance returns a fresh object that needs open
	 * again.
	 */
	public static void release()
	{
		if (instance != null)
		{
			if (instance.previousBatchCount > 0)
			{
				OnlineParams.iBatchDownCharpterCount = instance.previousBatchCount;
			}
			if (instance.chapters != null)
			{
				instance.chapters.clear();
			}
			instance = null;
			BookStoreDataLoader.clearInstance();
		}
	}

	private static BatchDownloader instance = null;

	public final int getChapterOffset(int index)
	{
		return this.cacheIndex.get(index);
	}

	public final int getFirstCached()
	{
		return this.cacheIndex.get(0);
	}

	public final void resetFirst()
	{
		this.cacheIndex.removeAt(0);
		this.prevIndex = this.cacheIndex.get(0);
	}

	/**
	 * Fraction of the book at a window entry; entry 49 of 200 chapters gives 0.245. With
	 * totalChapters 0 the double division gives Infinity or NaN and does not throw.
	 */
	public final double getProgress(int idx)
	{
		return (this.cacheIndex.get(idx) * 1.0) / this.totalChapters;
	}

	/**
	 * Counts the top chapter as read: top 99 of 200 chapters gives 0.5.
	 */
	public final double getProgressRatio()
	{
		return ((this.cacheIndex.peek() + 1) * 1.0) / this.totalChapters;
	}

	/**
	 * Drops the highest chapter from the window and moves nextIndex to the new top.
	 */
	public final void moveLast()
	{
		final int size = this.cacheIndex.getSize();
		this.cacheIndex.removeAt(size - 1);
		this.nextIndex = this.cacheIndex.peek();
	}

	public final int getLastCached()
	{
		return this.cacheIndex.peek();
	}

	public final IntStack getCacheIndex()
	{
		return this.cacheIndex;
	}

	/**
	 * Stores the current value so that release can restore it.
	 */
	public final void setBatchCount(int v)
	{
		previousBatchCount = OnlineParams.iBatchDownCharpterCount;
		OnlineParams.iBatchDownCharpterCount = v;
	}

	public final void clearAltIndex()
	{
		this.altNext = -1;
		this.altPrev = -1;
		this.altIndex.clear();
	}

	/**
	 * Looks only in chapters, not in chaptersCopy, and returns "" for an unknown index.
	 */
	public final String getChapterTitle(int idx)
	{
		MBookContent c = findChapter(idx, false);
		if (c != null)
		{
			return c.name;
		}
		return "";
	}

	/**
	 * Returns the cached text of the chapter after nextIndex (forward) or before prevIndex, and
	 * adds it to the window. whence[0] becomes -1 at the first chapter, 1 at the last or past the
	 * end, and 0 otherwise; whence[1] is the 1-based chapter number. Returns null when the file is
	 * missing or empty.
	 */
	public final String getAdjacentChapter(boolean forward, final int[] whence)
	{
		int target;
		if (forward)
		{
			target = this.nextIndex + 1;
		} else
		{
			target = this.prevIndex - 1;
			if (target < 0)
			{
				if (whence != null)
					whence[0] = -1;
				return null;
			}
		}
		final String path = this.cacheDir + target + ".ibe";
		File file = new File(path);
		final String text;
		if (file.exists() && file.length() > 0)
		{
			// The text is cached but chapters does not know the chapter. If chaptersCopy has it,
			// chaptersCopy is adopted and saved; otherwise the catalog is fetched in the
			// foreground while the text is still returned.
			if (findChapter(target, false) == null)
			{
				if (findChapter(target, true) != null)
				{
					this.chapters.clear();
					this.chapters.addAll(this.chaptersCopy);
					Config.SaveOnlineContents(
						this.bookKey,
						this.chapters,
						this.totalChapters,
						this.bookId,
						-1,
						-1
					);
				} else
				{
					DebugLog.logWithCaller(
						new StringBuilder().append("文件存在，目录不存在，开始下载").toString()
					);
					requestedIndex = target;
					BookStoreDataLoader.getInstance().requestChapterList(
						((Integer) this.bookId).intValue(),
						target,
						false,
						this
					);
				}
			}
			// Forward pushes on top and backward inserts at the bottom, so the window stays in
			// ascending order.
			if (forward)
			{
				this.nextIndex = target;
				this.cacheIndex.push(this.nextIndex);
				this.prevIndex = this.cacheIndex.get(0);
			} else
			{
				this.prevIndex = target;
				this.cacheIndex.insertAtBottom(this.prevIndex);
				this.nextIndex = this.cacheIndex.peek();
			}
			this.lastLoadedIndex = target;
			if (this.requestedIndex == -1)
				this.requestedIndex = target;
			// Starts the prefetch only when no download is running; after the increment it begins
			// one chapter before target.
			if (this.loadState == 0)
			{
				this.chapterIndex = target - 2;
				dispatchMessage(20003, null);
			}
			if (whence != null)
			{
				// Example: target 0 gives whence -1 and 1; target 4 of 10 chapters gives 0 and 5.
				if (target == 0)
				{
					whence[0] = -1;
				} else if (target == this.totalChapters - 1)
				{
					whence[0] = 1;
				} else
				{
					whence[0] = 0;
				}
				whence[1] = target + 1;
			}
			text = readFile(path);
		} else if (target >= this.totalChapters)
		{
			if (whence != null)
				whence[0] = 1;
			text = null;
		} else
		{
			if (whence != null)
			{
				whence[0] = 0;
			}
			text = null;
		}
		return text;
	}

	/**
	 * Submits an order for the whole book and shows a progress dialog; the reply arrives in
	 * OnNewDataArrived.
	 */
	public final void purchaseAll()
	{
		BookStoreDataLoader.getInstance().requestOrder(false, this);
		showProgress(new String[] { "提交订购..." });
		((Integer) this.bookId).intValue();
		StatReporter.reportChapterClick(
			this.context,
			this.bookKey,
			false
		);
	}

	/**
	 * Creates the parent folders, overwrites the file and returns path, or null on any exception.
	 * The text is encoded with the platform default charset, which readFile also uses.
	 */
	public static String writeFile(final String path, final StringBuilder builder)
	{
		String ret = null;
		try
		{
			File file = new File(path);
			file.getParentFile().mkdirs();
			if (!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream os = new FileOutputStream(file);
			os.write(builder.toString().getBytes());
			os.flush();
			os.close();
			ret = path;
		}
		catch (Exception e)
		{
		}
		return ret;
	}

	/**
	 * Asks for the charge link of one chapter, shows progress and reports the click.
	 */
	public final void orderBook(final String vChapterId)
	{
		BookStoreDataLoader.getInstance().requestChargeUrl(vChapterId, BatchDownloader.this);
		showProgress(new String[] { "提交订购..." });
		((Integer) this.bookId).intValue();
		StatReporter.reportChapterClick(
			this.context,
			this.bookKey,
			false
		);
	}

	/**
	 * Fetches requestedIndex in the foreground only when its cache file is missing or empty and
	 * chapters knows it; otherwise it does nothing.
	 */
	public final void loadCurrentChapter(boolean vUpdateProgress)
	{
		String path = cacheDir + requestedIndex + ".ibe";
		File f = new File(path);
		if (!f.exists() || f.length() <= 0)
		{
			MBookContent c = findChapter(requestedIndex, false);
			if (null == c)
			{
				return;
			} else
			{
				hasBody = c.feeTip.length() > 0;
				BookStoreDataLoader.getInstance().requestChapterDetail(
					((Integer) bookId).intValue(),
					c.chapterId,
					c.index,
					c.name,
					false,
					BatchDownloader.this
				);
				if (vUpdateProgress)
				{
					showProgress("正在获取章节...");
				}
			}
		}
	}

	public final void setContext(Context context)
	{
		this.context = context;
	}

	public final void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public final String getBookPath()
	{
		return cacheDir;
	}

	public final void setBookKey(String bookkey)
	{
		this.bookKey = bookkey;
	}

	/**
	 * Saves the list first and then replaces the contents of chapters, so chapters must not be
	 * null (open has run).
	 */
	public final void saveChapters(List<MBookContent> vChapters)
	{
		Config.SaveOnlineContents(bookKey, vChapters, totalChapters, bookId, -1, -1);
		chapters.clear();
		chapters.addAll(vChapters);
	}

	/**
	 * true switches to the alt window and false switches back, writing the current state into the
	 * alt fields. A second call in the same direction does nothing because swapped is checked.
	 */
	public final void swapState(boolean forward)
	{
		if (forward)
		{
			if (!swapped)
			{
				this.savedNext = this.nextIndex;
				this.savedPrev = this.prevIndex;
				this.savedIndex = this.cacheIndex;

				this.nextIndex = this.altNext;
				this.prevIndex = this.altPrev;
				this.cacheIndex = this.altIndex;
				swapped = true;
			}
		} else if (swapped)
		{
			this.altNext = this.nextIndex;
			this.altPrev = this.prevIndex;
			this.altIndex = this.cacheIndex;

			this.nextIndex = this.savedNext;
			this.prevIndex = this.savedPrev;
			this.cacheIndex = this.savedIndex;
			swapped = false;
		}
	}

	/**
	 * Empties the window and sets nextIndex one below position, so the forward step lands on
	 * position. Out of range it returns null and leaves direction unchanged.
	 */
	public final Object seekChapter(int position, final int[] direction)
	{
		String content = null;
		if (position >= 0 && position < totalChapters)
		{
			this.cacheIndex.clear();
			nextIndex = position - 1;
			content = getAdjacentChapter(true, direction);
		}
		return content;
	}

	/**
	 * A cached neighbour is reported at once with 10000; before the first chapter gives 20004,
	 * past the end 20002; otherwise the text or the catalog is fetched.
	 */
	public final void loadAdjacentChapter(int idx, boolean forward)
	{
		int target;
		if (forward)
			target = idx + 1;
		else
		{
			target = idx - 1;
			if (target < 0)
			{
				dispatchMessage(20004, null);
				return;
			}
		}
		String path = cacheDir + target + ".ibe";
		File file = new File(path);
		if (file.exists() && file.length() > 0) {
			dispatchMessage(10000, target);
			return;
		}
		if (target >= totalChapters)
		{
			dispatchMessage(20002, null);
		} else
		{
			MBookContent content = findChapter(target, false);
			if (content != null)
			{
				hasBody = content.feeTip.length() > 0;
				// Only the text request sets pendingMode, so its success message says which way
				// the reader moved.
				pendingMode = forward ? 2 : 1;
				requestedIndex = target;
				requestChapter(content);
			} else
			{
				requestedIndex = target;
				BookStoreDataLoader.getInstance().requestChapterList(
					((Integer) bookId).intValue(),
					target,
					false,
					this
				);
				showProgress(new String[] { "正在获取目录..." });
			}
		}
	}

	/**
	 * With vUpdateProgress true the chapter is fetched even if it is already cached.
	 */
	public final void loadChapter(int idx, boolean vUpdateProgress)
	{
		String path = cacheDir + idx + ".ibe";
		File file = new File(path);
		if (!vUpdateProgress && file.exists())
		{
			dispatchMessage(10000, idx);
		} else
		{
			MBookContent content = findChapter(idx, false);
			if (content != null)
			{
				hasBody = content.feeTip.length() > 0;
				requestedIndex = idx;
				requestChapter(content);
			} else
			{
				requestedIndex = idx;
				BookStoreDataLoader.getInstance().requestChapterList(
					((Integer) bookId).intValue(),
					idx,
					false,
					this
				);
				showProgress(new String[] { "正在获取目录..." });
			}
		}
	}

	/**
	 * Asks for the requested chapter in the foreground. When the background prefetch is already
	 * fetching it (the loader drops a second chapter request), its answer is this one's.
	 */
	private void requestChapter(MBookContent content)
	{
		if (loadState == 1 && chapterIndex == requestedIndex)
		{
			loadState = 2;
		} else
		{
			BookStoreDataLoader.getInstance().requestChapterDetail(
				((Integer) bookId).intValue(),
				content.chapterId,
				content.index,
				content.name,
				false,
				this
			);
		}
		showProgress(new String[] { "正在获取章节..." });
	}

	public final void subscribe()
	{
		BookStoreDataLoader.getInstance().requestBuyTwenty(BatchDownloader.this);
		showProgress(new String[] { "提交订购..." });
		((Integer) this.bookId).intValue();
		StatReporter.reportChapterClick(
			this.context,
			this.bookKey,
			false
		);
	}

	/**
	 * Closes the dialog and stops the HTTP thread, which ends whatever request was running.
	 */
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		dismissDialog();
		BookStoreDataLoader.getInstance();
		HttpManager.getInstance().stopThread();
	}

	/**
	 * Resets both windows. The chapter list is reloaded from the saved contents of the opened book.
	 */
	public final boolean open(String path, Object bookid, int capterCount)
	{
		// The stacks are reused across books; they are only created the first time.
		if (this.cacheIndex != null)
		{
			this.cacheIndex.clear();
		}
		if (this.altIndex != null)
		{
			this.altIndex.clear();
		}
		this.nextIndex = -1;
		this.prevIndex = -1;
		this.altNext = -1;
		this.altPrev = -1;
		this.bookId = null;
		// bookId is set before loadChapters, so the saved id and count there do not override the
		// values passed in.
		this.bookId = bookid;
		this.totalChapters = capterCount;
		this.bookKey = PathUtils.getBookKey(path);
		this.cacheDir = new PathUtils(path).getCacheDir();
		if (this.cacheIndex == null)
		{
			this.cacheIndex = new IntStack();
		}
		if (this.altIndex == null)
		{
			this.altIndex = new IntStack();
		}
		// Clearing the list makes loadChapters read the new book's saved contents instead of
		// returning the old list.
		this.chapters = null;
		loadChapters();
		return true;
	}

	/**
	 * params[0] says whether the reply belongs to the background prefetch, and params[1] whether
	 * the chapter came by order. vId 6 carries chapter text; vId 7 and 2007 carry a book detail
	 * with its contents.
	 */
	@Override
	public final boolean OnNewDataArrived(
		final int vId,
		final int vDataStatus,
		final Object vData,
		final Object... params
	)
	{
		boolean vBackground = false, vByOrder = false;
		if (params.length > 0 && params[0] instanceof Boolean)
			vBackground = ((Boolean) params[0]).booleanValue();
		if (params.length > 1 && params[1] instanceof Boolean)
			vByOrder = ((Boolean) params[1]).booleanValue();
		DebugLog.logWithCaller(">>>>>>>>>>>>>>>>vByOrder = " + vByOrder);
		if (vBackground)
		{
			if (vId == 6)
			{
				if (vDataStatus == 0)
				{
					dismissDialog();
					retryCount = 0;
					ClickCacheDb.saveClick(
						((Integer) bookId).intValue(),
						vByOrder ? 1 : 0,
						chapterIndex,
						BookStoreDataLoader.getShowName(),
						HttpManager.getInstance().getPhoneNumber()
					);
					DebugLog.logWithCaller(
						new StringBuilder().append("后台下载成功： ").append(chapterIndex).toString()
					);
					// The first StringBuilder holds the chapter text.
					List<StringBuilder> contents = ((List<StringBuilder>) vData);
					String path = cacheDir + chapterIndex + ".ibe";
					String ret = writeFile(path, contents.get(0));
					// A failed write ends the prefetch without a retry.
					if (ret != null)
					{
						if (vByOrder)
							pendingCount++;
						dispatchMessage(20003, null);
					} else
					{
						loadState = 0;
					}
				} else if (
					vDataStatus == Integer.MIN_VALUE ||
					vDataStatus == 2147483646
				)
				{
					dismissDialog();
					retryCount = 0;
					dispatchMessage(20003, vDataStatus);
				} else if (vDataStatus == Integer.MAX_VALUE)
				{
					retryCount = 0;
					int reason = 0;
					if (vData != null && (vData instanceof Integer))
					{
						reason = ((Integer) vData).intValue();
					}
					if (purchaseNeeded)
					{
						if (reason == 1)
						{
							dismissDialog();
							loadState = 0;
						} else
						{
							BookStoreDataLoader.getInstance().requestOrder(true, this);
						}
					} else
					{
						dismissDialog();
						if (reason == 1)
						{
							dismissDialog();
							loadState = 0;
						} else
						{
							dispatchMessage(20003, vDataStatus);
						}
					}
				} else
				{
					dismissDialog();
					retryCount++;
					dispatchMessage(20003, null);
				}
			} else if (vId == 7)
			{
				dismissDialog();
				if (vDataStatus == 0)
				{
					MCmccBookDetailInfo book = ((MCmccBookDetailInfo) vData);
					if (book.contents != null)
					{
						chaptersCopy.clear();
						chaptersCopy.addAll(book.contents);
						fetchCurrentChapter();
					} else
					{
						loadState = 0;
					}
				} else
				{
					loadState = 0;
				}
			}
		} else
		{
			// Foreground failures: 31 sends 20010 and retries the current chapter, 32 sends 20012
			// only for MIN_VALUE, other ids just close the dialog, and failures for 6 go on to the
			// chapter handling below.
			if (vDataStatus != 0)
			{
				if (vId == 31)
				{
					dispatchMessage(20010, null);
					loadCurrentChapter(false);
					return true;
				} else if (vId == 32)
				{
					dismissDialog();
					if (vDataStatus == Integer.MIN_VALUE)
					{
						dispatchMessage(20012, null);
					}
					loadCurrentChapter(false);
					return true;
				} else if (vId != 6)
				{
					dismissDialog();
					return true;
				}
			}
			// The foreground chapter is written under requestedIndex; if writing fails, no message
			// is sent.
			if (vId == 6)
			{
				if (vDataStatus == 0)
				{
					if (vByOrder)
					{
						purchaseNeeded = true;
					}
					dismissDialog();
					ClickCacheDb.saveClick(
						((Integer) bookId).intValue(),
						vByOrder ? 1 : 0,
						requestedIndex,
						BookStoreDataLoader.getShowName(),
						HttpManager.getInstance().getPhoneNumber()
					);
					List<StringBuilder> contents = ((List<StringBuilder>) vData);
					String path = cacheDir + requestedIndex + ".ibe";
					String ret = writeFile(path, contents.get(0));
					if (ret != null)
					{
						if (vByOrder)
							pendingCount++;
						dispatchMessage(10000, requestedIndex);
					}
				} else if (vDataStatus == Integer.MIN_VALUE)
				{
					dismissDialog();
					dispatchMessage(20005, null);
				} else if (vDataStatus == Integer.MAX_VALUE)
				{
					int reason = 0;
					if (vData != null && vData instanceof Integer)
					{
						reason = ((Integer) vData).intValue();
					}
					dismissDialog();
					if (reason == 1)
					{
						dispatchMessage(20009, null);
					} else
					{
						dispatchMessage(
							20006,
							requestedIndex
						);
					}
				} else if (vDataStatus == 2147483646)
				{
					dismissDialog();
					dispatchMessage(20007, requestedIndex);
				} else
				{
					dismissDialog();
					dispatchMessage(
						200030,
						"未知错误，请稍候重试"
					);
				}
			} else if (vId == 7 || vId == 2007)
			{
				dismissDialog();
				if (vDataStatus == 0)
				{
					MCmccBookDetailInfo book = ((MCmccBookDetailInfo) vData);
					if (book.contents != null)
					{
						Config.SaveOnlineContents(
							bookKey,
							book.contents,
							totalChapters,
							bookId,
							-1,
							-1
						);
						chapters.clear();
						chapters.addAll(book.contents);
						if (vId == 7)
						{
							loadCurrentChapter(true);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Asks for chapterIndex's text after a background catalog reply; if the chapter is still
	 * unknown, nothing is requested.
	 */
	private void fetchCurrentChapter()
	{
		MBookContent c = findChapter(chapterIndex, true);
		if (null != c)
		{
			hasBody = c.feeTip.length() > 0;
			BookStoreDataLoader.getInstance().requestChapterDetail(
				((Integer) bookId).intValue(),
				c.chapterId,
				c.index,
				c.name,
				true,
				BatchDownloader.this
			);
		}
	}

	/**
	 * Matches on MBookContent.index, not on the list position, with a linear scan; returns null
	 * when the chosen list is null.
	 */
	private MBookContent findChapter(int index, boolean vUseCopy)
	{
		List<MBookContent> contents = vUseCopy ? this.chaptersCopy : this.chapters;
		if (contents != null)
		{
			final int size = contents.size();
			for (int i = 0; i < size; i++)
			{
				MBookContent c = contents.get(i);
				if (index == c.index)
				{
					return c;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns the existing list if there is one. Otherwise it reads the saved contents, where
	 * data[0] is the chapter count and data[1] the book id, used only when no id is set yet.
	 * chaptersCopy always gets a fresh copy. Returns null when bookKey is null or empty.
	 */
	public final List<MBookContent> loadChapters()
	{
		if (chapters != null)
		{
			return chapters;
		}
		if (bookKey != null && bookKey.length() > 0)
		{
			Object[] data = new Object[4];
			chapters = Config.GetOnlineContents(bookKey, data);
			if (chapters != null && bookId == null)
			{
				totalChapters = (Integer) data[0];
				bookId = data[1];
			}
			// An empty list is used if no saved contents exist for bookKey.
			if (chapters == null)
				chapters = new ArrayList<MBookContent>();
			chaptersCopy = new ArrayList<MBookContent>(this.chapters.size());
			chaptersCopy.addAll(this.chapters);
			return this.chapters;
		}
		return null;
	}

	/**
	 * Reads available() bytes as platform-default text; returns null when the file is missing or
	 * empty or on any exception.
	 */
	private static String readFile(String file)
	{
		FileInputStream s = null;
		String str = null;
		try
		{
			try
			{
				s = new FileInputStream(file);
				int len = s.available();
				if (len > 0)
				{
					byte[] buffer = new byte[len];
					while (s.read(buffer) != -1)
						;
					str = new String(buffer);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} finally
		{
			if (s != null)
			{
				try
				{
					s.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return str;
	}
}
