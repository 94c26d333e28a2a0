/*
 * Keeps the chapter texts of one open online book as "<index>.ibe" files under a per-book
 * directory. It reads them back for the reader and fetches missing ones through
 * BookStoreRequester, passing itself as the DataListener. Every result returns through
 * OnNewDataArrived, which writes the file and calls dispatchMessage to post a numbered Message to
 * the Handler given to setHandler. After each stored chapter, dispatchMessage with code 20003
 * picks the next index near lastLoadedIndex and starts another background download, so prefetch
 * drives itself until it leaves the window, fails three times or is idled. open is needed before
 * reading, since it sets cacheDir, the index stacks and the catalogue; switchSource stages another
 * source in the pending fields until applySwitch commits it.
 */
package com.fenneLin.pagination;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.bookstore.RankingGroup;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCancelListener so that cancelling its progress dialog cancels HttpManager requests,
 * and DataListener so that every BookStoreRequester reply reaches OnNewDataArrived; no member is
 * synchronized.
 */
public final class BookContentCache implements DialogInterface.OnCancelListener, DataListener{
	private static BookContentCache instance = null;
	private Handler handler;
	private Context context;
	/**
	 * Lazily creates the single instance without locking; release sets it back to null, so the
	 * next call builds an instance with every field at its initial value.
	 */
	public static BookContentCache getInstance() {
		if (instance == null)
			instance = new BookContentCache();
		return instance;
	}
	
	public String bookKey;
	/**
	 * Catalogue of the current source, searched by findChapter(idx, false); each replacement of
	 * its contents in this class is paired with Config.SaveOnlineContents except in the background
	 * refresh, which touches only chaptersCopy.
	 */
	public List<MBookContent> chapters;
	/**
	 * List searched by background prefetch through findChapter(idx, true); loadChapters fills it
	 * from chapters, and a background 100116 reply can refresh it alone, after which
	 * getAdjacentChapter copies it into chapters when chapters lacks an entry.
	 */
	public List<MBookContent> chaptersCopy;
	/**
	 * Paths are formed by plain concatenation, cacheDir + index + ".ibe", so chapter 5 is cacheDir
	 * followed by "5.ibe".
	 */
	private String cacheDir;
	/**
	 * Indices of the chapters handed to the reader: getAdjacentChapter pushes forward steps and
	 * inserts backward steps at the bottom, then reads position 0 and peek() as the two ends.
	 */
	private IntStack indexStack;
	private IntStack altIndexStack;
	private IntStack savedIndexStack;
	public int totalChapters;
	/**
	 * Consecutive background failures; the prefetch round stops once this reaches 3, and the
	 * cursor advances only while it is 0, so a failed chapter is requested again.
	 */
	private int failCount = 0;
	/**
	 * Batch size saved by setBatchCount; release writes it back into OnlineParams only when it is
	 * positive, so the initial -1 leaves the setting alone.
	 */
	public int previousBatchCount = -1;
	
	private Dialog progressDialog;
	/**
	 * Counts chapters stored from replies whose second flag was true; at
	 * OnlineParams.iBatchDownTipCount message 8000 is posted and the count jumps to
	 * Integer.MIN_VALUE, far below the threshold.
	 */
	private int pendingCount = 0;
	//0 空闲，1 后台加载某一章，2 前台等待后台正在加载的章节
	private int loadState = 0;
	/**
	 * Cursor of the background prefetch; getAdjacentChapter seeds it two below the served chapter
	 * and dispatchMessage steps it forward.
	 */
	private int chapterIndex = -1;
	//可变化，切源时变成切换的单章节
	private int requestedIndex = -1;
	/**
	 * Centre of the prefetch window, set each time getAdjacentChapter serves a file.
	 */
	private int lastLoadedIndex = -1;
	
	//加到10000上的翻页方向：1 向前，2 向后
	private int pendingMode = 0;
	
	/**
	 * Cast to Long for chapter-list requests and Config.UpdateBookCharpterCount, so it must hold a
	 * Long whenever those paths run.
	 */
	public Object bookId;
	/**
	 * Set by a foreground reply with the second flag true and never cleared in this class; while
	 * set, a background Integer.MAX_VALUE reply requests the order URL instead of ending prefetch.
	 */
	private boolean pendingSubscribe;//记录订购状态
	private int sourceType;
	/**
	 * When true, chapters are fetched with requestUrl and need both url and contentPath; chapter
	 * lists are then never requested.
	 */
	private boolean useYdx;
	
