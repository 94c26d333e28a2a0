/*
 * Creates book download tasks, runs them as HTTP GET downloads into a ".tmp" file next to the
 * final path, and handles the progress and completion callbacks from HttpManager. createTask
 * builds and checks a DownloadTask. dispatchTask, startTask or restartTask then submit it, and
 * onUpdate and onComplete update the task and tell the listener taken from TransferManager. One
 * lazily created instance is the HttpCallback for every request, and the task's state number gates
 * each step: 0 once submitted, 3 once renamed to its final path, 5 when it can't be downloaded.
 * Failed attempts are retried three times before -1001 is reported.
 */
package com.fenneLin.bookstore;

import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.filebrowser.FileUtils;

import com.fenneLin.util.StringUtils;

import java.io.File;

public final class BookDownloadManager implements HttpCallback {
    /**
     * Created on first use by any public static method. The constructor copies TransferManager's
     * delegate once, so a later change to that delegate is not seen here.
     */
    private static BookDownloadManager instance = null;
    /**
     * Shared source of task ids, starting at 0. It also serves tasks restored by
     * DownloadTask.deCodeExcuteList.
     */
    private static int idCounter = 0;
    private DownloadListener listener;

    private BookDownloadManager() {
        this.listener = TransferManager.getInstance().delegate;
    }

    /**
     * Returns the current counter and advances it under the class lock, so two concurrent callers
     * don't get the same value: the first call gives 0, then 1, 2 and so on.
     */
    public static synchronized int nextId() {
        int ret;
        synchronized (BookDownloadManager.class) {
            ret = idCounter;
            idCounter = ret + 1;
        }
        return ret;
    }

