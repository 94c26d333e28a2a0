/*
 * Downloads the books of a monthly package one at a time on this looper thread, working through a
 * queue of record maps that addMonthPackage or enqueue fill. Handler message 0 requests the detail
 * of the head record, and OnNewDataArrived then routes each reply by request type. Epub or
 * bookstore 2 books are fetched as one file through HttpManager, with onComplete handling the
 * result; the others go through a chapter list and then their first chapter's text. Each ending
 * step removes the head record, marks it downloaded or deletes it, sends handler message 0 to
 * start the next item and sends 0 or 1 to the reply handler. running2 tracks whether the queue is
 * being worked on, and currentBook carries the detail between steps.
 */
package com.fenneLin.download;

import android.os.Message;
import android.widget.Toast;

import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookMeta.MOnlineBookDetailInfo;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.MBookPackage_MonthDetail;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包月包子书籍下载任务
 */
public final class BookDownloadTask extends LooperThread
        implements ReadyListener, HttpCallback, DataListener {
    /**
     * True while the queue is being worked on, so enqueue and onReady do not send a second start
     * message; handleMessage clears it once the queue is found empty.
     */
    private boolean running2 = false;
    /**
     * The head entry is the book in progress: handleMessage only reads it, and
     * saveDownloadedContent, markDownloaded and removeCurrentRecord remove it. Created lazily by
     * enqueue, so it is null until the first enqueue.
     */
    private List<Map<String, Object>> pendingItems;
    /**
     * Set from the book detail reply (request 100001) and read by every later step for the same
     * book, so steps for one book must not overlap with another.
     */
    private MYdxBookDetailInfo currentBook = null;

    /**
     * Registers itself for the ready callback so that onReady can start items that enqueue
     * accepted while running was still false.
     */
    public BookDownloadTask() {
        super();
        setReadyListener(this);
    }

    //根据url下载
    private void downloadByUrl(String url) {
        // The file path is built from the id, format and name in currentBook, so this must run
        // after the detail reply has set currentBook.
        long bookId = currentBook.bookId;
        int chapterId = currentBook.origin;
        String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(bookId,
                                                                currentBook.format,
                                                                currentBook.name);

        // Request type 99999 is the only one onComplete acts on; the same file path is also the
        // save target, and onComplete passes its last argument on to markDownloaded as that path.
        HttpRequest request = new HttpRequest(
                99999, url, HttpMethod.METHOD_GET,
                this, filePath);
        request.setSavePath(filePath);
        HttpManager.getInstance().submitDownload(request);
    }
    
    //保存下载下来的章节
    private synchronized void saveDownloadedContent(StringBuilder content) {
        // Writes the text of the first chapter to the book's file, stores the chapter table,
        // updates the shelf record, and then moves on to the next queued book.
        long bookId = currentBook.bookId;
        int chapterId = currentBook.origin;
        String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(bookId,
                                                                currentBook.format,
                                                                currentBook.name);

        //保存章节
        BookContentCache.writeFile(filePath, content);

        String dirName = currentBook.name.replaceAll(
                "", "_");
        int bookType = currentBook.status.contains("") ? 5
                : 4;
        // Stores the chapter table taken from the chapter list reply, with the chapter count, book
        // id, bookType and origin of currentBook.
        Config.SaveOnlineContents(dirName, currentBook.contents,
                                  currentBook.chapterCount, currentBook.bookId,
                                  bookType, currentBook.origin);

        //更新该书籍的下载状态为下载完毕
        Map<String, Object> record = pendingItems.remove(0);
        // Uses the head record's unique id only when that record belongs to currentBook; otherwise
        // the state update falls back to matching by book id. State 0 and progress 0.0 are written
        // in both branches.
        if (record != null && (Long) record.get("") == currentBook.bookId) {
            Config.UpdateBookStateByUniqueId((Long) record
                    .get("uniqueid"),
                                             0, currentBook.encryptKey,
                                             filePath, 0.0d);
        } else {
            Config.UpdateBookStateByBid(currentBook.bookId,
                                        0, currentBook.encryptKey,
                                        filePath, 0.0d);
        }

        //通知有更新
        handler.sendEmptyMessage(0);
        // The handler message above starts the next queued book; reply 0 reports a finished book,
        // while removeCurrentRecord sends 1 for a dropped one.
        replyHandler.sendEmptyMessage(0);
    }
    
    //加入阅读记录
    private void addReadRecords(List<MBookStoreStyle> books,
                                     List<Map<String, Object>> resList,
                                     int dstShelfId, int maxSize) {
        // Walks the package tree depth first. Only entries with itemType 0 or 16 and a positive
        // bookId become read records; other entries with children are searched recursively with
        // the same result list and limit.
        for (int i = 0; i < books.size(); i++) {
            MBookStoreStyle book = books.get(i);
            if ((book.itemType == 0 || book.itemType == 16)
                    && book.bookId > 0) {
                Map<String, Object> res = new HashMap<String, Object>();

                // bookType defaults to 4 and is refined by bookstore and format: bookstore 3 or 2
                // with an epub format gives 3, bookstore 2 with a txt format gives 2, and
                // bookstore 1 chooses between 5 and 4 from the status.
                int bookType = 4;
                if (book.bookstore == 1) { // 根据存储格式来添加阅读记录
                    if (book.status.contains("")) {
                        bookType = 5;
                    } else {
                        bookType = 4;
                    }
                } else if (book.bookstore == 3) {
                    if ("epub".equalsIgnoreCase(book.format)) {
                        bookType = 3;
                    } else if (book.status.contains("")) {
                        // 根据书源存储格式来添加阅读记录
                        bookType = 5;
                    }
                } else if (book.bookstore == 2) {
                    if ("epub".equalsIgnoreCase(book.format)) {
                        bookType = 3;
                    } else if ("txt"
                            .equalsIgnoreCase(book.format)) {
                        bookType = 2;
                    } else if ("".equalsIgnoreCase(book.format)) {
                        bookType = 0;
                    }
                }
                // position carries the destination shelf id, count the computed bookType and index
                // the bookstore, which is how this record is filed under the new package shelf.
                ItemInfo item = new ItemInfo();
                item.selected = false;
                item.visible = false;
                item.position = dstShelfId;
                item.count = bookType;
                item.title = "";
                item.rating = 0;
                item.index = book.bookstore;
                item.author = "";
                item.version = 1;
                // When a big cover URL is present it replaces coverUrl on the book before the
                // record is stored.
                if (StringUtils.isNotEmpty(book.bigCoverUrl)) {
                    book.coverUrl = book.bigCoverUrl;
                }
                // Only a result of -10 in ids[0] adds the book to resList, with ids[2] as its
                // unique id. Any other result leaves the book out, so it is never queued for
                // download.
                long[] ids = Config.AddReadRecord(-1,
                                                  item, book);

                boolean found = false;
                if (ids[0] == -10) {
                    found = true;

                    res.put("uniqueid", ids[2]);
                    res.put("", book.bookId);
                    res.put("bookstore", book.bookstore);
                }

                if (found) {
                    resList.add(res);
                }
            } else if (book.children != null
                    && book.children.size() > 0) {
                addReadRecords(book.children, resList, dstShelfId,
                               maxSize);
            }

            // The limit is checked after each entry, including after a recursive call, so books
            // added inside children count toward it. With maxSize 6 and five books already added,
            // one nested match ends both the inner loop and the outer loop.
            if (resList.size() >= maxSize) {
                break;
            }
        }
    }
    
    //将当前下载不成功的书籍移出书架
    private synchronized void removeCurrentRecord() {
        // Pops the head record and deletes the shelf record and file path of a book that could not
        // be downloaded. The record is matched by unique id when it belongs to currentBook, and by
        // book id otherwise.
        Map<String, Object> record = pendingItems.remove(0);
        long bookId = currentBook.bookId;
        int chapterId = currentBook.origin;
        String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(bookId,
                                                                currentBook.format,
                                                                currentBook.name);
        if (record != null && (Long) record.get("") == currentBook.bookId) {
            Config.DeleteReadRecord((Long) record.get("uniqueid"),
                                    filePath, currentBook.bookstore, true);
        } else {
            Config.DeleteReadRecordByBid(currentBook.bookId,
                                         filePath, true);
        }
        //通知有更新
        handler.sendEmptyMessage(0);
        // Reply 1 marks a book that was dropped, as opposed to 0 for a completed one; handler
        // message 0 still moves on to the next book.
        replyHandler.sendEmptyMessage(1);
    }
    
    //将当前正在下载的书籍设置为下载完毕状态
    private synchronized void markDownloaded(String filePath) {
        //更新记录为下载完毕
        Map<String, Object> record = pendingItems.remove(0);
        // Same head record matching as saveDownloadedContent, but filePath here is the whole-file
        // download target passed in from onComplete.
        if (record != null && (Long) record.get("") == currentBook.bookId) {
            Config.UpdateBookStateByUniqueId((Long) record
                    .get("uniqueid"),
                                             0, currentBook.encryptKey,
                                             filePath, 0.0d);
        } else {
            Config.UpdateBookStateByBid(currentBook.bookId,
                                        0, currentBook.encryptKey,
                                        filePath, 0.0d);
        }

        //通知有更新
        handler.sendEmptyMessage(0);
        replyHandler.sendEmptyMessage(0);
    }

    /**
     * Runs every reply of the download chain. 535 comes from a package query, 100001 is the book
     * detail, 100014 a resolved download URL, 7 or 100116 a chapter list, 6 or 100003 a chapter's
     * text, and 100109 a raw URL fetch.
     */
    @Override
    public final boolean OnNewDataArrived(int reqType, int resCode,
                                          Object data, Object... extra) {
        // A failed or empty package reply is ignored here, so nothing is enqueued for it.
        if (reqType == 535) { // 包月包接口返回结果
            if (resCode == 0 && data != null) {
                MBookPackage_MonthDetail detail = (MBookPackage_MonthDetail) data;
                addMonthPackage(detail);
            }
        } else if (reqType == 100001) { // 书籍详细信息
            // Any non-zero result code drops the head book through removeCurrentRecord.
            if (resCode == 0) {
                currentBook = (MYdxBookDetailInfo) data;

                // Bookstore 2, and bookstore 3 books in epub format, are downloaded as one file. A
                // direct downloadUrl is used first; otherwise orderUrl is resolved through
                // requestRechargeUrl, whose answer comes back as request 100014.
                if (currentBook.bookstore == 2
                        || (currentBook.bookstore == 3
                        && "epub".equalsIgnoreCase(currentBook.format))) {
                    if (StringUtils.isNotEmpty(currentBook.downloadUrl)) { // 按地址直接下载
                        downloadByUrl(currentBook.downloadUrl);
                    } else if (StringUtils.isNotEmpty(currentBook.orderUrl)) { // 通过书源获取
                        String bookId = currentBook.orderUrl;
                        BookStoreRequester.getInstance().requestRechargeUrl(bookId,
                                                                           this);
                    } else {
                        // 无可用的下载来源，不下载，移出书架
                        removeCurrentRecord();
                    }
                } else if (currentBook.bookstore == 1) {
                    // Bookstore 1 uses BookStoreDataLoader with the id narrowed to int; other
                    // stores use BookStoreRequester and also pass the origin. Both answer with a
                    // chapter list.
                    BookStoreDataLoader.getInstance().requestChapterList((int) currentBook.bookId,
                                                                         1,
                                                                         false,
                                                                         this);
                } else {
                    BookStoreRequester.getInstance().requestChapterList(currentBook.bookId, 
                                                                    currentBook.origin,
                                                                    1, 
                                                                    false,
                                                                    this);
                }
            } else {
                removeCurrentRecord();
            }
        } else if (reqType == 100014) {
            // On success the data is the download URL string.
            if (resCode == 0) {
                downloadByUrl((String) data);
            } else {
                removeCurrentRecord();
            }
        } else if (reqType == 7
                || reqType == 100116) { // 书籍详细信息
            // Only the first chapter of the list is fetched. The whole list stays on currentBook
            // so saveDownloadedContent can store it.
            if (resCode == 0) {
                MOnlineBookDetailInfo books = (MOnlineBookDetailInfo) data;
                if (books.contents != null) {
                    currentBook.contents = books.contents;
                    MBookContent content = currentBook.contents.get(0);
                    if (currentBook.bookstore == 1) {
                        BookStoreDataLoader.getInstance().requestChapterDetail((int) currentBook.bookId,
                                                                               content.chapterId,
                                                                               content.index,
                                                                               content.name,
                                                                               false,
                                                                               this);
                    } else {
                        // Copies the book's origin onto the chapter before the BookStoreRequester
                        // call.
                        content.origin = currentBook.origin;
                        BookStoreRequester.getInstance().requestChapterDetail(content,
                                                                               false,
                                                                               this);
                    }
                } else {
                    removeCurrentRecord();
                }
            } else {
                removeCurrentRecord();
            }
        } else if (reqType == 6
                || reqType == 100003) { // 章节内容下载
            // For 100003, extra[2] equal to 1 means the returned text is itself a URL; it is
            // fetched with requestRawUrl and its answer arrives through this method again.
            // Otherwise the text is saved directly.
            if (resCode != 0) {
                removeCurrentRecord();
            } else {
                List<StringBuilder> lcontent = (List<StringBuilder>) data;
                if (reqType == 100003) {
                    int isUrl = (Integer) extra[2];
                    StringBuilder sus = lcontent.get(0);
                    if (isUrl == 1) {
                        String url = sus.toString();
                        BookStoreRequester.getInstance().requestRawUrl(url,
                                                                             false,
                                                                             this);
                    } else {
                        saveDownloadedContent(sus);
                    }
                } else {
                    saveDownloadedContent(lcontent.get(0));
                }
            }
        } else if (reqType == 100109) { // 章节下载
            // Data is a list of chapter texts, and only the first entry is saved.
            if (resCode != 0) {
                // 获取章节详情出错
                removeCurrentRecord();
            } else {
                List<StringBuilder> lcontent = (List<StringBuilder>) data;
                saveDownloadedContent(lcontent.get(0));
            }
        }

        // Returns true for every request type, handled or not.
        return true;
    }

    /**
     * Starts the queue only when items are waiting and no run is active. This covers items that
     * enqueue accepted while running was still false.
     */
    @Override
    public final synchronized void onReady() {
        if (pendingItems != null && pendingItems.size() > 0
                && !running2) {
            running2 = true;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Pending duplicates of message 0 are dropped first, so one queued book triggers one
        // detail request.
        if (msg.what == 0) { // 请求下载新的书籍
            handler.removeMessages(0);

            // The head record is only read here, not removed; it stays at the head until a
            // terminal step removes it. Its first value is cast to Long and passed as the book id,
            // and its "bookstore" value as the bookstore type.
            if (pendingItems != null && pendingItems.size() > 0) {
                Map<String, Object> record = pendingItems.get(0);
                long bookId = (Long) record.get("");
                int bookType = (Integer) record.get("bookstore");
                BookStoreRequester.getInstance().requestBookDetail(bookId, bookType,
                                                              this);
            } else {
                // Clearing the flag lets the next enqueue or onReady start a new run.
                running2 = false;
            }
        }
    }

    /**
     * Appends to the queue and sends the start message only when no run is active and running is
     * set; for example, enqueueing two books during an active run just lengthens the queue.
     */
    public final synchronized void enqueue(
            List<Map<String, Object>> itemList) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<Map<String, Object>>();
        }
        pendingItems.addAll(itemList);

        if (!running2 && running) {
            running2 = true;
            handler.sendEmptyMessage(0);
        }
    }
    
    /**
     * 将从服务器中获取到的包月包中的书籍添加到待下载列表中
     * 
     * @param detail
     *            从服务器中获取到的包月包中的书籍
     * @return
     *         包月包中有书籍时返回 <code>true</code>
     */
    public final boolean addMonthPackage(final MBookPackage_MonthDetail detail) {
        // A package without books returns false and creates no shelf.
        if (detail.iBooks == null || detail.iBooks.size() <= 0) {
            return false;
        }

        String dirName = detail.iPkgName;
        long packageId = detail.iPkgId;
        int expiredHours = detail.iRemainDays;

        // If adding the shelf fails, the name is changed by appending the digit 1 and the call is
        // retried until it succeeds, so "Pkg" becomes "Pkg1", then "Pkg11".
        int shelfId = Config.AddBookshelf(dirName, packageId,
                                           expiredHours);
        while (shelfId == -1) {
            // 添加失败时在名字后加1重试
            dirName = dirName + 1;
            shelfId = Config.AddBookshelf(dirName, packageId,
                                          expiredHours);
        }

        // The record limit is 6 unless the shelf fragment exists; in that case it is twice its
        // shelf position, so position 4 allows 8 records.
        int max = 6;
        if (BookshelfFragment.getInstance() != null) {
            max = BookshelfFragment.getInstance().getShelfPosition() * 2;
        }

        List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
        addReadRecords(detail.iBooks, books, shelfId, max);

        // When nothing new was added, the freshly created shelf is deleted again and a toast is
        // shown.
        if (books.size() > 0) {
            TaskManager.triggerSync();
            MyApplication.getInstance().stopHelperService();

            enqueue(books);
        } else {
            Config.DeleteBookshelfById(shelfId, -1, false,
                                       false);
            Toast.makeText(MyApplication.getInstance(),
                           "包月包里的书籍已经全部在书架上了~~", Toast.LENGTH_SHORT).show();
        }

        // Returns true even when every book was already on the shelf.
        return true;
    }

    @Override
    public final void onComplete(int requestType, int resCode,
                                 Object data, Object url) {
        // Only the whole-file download (request 99999) is handled; HTTP 200 marks the book
        // downloaded, and any other code drops it.
        if (requestType == 99999) {
            if (resCode == 200) { // http请求成功
                markDownloaded((String) url);
            } else { // http请求失败
                removeCurrentRecord();
            }
        }
    }

    @Override
    public final void onUpdate(int requestType, int curLen, int totalLen,
                               Object data) {
    }
}