	private int pendingSourceType;
	private int pendingIndex;
	private int pendingTotal;
	private List<MBookContent> pendingContents;
	/**
	 * True from switchSource until applySwitch or a 20013 failure; meanwhile foreground replies
	 * are stored under pendingIndex and messages report pendingTotal.
	 */
	private boolean switching = false;
	/**
	 * Ends of the reader's range; getAdjacentChapter serves nextIndex + 1 or prevIndex - 1.
	 */
	int nextIndex = -1, prevIndex = -1;
	private boolean swapped = false;
	int altNext, altPrev;
	int savedNext,savedPrev;
	/**
	 * Creates missing parent directories and overwrites the file with the text in the platform
	 * default charset; returns the path on success and null on any exception, the only failure
	 * signal callers check.
	 */
	public static String writeFile(String filePathAndName,  
            StringBuilder fileContent) {
        try {  
            File myFilePath =new File(filePathAndName); 
            myFilePath.getParentFile().mkdirs();
            if(!myFilePath.exists()){   
                myFilePath.createNewFile();
            }   
            FileOutputStream out = new FileOutputStream(myFilePath);  
            out.write(fileContent.toString().getBytes()); 
            out.flush();
            out.close(); 
        }  
        catch (Exception e) {  
            filePathAndName = null;
        }
        return filePathAndName;
    }
	
	/**
	 * Posts a Message for every code; code 20003 is also the step of background prefetch, where a
	 * non-null object is an error code that ends the round and null means the last chapter is
	 * settled.
	 */
	private void dispatchMessage(int what, Object object) {
		if (what == 20003) {
			if (object != null) {
				// A foreground caller is waiting for the chapter that failed in the background, so
				// the error is passed on: Integer.MAX_VALUE gives 20006, one less than that gives
				// 20007, anything else 20005.
				if (loadState == 2) {
					Message mMessage = Message.obtain();
					int state = (Integer)object;
					if (state == Integer.MAX_VALUE)
						mMessage.what = 20006;
					else if(state == 2147483646)
						mMessage.what = 20007;
					else
						mMessage.what = 20005;
					mMessage.obj = new DownloadMessage(bookId, totalChapters, requestedIndex);
					handler.sendMessage(mMessage);
				}
				// No further request is made on this path, so an error code stops prefetch until
				// getAdjacentChapter restarts it.
				loadState = 0;
			} else {
				// The waiting caller gets 10000 plus pendingMode, the same code a direct
				// foreground load would send.
				if (loadState == 2) {
					Message mMessage = Message.obtain();
					mMessage.what = 10000 + pendingMode;
					pendingMode = 0;
					mMessage.obj = new DownloadMessage(bookId, totalChapters, requestedIndex);
					handler.sendMessage(mMessage);
				}
				loadState = 0;
				//当前章节下载完成，判断后续是否需要继续下载
				int batchEnd = lastLoadedIndex + OnlineParams.iBatchDownCharpterCount;
				if (batchEnd > totalChapters)
					batchEnd = totalChapters;
				int batchStart = lastLoadedIndex - OnlineParams.iBatchDownCharpterCount;
				if (failCount >= 3) {
					//连续3次缓存失败则停止本轮后台缓存
					failCount = 0;
				} else {
					// Advancing only when failCount is 0 makes a failure (count 1 or 2) retry the
					// same chapter.
					if (failCount == 0)
						chapterIndex++;
					// A negative cursor is stepped forward by recursion without a request: seeded
					// at -2 for target 0, two nested calls bring it to 0.
					if (chapterIndex < 0) {
						failCount = 0;
						dispatchMessage(20003, null);
					} else if (chapterIndex > batchStart && chapterIndex < batchEnd){
						loadState = 1;
						String filePath = cacheDir + chapterIndex + ".ibe";
						File ibe = new File(filePath);
						// Already cached chapters are skipped by recursing, one stack frame per
						// consecutive cached file.
						if (ibe.exists()) {
							failCount = 0;
							dispatchMessage(20003, null);
						} else {
							MBookContent chapter = findChapter(chapterIndex, true);
							if (chapter != null) {
								if (useYdx) {
									if (StringUtils.isNotEmpty(chapter.url) && StringUtils.isNotEmpty(chapter.contentPath))
										BookStoreRequester.getInstance().requestUrl(chapter.url, true, this);
									else
										loadState = 0;
								} else {
									chapter.origin = sourceType;
									BookStoreRequester.getInstance().requestChapterDetail(chapter, true, this);
								}
							} else if (!useYdx)
								BookStoreRequester.getInstance().requestChapterList(((Long)bookId).longValue(), sourceType, chapterIndex, true, this);
							else
								loadState = 0;
						}
					} else
						loadState = 0;
				}
				// Checked after each settled chapter, so the tip message follows the download that
				// reaches the threshold.
				if (pendingCount >= OnlineParams.iBatchDownTipCount) {
					pendingCount = Integer.MIN_VALUE;
					Message mMessage = Message.obtain();
					mMessage.what = 8000;
					handler.sendMessage(mMessage);
				}
			}
		} else {
			// Foreground success: pendingMode turns 10000 into 10001 or 10002 and is reset, so the
			// direction applies to one message only.
			if (what == 10000){
				Message mMessage = Message.obtain();
				mMessage.what = pendingMode + what;
				pendingMode = 0;
				mMessage.obj = new DownloadMessage(bookId, totalChapters, object);
				handler.sendMessage(mMessage);
			} else {
				Message mMessage = Message.obtain();
				mMessage.what = what;
				mMessage.obj = new DownloadMessage(bookId, switching?pendingTotal:totalChapters, object);
				handler.sendMessage(mMessage);
			}
		}
	}
	