    /**
     * Returns 0 when the path is missing or is a directory. It is used to resume from a partial
     * temp file and to check that a finished download has content.
     */
    private static long fileLength(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Turns forward slashes, backslashes and the platform separator into underscores, so a book
     * name can't add directories; for example "A/B.txt" becomes "A_B.txt".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Builds a DownloadTask from book details without starting it. The task starts in state 2. It
     * becomes 5 when book is null, when both the download directory and filePath are empty, or
     * when the book has no download source.
     */
    public static DownloadTask createTask(BookMeta.MBookDetailInfo book, String format, String filePath, String source) {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        int id = nextId();
        DownloadTask task = new DownloadTask();
        task.id = id;
        task.retryCount = 0;
        task.downloadedSize = 0;
        task.lastNotifiedSize = 0;
        task.lastUpdateSize = 0;
        task.totalSize = 0;
        task.state = 2;
        String bookPath = FileUtils.getDownloadPath();
        if (book == null || (StringUtils.isEmpty(bookPath) && StringUtils.isEmpty(filePath))) {
            task.state = 5;
        } else {
            task.bookId = (int) book.bookId;
            task.bookstoreId = book.bookstore;
            task.author = book.author;
            task.thumbUrl = book.coverUrl;
            task.intro = book.intro;
            task.downloadInfo = book.downloadSource;
            task.fileName = book.name;
            task.source = source;
            // Example: name "My/Book" with format "EPUB" gives the download directory plus
            // "My_Book.EPUB". The format keeps the caller's case here, although the matching below
            // ignores case.
            task.filePath = bookPath + toFileName(book.name + "." + format);
            // Defaults for an unrecognised format are code -1, label "UNKNOWN" and
            // application/octet-stream; each branch below replaces all three.
            task.format = "UNKNOWN";
            // Kept locally and stored only when download info exists, so a book with null
            // downloadInfo reaches state 5.
            String mimeType = "application/octet-stream";
            int formatCode = -1;
            if ("txt".equalsIgnoreCase(format)) {
                formatCode = 0;
                task.format = "TXT";
                mimeType = "text/plain";
            } else if ("epub".equalsIgnoreCase(format)) {
                formatCode = 1;
                task.format = "EPUB";
                mimeType = "application/epub+zip";
            } else if ("umd".equalsIgnoreCase(format)) {
                formatCode = 2;
                task.format = "UMD";
                mimeType = "application/umd";
            } else if ("doc".equalsIgnoreCase(format) || "docx".equalsIgnoreCase(format)) {
                formatCode = 3;
                task.format = "DOC";
                mimeType = "application/msword";
            } else if ("xls".equalsIgnoreCase(format) || "xlsx".equalsIgnoreCase(format)) {
                formatCode = 4;
                task.format = "XLS";
                mimeType = "application/vnd.ms-excel";
            } else if ("ppt".equalsIgnoreCase(format) || "pptx".equalsIgnoreCase(format)) {
                formatCode = 5;
                task.format = "PPT";
                mimeType = "application/vnd.ms-powerpoint";
            } else if ("pdf".equalsIgnoreCase(format)) {
                formatCode = 6;
                task.format = "PDF";
                mimeType = "application/pdf";
            }
            // A non-empty caller path replaces the computed one. The format was still chosen from
            // the format argument, not from this path's extension.
            if (StringUtils.isNotEmpty(filePath)) {
                task.filePath = filePath;
            }
            task.formatCode = formatCode;
            if (task.downloadInfo == null) {
                task.state = 5;
            } else {
                // task.downloadInfo is the same object as the book's downloadSource, so the book
                // sees this MIME type too.
                task.downloadInfo.mimeType = mimeType;
            }
        }
        return task;
    }

    /**
     * Removes only the partial ".tmp" file, and only when freeResources is true. The final file
     * and any TransferManager entry stay.
     */
    public static void cleanupTask(DownloadTask task, boolean freeResources) {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        if (task != null && freeResources) {
            deleteTempFile(task.filePath + ".tmp");
        }
    }

    /**
     * Every request made here sends the same fixed browser User-Agent and Referer.
     */
    private static void setHeaders(HttpRequest request) {
        request.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
        request.setHeader("Referer", "http://www.baidu.com/");
    }

    /**
     * Asks TransferManager whether it holds a transfer wrapping this task, built with the same
     * arguments dispatchTask registers with. A null task gives true.
     */
    public static boolean removeTask(DownloadTask task) {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        if (task != null) {
            return TransferManager.getInstance().containsTask(new TransferTask(-9, 10, 0, task));
        }
        return true;
    }

    /**
     * Picks the action from the task's state. State 1 resumes from the temp file. State 2
     * registers the task with TransferManager and downloads from scratch. State 3 is first reset
     * to 2, because restartDownload skips finished tasks. Any other state, including 0 and 5, is
     * left alone.
     */
    public static void dispatchTask(DownloadTask task) {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        BookDownloadManager downloadManager = instance;
        if (task.state == 1) {
            downloadManager.startDownload(task);
        } else if (task.state == 2) {
            TransferManager.getInstance().createTask(-9, 10, 0, task);
            downloadManager.restartDownload(task);
        } else if (task.state == 3) {
            task.state = 2;
            TransferManager.getInstance().createTask(-9, 10, 0, task);
            downloadManager.restartDownload(task);
        }
    }

    /**
     * File.delete returns false rather than throwing when nothing is there, and the result is
     * ignored, so this may be called whether or not a temp file exists.
     */
    private static void deleteTempFile(String tempFilePath) {
        new File(tempFilePath).delete();
    }

    /**
     * Resumes from the temp file's current length; see startDownload.
     */
    public static void startTask(DownloadTask task) {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        instance.startDownload(task);
    }

    /**
     * Throws away partial data and downloads again from byte 0; see restartDownload.
     */
    public static void restartTask(DownloadTask task) {
        if (instance == null) {
            instance = new BookDownloadManager();
        }
        instance.restartDownload(task);
    }

    /**
     * Submits a GET that continues the temp file. Tasks in state 0 (submitted) or 3 (finished) are
     * skipped, which is why onComplete sets state 2 before retrying through here. The offset is
     * measured again on every call, so a retry keeps whatever bytes the failed attempt saved.
     */
    private void startDownload(DownloadTask task) {
        if (task != null && task.state != 0 && task.state != 3) {
            task.request = new HttpRequest(task.id, task.downloadInfo.url, HttpMethod.METHOD_GET, this, task);
            setHeaders(task.request);
            // resume from whatever the temp file already holds
            task.downloadedSize = fileLength(task.filePath + ".tmp");
            task.request.setStartOffset((int) task.downloadedSize, true);
            task.request.setSavePath(task.filePath + ".tmp");
            task.request.setResumeEnabled(task.resumeEnabled);
            // Set before submitting, so a second start call for the same task is ignored.
            task.state = 0;
            HttpManager.getInstance().submitDownload(task.request);
        }
    }

    /**
     * Deletes the temp file and zeroes all counters, and sets no start offset, so the transfer
     * begins again. It uses the same state guard as startDownload.
     */
    private void restartDownload(DownloadTask task) {
        if (task != null && task.state != 0 && task.state != 3) {
            deleteTempFile(task.filePath + ".tmp");
            task.retryCount = 0;
            task.downloadedSize = 0;
            task.lastNotifiedSize = 0;
            task.lastUpdateSize = 0;
            task.totalSize = 0;
            task.state = 0;
            task.request = new HttpRequest(task.id, task.downloadInfo.url, HttpMethod.METHOD_GET, this, task);
            setHeaders(task.request);
            task.request.setSavePath(task.filePath + ".tmp");
            task.request.setResumeEnabled(task.resumeEnabled);
            HttpManager.getInstance().submitDownload(task.request);
        }
    }

    /**
     * Progress callback, ignored once the task is in state 3. It refreshes the path, records the
     * sizes, and calls listener.onProgress every 5% of a known total, or every 51200 bytes when
     * the total is negative. Example: with totalSize 1,000,000 and lastUpdateSize 100,000, a
     * notice fires when currentSize reaches 150,000. Reaching the total fails the totalSize >
     * currentSize test, so the last notice comes from onComplete.
     */
    @Override
    public final void onUpdate(int taskId, int totalSize, int currentSize, Object userData) {
        boolean shouldNotify = false;
        DownloadTask task = (DownloadTask) userData;
        if (task != null && task.state != 3) {
            // The final path is the save path cut at its last '.' (char 46). If it differs from
            // filePath, filePath and fileName follow it, where fileName is the text after the last
            // '/' (char 47).
            String newFilePath = task.request.getSavePath().substring(0, task.request.getSavePath().lastIndexOf(46));
            if (!task.filePath.equalsIgnoreCase(newFilePath)) {
                task.filePath = newFilePath;
                task.fileName = newFilePath.substring(newFilePath.lastIndexOf(47) + 1);
            }
            // lastNotifiedSize advances in steps of at least 1% of the total, or when the total is
            // reached. This test sends no notice itself.
            if (((long) currentSize) - task.lastNotifiedSize >= ((long) totalSize) / 100 || ((long) currentSize) == ((long) totalSize)) {
                task.lastNotifiedSize = (long) currentSize;
            }
            if (totalSize > currentSize && (((long) currentSize) - task.lastUpdateSize >= ((long) totalSize) / 20 || ((long) currentSize) == ((long) totalSize))) {
                task.lastUpdateSize = (long) currentSize;
                shouldNotify = true;
            } else if (totalSize < 0 && ((long) currentSize) - task.lastUpdateSize >= 51200) {
                task.lastUpdateSize = (long) currentSize;
                shouldNotify = true;
            }
            task.downloadedSize = (long) currentSize;
            task.totalSize = (long) totalSize;
            if (this.listener != null && shouldNotify) {
                this.listener.onProgress(taskId);
            }
        }
    }

    /**
     * Finishes a task. On HTTP 200 or 206 with a non-empty temp file, the file is renamed to its
     * final path and the state becomes 3. Config is updated when uniqueId is positive, and the
     * listener gets one last onProgress and then onFinish with the status code. An empty temp file
     * or any other status, for a task in state 0, leads to a retry.
     */
    @Override
    public final void onComplete(int taskId, int statusCode, Object responseData, Object userData) {
        long fileSize;
        DownloadTask task = (DownloadTask) userData;
        if ((statusCode == 200 || statusCode == 206) && task != null && task.state != 3) {
            String newFilePath = task.request.getSavePath().substring(0, task.request.getSavePath().lastIndexOf(46));
            if (!task.filePath.equalsIgnoreCase(newFilePath)) {
                task.filePath = newFilePath;
                task.fileName = newFilePath.substring(newFilePath.lastIndexOf(47) + 1);
            }
            // The temp file's real length replaces the last reported total.
            task.totalSize = fileLength(task.filePath + ".tmp");
            if (task.totalSize > 0) {
                String finalPath = task.filePath;
                new File(task.filePath + ".tmp").renameTo(new File(finalPath));
                task.state = 3;
                if (task.uniqueId > 0) {
                    Config.UpdateBookStateByUniqueId(task.uniqueId, 0, null, null, 0.0d);
                }
                if (this.listener != null) {
                    task.lastNotifiedSize = task.totalSize;
                    DownloadListener downloadListener = this.listener;
                    fileSize = task.totalSize;
                    long notifiedSize = task.lastNotifiedSize;
                    downloadListener.onProgress(taskId);
                    this.listener.onFinish(taskId, statusCode);
                }
            } else if (task != null && task.state == 0) {
                String newFilePath2 = task.request.getSavePath().substring(0, task.request.getSavePath().lastIndexOf(46));
                if (!task.filePath.equalsIgnoreCase(newFilePath2)) {
                    task.filePath = newFilePath2;
                    task.fileName = newFilePath2.substring(newFilePath2.lastIndexOf(47) + 1);
                }
                // The state is set to 2 first because startDownload skips state 0. With retryCount
                // allowed up to 3, there are four attempts in all, each resuming from the temp
                // file.
                task.state = 2;
                if (task.retryCount < 3) {
                    task.retryCount++;
                    startDownload(task);
                    return;
                }
                // Once retries are spent, the partial file is deleted and the counters reset. The
                // task stays in state 2, so a later dispatchTask starts it from scratch, and the
                // listener gets code -1001.
                deleteTempFile(task.filePath + ".tmp");
                task.retryCount = 0;
                task.downloadedSize = 0;
                task.lastUpdateSize = 0;
                task.totalSize = 0;
                if (this.listener != null) {
                    this.listener.onFinish(taskId, -1001);
                }
            }
        } else if (task != null && task.state == 0) {
            String newFilePath = task.request.getSavePath().substring(0, task.request.getSavePath().lastIndexOf(46));
            if (!task.filePath.equalsIgnoreCase(newFilePath)) {
                task.filePath = newFilePath;
                task.fileName = newFilePath.substring(newFilePath.lastIndexOf(47) + 1);
            }
            // Same retry rule as for an empty temp file above.
            task.state = 2;
            if (task.retryCount < 3) {
                task.retryCount++;
                startDownload(task);
                return;
            }
            deleteTempFile(task.filePath + ".tmp");
            task.retryCount = 0;
            task.downloadedSize = 0;
            task.lastUpdateSize = 0;
            task.totalSize = 0;
            if (this.listener != null) {
                this.listener.onFinish(taskId, -1001);
            }
        }
    }
}
