/*
 * Downloads the books that the server pushes as forced recommendations and adds them to the local
 * shelf, then fetches their covers. A 404 reply fills pendingBooks, and each handler message 0
 * works on the head book through detail, chapter list and first chapter text, the same chain as
 * the monthly package download. saveBookContent or dropCurrent removes the head and sends message
 * 0 again. When the list is empty, missing covers of newly added books are downloaded, message 1
 * goes to the reply handler once they finish, and the day of the month is stored for
 * isForceRecDue.
 */
package com.fenneLin.download;

import android.os.Message;
import android.text.format.Time;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.bookstore.BookMeta.MOnlineBookDetailInfo;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.pagination.BookContentCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载服务器强制推荐的书籍
 */
public final class ForceRecommendLoader extends LooperThread
        implements HttpCallback, DataListener {
    /**
     * Cover URLs of books whose read record was added, downloaded once the book list is exhausted.
     */
    private List<String> cacheUrls;
    /**
     * The recommendation list; its head is the book in progress and is replaced by the detail
     * reply.
     */
    List<MOnlineBookDetailInfo> pendingBooks;
    /**
     * Keys are cover URLs being downloaded; a value is null until bindImage attaches an ImageView
     * to show once the file arrives.
     */
    private HashMap<String, Object> loadingImages = new HashMap<String, Object>();
    /**
     * True while cover downloads are outstanding; isImagePending checks it.
     */
    private boolean loading = false;

    private void fetchBook(long id, int bookStoreType, int chapterId) {
        // Bookstore 1 uses the id narrowed to int and no origin, while other stores pass chapterId
        // as the origin. Both answer with request 7 or 100116.
        if (bookStoreType == 1) {
            ydxFetcher.requestChapterList((int) id, 1, false, this);
        } else {
            onlineFetcher.requestChapterList(id, chapterId,
                                         1, false, this);
        }
    }

    /**
     * Removes the head book, stores its chapter table and first chapter text, adds a read record,
     * and then sends message 0 to continue with the next book.
     */
    private synchronized void saveBookContent(StringBuilder content) {
        // 保存章节
        MOnlineBookDetailInfo book = pendingBooks.remove(0);
        String dirName = book.name.replaceAll("", "_");
        int bookType = book.status.contains("") ? 5 : 4;
        Config.SaveOnlineContents(dirName, book.contents, book.chapterCount,
                                  book.bookId, bookType, book.origin);

        long id = book.bookId;
        int bookStoreType = book.bookstore;
        String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(id,
                                                                book.format,
                                                                book.name);
        // The chapter text goes to the online book path with index 0, while the record title below
        // holds the path from buildBookFilePath.
        BookContentCache.writeFile(Ydx_BsBookDetail_v2.buildOnlineBookPath(id, 0, book.name), content);

        // 添加到本地阅读记录
        ItemInfo item = new ItemInfo();
        item.selected = false;
        item.visible = false;
        // Integer.MAX_VALUE as the position, with floatTip carried into summary.
        item.position = Integer.MAX_VALUE;
        item.count = bookType;
        item.title = filePath;
        item.rating = 0;
        item.index = book.bookstore;
        item.author = "";
        item.summary = book.floatTip;

        long[] ids = Config.AddReadRecord(-1, item, book);
        // Only a result of -10 queues the cover for download.
        if (ids[0] == -10) {
            if (cacheUrls == null) {
                cacheUrls = new ArrayList<String>();
            }
            cacheUrls.add(book.coverUrl);
        }

        handler.sendEmptyMessage(0);
    }

    private void notifyFinished() {
        Message msg = Message.obtain();
        msg.what = 1;
        replyHandler.sendMessage(msg);
    }

    /**
     * Skips the current book after any failed step and continues with the next one.
     */
    private synchronized void dropCurrent() {
        pendingBooks.remove(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * These own instances serve the download chain, while isForceRecDue uses the shared
     * BookStoreDataLoader instance.
     */
    private BookStoreRequester onlineFetcher = new BookStoreRequester();
    private BookStoreDataLoader ydxFetcher = new BookStoreDataLoader();

    @SuppressWarnings("unchecked")
    @Override
    public final boolean OnNewDataArrived(int reqType, int resCode,
                                          Object data, Object... extra) {
        // A successful 404 reply replaces the whole pending list and starts processing at its
        // first book.
        if (reqType == 404) {
            if (resCode == 0) {
                pendingBooks = (List<MOnlineBookDetailInfo>) data;

                handler.sendEmptyMessage(0);
            }
        } else if (reqType == 100001) { // 书籍详细信息，替换列表中的当前书籍
            // The head entry is swapped for the full detail, keeping the list entry's floatTip
            // because saveBookContent writes it into the record summary.
            if (resCode == 0) {
                MYdxBookDetailInfo detail = (MYdxBookDetailInfo) data;
                detail.floatTip = pendingBooks.remove(0).floatTip;
                pendingBooks.add(0, detail);

                fetchBook(detail.bookId, detail.bookstore, detail.origin);
            } else {
                dropCurrent();
            }
        } else if (reqType == 7
                || reqType == 100116) {
            // Same handling as the monthly package download: the list is kept on the head book and
            // only its first chapter is requested.
            if (resCode == 0) {
                MOnlineBookDetailInfo books = (MOnlineBookDetailInfo) data;

                if (books.contents != null) {
                    pendingBooks.get(0).contents = books.contents;
                    MOnlineBookDetailInfo book = pendingBooks.get(0);
                    int bookType = book.bookstore;
                    long id = book.bookId;
                    MBookContent content = book.contents.get(0);
                    int chapterId = book.origin;

                    if (bookType == 1) {
                        ydxFetcher.requestChapterDetail((int) id, content.chapterId,
                                                        content.index, content.name,
                                                        false, this);
                    } else {
                        content.origin = chapterId;
                        onlineFetcher.requestChapterDetail(content, false, this);
                    }
                } else {
                    dropCurrent();
                }
            } else {
                dropCurrent();
            }
        } else if (reqType == 6 || reqType == 100003) {
            if (resCode != 0) {
                dropCurrent();
            } else {
                List<StringBuilder> lcontent = (List<StringBuilder>) data;
                if (reqType == 100003) {
                    // extra[2] equal to 1 means the text is a URL, fetched with requestRawUrl and
                    // answered through this method again.
                    int isUrl = (Integer) extra[2];
                    StringBuilder sus = lcontent.get(0);
                    if (isUrl == 1) {
                        String url = sus.toString();
                        onlineFetcher.requestRawUrl(url, false, this);
                    } else {
                        saveBookContent(sus);
                    }
                } else {
                    saveBookContent(lcontent.get(0));
                }
            }
        } else if (reqType == 100109) { // 章节下载
            if (resCode != 0) {
                // 获取章节详情出错
                dropCurrent();
            } else {
                List<StringBuilder> lcontent = (List<StringBuilder>) data;
                // Only the first text of the list is saved.
                StringBuilder us = lcontent.get(0);

                saveBookContent(us);
            }
        }

        return true;
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Books with bookstore -1 and a preferred origin skip the detail request and go straight
        // to the chapter list, using that origin.
        if (msg.what == 0) { // 请求下一本推荐书籍
            if (pendingBooks != null && pendingBooks.size() > 0) {
                MOnlineBookDetailInfo detail = pendingBooks.get(0);

                if (detail.bookstore == -1 && detail.preferOrigin != 0) {
                    fetchBook(detail.bookId, detail.bookstore, detail.preferOrigin);
                } else {
                    long id = detail.bookId;
                    int bookStoreType = detail.bookstore;

                    onlineFetcher.requestBookDetail(id, bookStoreType, this);
                }
            } else { // 下载封面图片
                // Covers already on disk are skipped. Each missing one gets request id 10000 plus
                // a counter, so three missing covers use 10000, 10001 and 10002, which onComplete
                // recognizes by the 10000 floor.
                if (cacheUrls != null && cacheUrls.size() > 0) {
                    int reqID = 0;

                    for (String url : cacheUrls) {
                        String dstFile = ImageCache.getInstance()
                                .buildCachePath(
                                                url,
                                                ImageCache.bookCoverDir);

                        if (!new File(dstFile).exists()) {
                            HttpRequest request = new HttpRequest(
                                    10000 + reqID, url, HttpMethod.METHOD_GET,
                                    this, url);
                            request.setSavePath(dstFile);
                            HttpManager.getInstance().submitDownload(request);

                            reqID++;
                            loadingImages.put(url, null);
                        }
                    }

                    // If every cover was already cached, the finish message is sent at once.
                    if (loadingImages.size() > 0) {
                        loading = true;
                    } else {
                        loading = false;

                        notifyFinished();
                    }
                } else {
                    loading = false;

                    notifyFinished();
                }

                // 记录强推的时间
                Time t = new Time();
                t.setToNow();
                // Stores only the day of the month, which isForceRecDue compares against.
                Config.PutInt("lastforcerecday", t.monthDay);
            }
        }
    }

    /**
     * Replaces the null placeholder with the view; it also adds the URL if it was not being
     * downloaded.
     */
    public final void bindImage(String url, ImageView iv) {
        loadingImages.put(url, iv);
    }

    /**
     * Compares days of the month, assuming 30-day months across a month change. With an interval
     * of 3, a stored day of 28 and today the 2nd, 2 + 30 - 28 = 4 is due. When nothing is stored,
     * the default of minus the interval makes the first call due. When due, it also requests the
     * bootstrap recommendation list, whose 404 reply starts the download.
     */
    public final boolean isForceRecDue() {
        int recDays = OnlineParams.iForceRecDayInterval;

        int lastDay = Config.GetInt("lastforcerecday", -recDays);
        Time t = new Time();
        t.setToNow();

        if (t.monthDay >= lastDay) {
            if (t.monthDay - lastDay >= recDays) {
                BookStoreDataLoader.getInstance().requestBootstrapRecommend(this);

                return true;
            }
        } else {
            if (t.monthDay + 30 - lastDay >= recDays) {
                BookStoreDataLoader.getInstance().requestBootstrapRecommend(this);

                return true;
            }
        }

        return false;
    }

    /**
     * True only while a cover run is active and that URL has not finished yet.
     */
    public final boolean isImagePending(String url) {
        return loading && loadingImages.containsKey(url);
    }

    @Override
    public final void onComplete(int requestType, int resCode,
                                 Object fullPath, Object url) {
        // Only cover downloads are handled. The image is shown only if the view's first tag still
        // equals this URL, so a view reused for another book is left alone.
        if (requestType >= 10000) {
            String curUrl = (String) url;
            Object obj = loadingImages.remove(curUrl);
            if (obj != null && obj instanceof ImageView) {
                ImageView iv = (ImageView) obj;
                if (curUrl.equalsIgnoreCase((String) iv
                        .getTag(R.id.tag_first))) {
                    ImageCache.getInstance().displayFromCache(iv);
                }
            }

            // Once the last cover finishes, the finish message is sent and loading is cleared.
            if (loadingImages.size() <= 0) {
                notifyFinished();
                loading = false;
            }
        }
    }

    @Override
    public final void onUpdate(int requestType, int curLen, int totalLen,
                               Object savePath) {
    }
}