	/**
	 * An open dialog only gets its text updated, and with no message nothing changes; a new dialog
	 * needs a context and uses this object as its cancel listener.
	 */
	private void showProgress(String... message) {
		if (progressDialog != null) {
			if (message.length > 0) {
				DialogUtils.setMessage(progressDialog, message[0], "");
			}
		} else if (context != null){
			if (message.length > 0)
				progressDialog = DialogUtils.showLoading(context, message[0], this);
			else
				progressDialog = DialogUtils.showBlankLoading(context, this);
		}
	}
	
	/**
	 * Clearing chapters also empties any list obtained from loadChapters, because that method
	 * returns this same object.
	 */
	public static void release() {
		if (instance != null) {
			if (instance.previousBatchCount > 0)
				OnlineParams.iBatchDownCharpterCount = instance.previousBatchCount;
			if (instance.chapters != null)
				instance.chapters.clear();
			instance = null;
			BookStoreRequester.clearInstance();
		}
	}
	
	/**
	 * Matches on chapter.index, not list position, and returns the first match; null when the list
	 * is null or has no such index.
	 */
	private MBookContent findChapter(int idx, boolean copy) {
		List<MBookContent> chaps;
		if (copy)
			chaps = chaptersCopy;
		else
			chaps = chapters;
		if (chaps == null)
			return null;
		int chaptersCount = chaps.size();
		for (int i=0;i<chaptersCount;i++) {
			MBookContent chapter = chaps.get(i);
			if (idx == chapter.index)
				return chapter;
		}
		return null;
	}
	
	//读取文件全部内容
	private static String readFile(String filePathAndName) {   
      // Sizes the buffer from available(), which for a file stream is normally the remaining
      // length; empty, missing or unreadable files give null, decoding uses the default charset.
      String fileContent = null;
      FileInputStream f = null;
      try {   
          f =new FileInputStream(filePathAndName);
          int len = f.available();
    	  if(len > 0) {
    		  byte[] buffer = new byte[len];
    		  while(f.read(buffer)!=-1){}
    		  fileContent=new String(buffer);
    	  }
      }  
      catch (Exception e) {  
    	  e.printStackTrace();
      }  
      finally {
    	  if (f != null) {
    		  try {
    			  f.close();
		  		} catch (IOException e) {
		  			e.printStackTrace();
		  		}
    	  }
      }
      return fileContent;   
    }
	
	/**
	 * Looks up pendingIndex in the staged catalogue: absent ends the switch with 20013, a cached
	 * file reports 20014 at once, otherwise the detail is requested in the foreground from the
	 * pending source.
	 */
	private void fetchPendingChapter() {
		int size = pendingIndex, contentsCount = pendingContents.size();
		MBookContent chapter = null;
		for (int i=0;i<contentsCount;i++) {
			MBookContent c = pendingContents.get(i);
			if (size == c.index) {
				chapter = c;
				break;
			}
		}
		if (chapter == null) {
			dispatchMessage(20013, null);
			switching = false;
		} else {
			String filePath = cacheDir + pendingIndex + ".ibe";
			File ibe = new File(filePath);
			if (ibe.exists())
				dispatchMessage(20014, pendingIndex);
			else {
				chapter.origin = pendingSourceType;
				BookStoreRequester.getInstance().requestChapterDetail(chapter, false, this);
				showProgress("正在获取章节...");
			}
		}
	}
	
	/**
	 * Resumes the background download at the cursor after chaptersCopy was refreshed; when the
	 * chapter is still absent, or lacks url or contentPath in Ydx mode, no request is made.
	 */
	private void fetchCurrent() {
		MBookContent chapter = findChapter(chapterIndex, true);
		if (chapter != null) {
			if (useYdx) {
				if (StringUtils.isNotEmpty(chapter.url) && StringUtils.isNotEmpty(chapter.contentPath))
					BookStoreRequester.getInstance().requestUrl(chapter.url, true, this);
			} else {
				chapter.origin = sourceType;
				BookStoreRequester.getInstance().requestChapterDetail(chapter, true, this);
			}
		}
	}
	
	private boolean dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			return true;
		}
		return false;
	}
	
	/**
	 * args[0] marks a background reply, args[1] counts toward pendingCount and the order flag,
	 * args[2] is the content type of 100003/100017 replies; any open dialog is dismissed first and
	 * the result is always true.
	 */
	@Override
	public final boolean OnNewDataArrived(int action, int errorCode, Object object, Object... args) {
		boolean onBackground = false;
		if (args.length > 0 && (args[0] instanceof Boolean))
			onBackground = (Boolean)args[0];
		boolean vByOrder = false;
		if (args.length > 1 && (args[1] instanceof Boolean))
			vByOrder = (Boolean)args[1];
		DebugLog.logWithCaller(">>>>>>>>>>>>>>>>vByOrder = " + vByOrder);
		dismissDialog();
		if (onBackground) {
			if (action == 100003 || action == 100017) {
				if (errorCode == 0) {
					@SuppressWarnings("unchecked")
					StringBuilder s = ((List<StringBuilder>)object).get(0);
					// Content type 1 means the text is a URL, fetched with requestRawUrl in the
					// same background mode instead of being stored.
					if (((Integer)args[2]).intValue() == 1) {
						String url = s.toString();
						BookStoreRequester.getInstance().requestRawUrl(url, true, this);
					} else {
						failCount = 0;
						DebugLog.logWithCaller("后台下载成功： " + chapterIndex);
						// Background text is always stored under the prefetch cursor, not
						// requestedIndex.
						String filePath = cacheDir + chapterIndex + ".ibe";
						String saved = writeFile(filePath, s);
						// A failed write idles without a 20003, which ends the round.
						if (saved != null) {
							if(vByOrder)
								pendingCount++;
							dispatchMessage(20003, null);
						} else
							loadState = 0;
					}
				} else if (errorCode == Integer.MAX_VALUE) {
					failCount = 0;
					if (pendingSubscribe) {
						if (!useYdx)
							BookStoreRequester.getInstance().requestOrderUrl(true, this);
					} else
						dispatchMessage(20003, errorCode);
				} else if (errorCode != Integer.MIN_VALUE && errorCode != 2147483646) {
					failCount++;
					dispatchMessage(20003, null);
				} else {
					failCount = 0;
					dispatchMessage(20003, errorCode);
				}
			} else if (action == 100109) {
				if (errorCode == 0) {
					failCount = 0;
					DebugLog.logWithCaller("后台下载成功： " + chapterIndex);
					@SuppressWarnings("unchecked")
					StringBuilder s = ((List<StringBuilder>)object).get(0);
					String filePath = cacheDir + chapterIndex + ".ibe";
					String saved = writeFile(filePath, s);
					if (saved != null) {
						if(vByOrder)
							pendingCount++;
						dispatchMessage(20003, null);
					} else
						loadState = 0;
				} else {
					failCount++;
					dispatchMessage(20003, null);
				}
			} else if (action == 100116) {
				// A background list reply refreshes only chaptersCopy and the total, then retries
				// the cursor.
				if (errorCode == 0) {
					MYdxBookDetailInfo retval = (MYdxBookDetailInfo)object;
					if (retval.contents != null) {
						chaptersCopy.clear();
						chaptersCopy.addAll(retval.contents);
						setTotalChapters(retval.chapterCount);
						fetchCurrent();
					} else
						loadState = 0;
				} else
					loadState = 0;
			}
		} else if (errorCode == 0 || action == 100003 || action == 100017 || action == 100109 || action == 100116 || action == 100111) {
			if (action == 100003 || action == 100017) {
				if (errorCode == 0) {
					if (vByOrder)
						pendingSubscribe = true;
					int contentType = (Integer)args[2];
					@SuppressWarnings("unchecked")
					StringBuilder s = ((List<StringBuilder>)object).get(0);
					if(contentType == 1) {
						String url = s.toString();
						BookStoreRequester.getInstance().requestRawUrl(url, false, this);
						showProgress("正在获取章节...");
					} else {
						// During a switch the text belongs to the staged source and is reported
						// with 20014; otherwise it is stored under requestedIndex and reported
						// with 10000 plus pendingMode.
						if (switching) {
							String filePath = cacheDir + pendingIndex + ".ibe";
							String saved = writeFile(filePath, s);
							if (saved != null) {
								if (vByOrder)
									pendingCount++;
								dispatchMessage(20014, pendingIndex);
							} else {
								dispatchMessage(20013, null);
								switching = false;
							}
						} else {
							String filePath = cacheDir + requestedIndex + ".ibe";
							String saved = writeFile(filePath, s);
							if (saved != null) {
								if(vByOrder)
									pendingCount++;
								dispatchMessage(10000, requestedIndex);
							} else {
								dispatchMessage(200030, "未知错误，请稍候重试");
							}
						}
					}
				} else if (errorCode == Integer.MIN_VALUE){
					dispatchMessage(20005, null);
				} else if (errorCode == Integer.MAX_VALUE){
					dispatchMessage(20006, requestedIndex);
				} else if (errorCode == 2147483646){
					dispatchMessage(20007, requestedIndex);
				} else {
					if (switching) {
						dispatchMessage(20013, null);
						switching = false;
					} else {
						dispatchMessage(200030, "未知错误，请稍候重试");
						loadState = 0;
					}
				}
			} else if (action == 100109) {
				if (errorCode != 0) {
					if (switching) {
						dispatchMessage(20013, null);
						switching = false;
					} else {
						dispatchMessage(200030, "未知错误，请稍候重试");
					}
				} else {
					@SuppressWarnings("unchecked")
					StringBuilder s = ((List<StringBuilder>)object).get(0);
					if (switching) {
						String filePath = cacheDir + pendingIndex + ".ibe";
						String saved = writeFile(filePath, s);
						if (saved != null) {
							if (vByOrder)
								pendingCount++;
							dispatchMessage(20014, pendingIndex);
						} else {
							dispatchMessage(20013, null);
							switching = false;
						}
					} else {
						String filePath = cacheDir + requestedIndex + ".ibe";
						String saved = writeFile(filePath, s);
						if (saved != null) {
							if(vByOrder)
								pendingCount++;
							dispatchMessage(10000, requestedIndex);
						} else {
							dispatchMessage(200030, "未知错误，请稍候重试");
						}
					}
				}
			} else if (action == 100116) {
				// A list reply either feeds the staged switch or replaces the live catalogue,
				// after which requestedIndex is fetched only if its file is missing or empty.
				if (errorCode == 0) {
					MYdxBookDetailInfo retval = (MYdxBookDetailInfo)object;
					if (retval.contents != null && retval.contents.size() > 0) {
						if (switching) {
							pendingContents.clear();
							pendingContents.addAll(retval.contents);
							pendingTotal = retval.chapterCount;
							fetchPendingChapter();
						}else {
							Config.SaveOnlineContents(bookKey, retval.contents, totalChapters, bookId, -1, sourceType);
							chapters.clear();
							chapters.addAll(retval.contents);
							setTotalChapters(retval.chapterCount);
							String filePath = cacheDir + requestedIndex + ".ibe";
							File ibe = new File(filePath);
							if (!ibe.exists() || ibe.length() <= 0) {
								MBookContent chapter = findChapter(requestedIndex, false);
								if (chapter != null) {
									if (useYdx) {
										if (StringUtils.isNotEmpty(chapter.url) && StringUtils.isNotEmpty(chapter.contentPath)) {
											BookStoreRequester.getInstance().requestUrl(chapter.url, false, this);
											showProgress("正在获取章节...");
										}
									} else {
										chapter.origin = sourceType;
										BookStoreRequester.getInstance().requestChapterDetail(chapter, false, this);
										showProgress("正在获取章节...");
									}
								}
							}
						}
					} else {
						if (switching) {
							dispatchMessage(20013, null);
							switching = false;
						} else {
							dispatchMessage(200030, "未知错误，请稍候重试");
						}
					}
				} else {
					if (switching) {
						dispatchMessage(20013, null);
						switching = false;
					}else {
						dispatchMessage(200030, "未知错误，请稍候重试");
					}
				}
			} else if (action == 100111) {
				if (errorCode == 0) {
					dispatchMessage(20011, (RankingGroup)object);
				} else {
					dispatchMessage(20012, null);
				}
			}
		} 
		return true;
	}

    /**
     * Jumps to a chapter by clearing the stack and setting nextIndex one below, so the forward
     * step lands on index; out-of-range input returns null and leaves state and placeHolder
     * untouched.
     */
    public final Object seekChapter(int index, int[] placeHolder) {
    	String chapter;
    	if (index >= 0 && index < totalChapters) {
    		indexStack.clear();
        	nextIndex = index - 1;
        	chapter = getAdjacentChapter(true, placeHolder);
    	} else
    		chapter = null;
    	return chapter;
    }
    
    /**
     * Returns only text already on disk and never downloads it. placeHolder[0] is -1 at the first
     * chapter, 1 at or past the last, otherwise 0; placeHolder[1] is the 1-based number. With 20
     * chapters and nextIndex 18 the result is {1, 20}.
     */
    public final String getAdjacentChapter(boolean next, int[] placeHolder) {
    	int target;
    	if (next) {
    		target = nextIndex + 1;
    		if (target >= totalChapters) {
    			if (placeHolder != null)
    				placeHolder[0] = 1;
    			return null;
    		}
    	} else {
    		target = prevIndex - 1;
    		if (target < 0) {
    			if (placeHolder != null)
    				placeHolder[0] = -1;
    			return null;
    		}
    	}
    	
    	String filePath = cacheDir + target + ".ibe";
		File ibe = new File(filePath);
		String chapter;
		if (ibe.exists() && ibe.length() > 0) {
			// Text on disk without a catalogue entry: copy chaptersCopy over chapters if it has
			// the entry, or request the list in non-Ydx mode; the text is returned either way.
			if (findChapter(target, false) == null) {
				if (findChapter(target, true) != null) {
					chapters.clear();
					chapters.addAll(chaptersCopy);
					Config.SaveOnlineContents(bookKey, chapters, totalChapters, bookId, -1, sourceType);
				} else if (!useYdx) {
					DebugLog.logWithCaller("文件存在，目录不存在，开始下载");
					requestedIndex = target;
					BookStoreRequester.getInstance().requestChapterList(((Long)bookId).longValue(), sourceType, target, false, this);
				}
			}
			if (next) {
				nextIndex = target;
				indexStack.push(nextIndex);
				prevIndex = indexStack.get(0);
			} else {
				prevIndex = target;
				indexStack.insertAtBottom(prevIndex);
				nextIndex = indexStack.peek();
			}
			lastLoadedIndex = target;
			if (requestedIndex == -1)
				requestedIndex = target;
			// Prefetch starts only when idle. Seeding two below makes the first step in
			// dispatchMessage examine target - 1: for target 10 it checks 9, then skips 10 already
			// on disk.
			if (loadState == 0) {
				chapterIndex = target - 2;
				dispatchMessage(20003, null);
			}
			if (placeHolder != null) {
				if (target == 0)
					placeHolder[0] = -1;
				else if (target == totalChapters - 1)
					placeHolder[0] = 1;
				else
					placeHolder[0] = 0;
				placeHolder[1] = target + 1;
			}
			chapter = readFile(filePath);
		} else if (target >= totalChapters) {
			if (placeHolder != null)
    			placeHolder[0] = 1;
			chapter = null;
		} else {
			if (placeHolder != null)
    			placeHolder[0] = 0;
			chapter = null;
		}
		return chapter;
    }
    
    /**
     * Persists the count only when it changes.
     */
    public final void setTotalChapters(int total) {
    	if (total != totalChapters) {
    		totalChapters = total;
    		Config.UpdateBookCharpterCount((Long)bookId, totalChapters);
    	}
    }
    
    /**
     * Clears chaptersCopy, which background lookups depend on, stages the source and index, and
     * asks for the new catalogue; its reply reaches fetchPendingChapter, and nothing is committed
     * before applySwitch.
     */
    public final void switchSource(int source, int startChapterIndex) {
    	chaptersCopy.clear();
    	pendingSourceType = source;
    	switching = true;
    	pendingIndex = startChapterIndex;
    	pendingContents = new ArrayList<MBookContent>();
    	BookStoreRequester.getInstance().requestChapterList(((Long)bookId).longValue(), source, startChapterIndex, false, this);
    	showProgress("正在切换书源...");
    }
    
    /**
     * Sends 10000 for a cached file unless force is set. Otherwise it requests the chapter, or
     * sends 20008 in Ydx mode without url or contentPath; a missing entry requests the list, whose
     * reply then fetches requestedIndex.
     */
    public final void loadChapter(int chapterIndex, boolean force) {
		String filePath = cacheDir + chapterIndex + ".ibe";
		File ibe = new File(filePath);
		if (!force && ibe.exists())
			dispatchMessage(10000, chapterIndex);
		else {
			MBookContent chapter = findChapter(chapterIndex, false);
			if (chapter != null) {
				requestedIndex = chapterIndex;
				if (useYdx) {
					if (StringUtils.isNotEmpty(chapter.url) && StringUtils.isNotEmpty(chapter.contentPath)) {
						BookStoreRequester.getInstance().requestUrl(chapter.url, false, this);
						showProgress("正在获取章节...");
					} else
						dispatchMessage(20008, null);
				} else {
					chapter.origin = sourceType;
					BookStoreRequester.getInstance().requestChapterDetail(chapter, false, this);
					showProgress("正在获取章节...");
				}
			} else if (!useYdx) {
				requestedIndex = chapterIndex;
				BookStoreRequester.getInstance().requestChapterList(((Long)bookId).longValue(), sourceType, chapterIndex, false, this);
				showProgress("正在获取目录...");
			}
		}
    }
    
    public final void setContext(Context context) {
    	this.context = context;
    }
    
    public final void setHandler(Handler handler) {
    	this.handler = handler;
    }
    
    public final void setBookKey(String key) {
    	bookKey = key;
    }
    
    public final void saveChapters(List<MBookContent> chapters2) {
    	Config.SaveOnlineContents(bookKey, chapters2, totalChapters, bookId, -1, sourceType);
		chapters.clear();
		chapters.addAll(chapters2);
    }
    
    /**
     * Exchanges the reader position (both ends and the stack) with an alternate set. The swapped
     * flag makes repeated calls in the same direction do nothing, and swapping back stores the
     * working set into the alternate fields.
     */
    public final void swapState(boolean swap) {
		if (swap) {
			if (!swapped) {
				savedNext = nextIndex;
				savedPrev = prevIndex;
				savedIndexStack = indexStack;
				nextIndex = altNext;
				prevIndex = altPrev;
				indexStack = altIndexStack;
				swapped = true;
			}
		} else if (swapped){
			altNext = nextIndex;
			altPrev = prevIndex;
			altIndexStack = indexStack;
			nextIndex = savedNext;
			prevIndex = savedPrev;
			indexStack = savedIndexStack;
			swapped = false;
		}
    }
    
    /**
     * Resets positions, records the book, derives key and directory from bookName, and reuses
     * existing stacks. loadChapters keeps an already loaded list, so the catalogue of a different
     * book is read only after release. Always returns true.
     */
    public final boolean open(String bookName, int source, Object onlineBookId, int totalCharpters, boolean useYdx) {
    	if (indexStack != null)
    		indexStack.clear();
    	if (altIndexStack != null)
    		altIndexStack.clear();
    	nextIndex = prevIndex = -1;
    	altNext = altPrev = -1;
		bookId = null;
		bookId = onlineBookId;
		totalChapters = totalCharpters;
		sourceType = source;
		this.useYdx = useYdx;
    	bookKey = PathUtils.getKey(bookName);
    	cacheDir = new PathUtils(bookName).getDir();
    	if (indexStack == null)
			indexStack = new IntStack();
    	if (altIndexStack == null)
			altIndexStack = new IntStack();
    	loadChapters();
		return true;
    }
    
    
    public final int getIndexAt(int pos) {
    	return indexStack.get(pos);
    }
    
    /**
     * One step from chapterIndex: 20004 before the first chapter, 20002 past the last, 10000 for a
     * cached file, otherwise a foreground request with pendingMode 2 for forward and 1 for
     * backward.
     */
    public final void loadAdjacentChapter(int chapterIndex, boolean next) {
    	int target;
    	if (next)
    		target = chapterIndex + 1;
    	else {
    		target = chapterIndex - 1;
    		if (target < 0) {
				//不处理loadState
    			dispatchMessage(20004, null);
    			return;
    		}
		}
		String filePath = cacheDir + target + ".ibe";
		File ibe = new File(filePath);
		if (ibe.exists() && ibe.length() > 0)
			dispatchMessage(10000, target);
		else {
			if (target < totalChapters) {
				MBookContent chapter = findChapter(target, false);
				if (chapter != null) {
					pendingMode = next ? 2 : 1;
					requestedIndex = target;
					// The background cursor is already downloading this chapter, so state 2 makes
					// dispatchMessage notify the reader when it lands instead of sending a second
					// request.
					if (loadState == 1 && this.chapterIndex == requestedIndex) {
						//后台正在加载该章，完成后再通知
						loadState = 2;
					} else {
						if (useYdx) {
							if (StringUtils.isNotEmpty(chapter.url) && StringUtils.isNotEmpty(chapter.contentPath)) {
								BookStoreRequester.getInstance().requestUrl(chapter.url, false, this);
								showProgress("正在获取章节...");
							}
						} else {
							chapter.origin = sourceType;
							BookStoreRequester.getInstance().requestChapterDetail(chapter, false, this);
							showProgress("正在获取章节...");
						}
					}
				} else if (!useYdx) {
					requestedIndex = target;
					BookStoreRequester.getInstance().requestChapterList(((Long)bookId).longValue(), sourceType, target, false, this);
					showProgress("正在获取目录...");
				}
			} else {
				//不处理loadState
				dispatchMessage(20002, null);
			}
		}
    }
    
    /**
     * Shows a dialog that OnNewDataArrived dismisses when any reply arrives.
     */
    public final void orderBook(String orderField) {
    	BookStoreRequester.getInstance().requestApiChapter(orderField, this);
    	showProgress("提交订购...");
    }
    
    /**
     * chapterIndex here is a stack position; its stored chapter index is divided by the total, so
     * index 5 of 20 gives 0.25.
     */
    public final double getProgress(int chapterIndex) {
    	return indexStack.get(chapterIndex) * 1.0/totalChapters;
    }
    
    public final int getPendingSourceType() {
    	return pendingSourceType;
    }
    
    public final void fetchBatchOrder(String orderField) {
		BookStoreRequester.getInstance().requestApiPath(orderField, this);
		showProgress("正在获取批量订购信息...");
    }
    
    public final int getSourceType() {
    	return sourceType;
    }
    
    public final String getChapterTitle(int chapterIndex) {
    	MBookContent chapter = findChapter(chapterIndex, false);
    	if (chapter != null)
    		return chapter.name;
    	else
    		return "";
    }
    
    public final String getCacheDir() {
    	return cacheDir;
    }
    
    /**
     * Saves the current batch size before replacing it; a second call saves the first replacement,
     * not the original.
     */
    public final void setBatchCount(int batchCount) {
		previousBatchCount = OnlineParams.iBatchDownCharpterCount;
		OnlineParams.iBatchDownCharpterCount = batchCount;
    }
    
    /**
     * Commits the staged source, index, total and catalogue and persists them; returns false when
     * no switch is pending.
     */
    public final boolean applySwitch() {
    	boolean retval = false;
    	if (switching) {
			switching = false;
			sourceType = pendingSourceType;
			requestedIndex = pendingIndex;
			totalChapters = pendingTotal;
			chapters.clear();
			chapters.addAll(pendingContents);
			Config.SaveOnlineContents(bookKey, chapters, totalChapters, bookId, -1, sourceType);
			retval = true;
		}
    	return retval;
    }
    
    public final void resetAltIndex() {
    	altNext = -1;
    	altPrev = -1;
    	altIndexStack.clear();
    }
    
    public final int getFirstCached() {
    	return indexStack.get(0);
    }
    
    public final int getLastCached() {
    	return indexStack.peek();
    }
    
    public final IntStack getIndexStack() {
    	return indexStack;
    }
    
    /**
     * Uses the last loaded chapter: index 9 of 20 gives (9 + 1) / 20 = 0.5.
     */
    public final double getProgressRatio() {
    	return (indexStack.peek() + 1) * 1.0/totalChapters;
    }
    
    /**
     * Drops the first loaded chapter and moves prevIndex to the new bottom, trimming the range
     * from the front.
     */
    public final void resetFirst() {
    	indexStack.removeAt(0);
		prevIndex = indexStack.get(0);
    }
    
    /**
     * Drops the last loaded chapter and moves nextIndex to the new top.
     */
    public final void moveLast() {
    	int size = indexStack.getSize();
		indexStack.removeAt(size-1);
		nextIndex = indexStack.peek();
    }
    
    /**
     * Loads the catalogue once. Total and id come from Config only when open set no bookId, and
     * chaptersCopy is rebuilt from the result. Returns null when nothing is loaded and the key is
     * empty.
     */
    public final List<MBookContent> loadChapters() {
    	List<MBookContent> retval = null;
    	if (chapters != null)
    		retval = chapters;
    	else if (bookKey != null && bookKey.length() > 0) {
    		Object[] chapterMiscs = new Object[4];
    		chapters = Config.GetOnlineContents(bookKey, chapterMiscs);
    		if (chapters != null && bookId == null) {
				totalChapters = (Integer)chapterMiscs[0];
    			bookId = chapterMiscs[1];
    		}
    		// An empty catalogue is used when Config has none stored.
    		if (chapters == null)
    			chapters = new ArrayList<MBookContent>();
    		chaptersCopy = new ArrayList<MBookContent>(chapters.size());
    		chaptersCopy.addAll(chapters);
    		retval = chapters;
    	}
    	return retval;
    }
    
    /**
     * Foreground order request; its progress dialog is dismissed by the next reply.
     */
    public final void subscribe() {
    	BookStoreRequester.getInstance().requestOrderUrl(false, this);
    	showProgress("提交订购...");
    }
    
    @Override
	public final void onCancel(DialogInterface dialog) {
		dismissDialog();
		BookStoreRequester.getInstance();
		HttpManager.getInstance().cancelRequests();
	}
}
