package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.misc.ShutdownWatcher;
import com.fenneLin.pagination.BatchDownloadManager;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.OnLayoutListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reader activity that opens a book chosen by file path or by a bundle of book details. The mode
 * picked from the file extension decides which loader serves the pages. The static indexes and the
 * shared handler outlive any one instance.
 */
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
    private static Method mediaButtonMethod;
    public static int lastChapterIndex;
    public static int lastPageIndex;
    static Handler handler;
    DragGrid dragGrid;
    private ImageView coverView;
    BookMeta$MBookSimpleInfo bookInfo;
    int dividerWidth;
    int groupId;
    boolean mHasSelection;
    boolean mIsDragging;
    AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    int readMode;
    private Time time;
    String bookFilePath;
    String bookAuthor;
    private String bookExtra;
    boolean fullScreenFlag;
    boolean currentFlag;
    String bookBid;
    private MediaButtonReceiver mMediaButtonReceiver;
    private int leftEdgeEnabled;
    private int mRightEdge;
    private int edgeTouchWidth;
    ReadParseTask bookSettings;
    PageRenderer pageRenderer;
    IntStack bookLoader;
    public String bookTitle;
    public String chapterTitle;
    long bookId = -1L;
    boolean hasSync = false;
    public String bookAuthor2 = "";
    boolean isTrial = false;
    int bookType = -1;
    int onlineType = 0;
    public List<SearchResult> bookmarks = new ArrayList<>();
    public int currentIndex = -1;
    boolean cacheValid = false;
    boolean indexValid = false;
    private int mRetry = 0;
    String coverPath = "";
    int convertMode = 0;
    int mRetryCount = 0;
    int bomType = -1;
    int forceEncode = -1;
    Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper());
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    boolean isMenuShown = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logWithCaller(">>>>>>>>>>>>>>>onNewIntent");
        this.mRetry = 0;
        try {
            String bookTit2 = null;
            String bookAut2 = "";
            String bid2 = null;
            BookMeta$MBookSimpleInfo bookinfo;
            int onlinetype2;
            int bookType2;
            String bookExtra2;
            String bookAuthor3;
            int groupid2;
            String filename;
            long uniqueID;
            boolean hasSyn2;
            // A VIEW intent carries only a URI, so every book field falls back to a default. Any
            // other intent must carry extras, since the bundle is read without a null check.
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                Uri uri = intent.getData();
                filename = "";
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filename = uri.getPath();
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // Content URIs are copied into the download folder under their display name
                    try {
                        // A cursor with no rows leaves moveToFirst false, and the getString call
                        // then throws. The outer catch absorbs that and filename stays empty.
                        Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            // Only the last path segment of the provider's display name is used,
                            // so the copy always lands directly inside the download folder.
                            String name = displayFileName(cursor.getString(0));
                            String path = "";
                            if (name != null) {
                                path = String.valueOf(FileUtils.getDownloadPath()) + name;
                                // A failed copy resets the path to empty, so the blank-filename
                                // check below skips opening the book.
                                if (!FileUtils.copyStreamToPath(getContentResolver().openInputStream(uri), path)) {
                                    path = "";
                                }
                            }
                            filename = path;
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bookinfo = null;
                onlinetype2 = 0;
                bookType2 = 0;
                bookExtra2 = "";
                bookAuthor3 = "";
                // Integer.MAX_VALUE is the group id used when none is given. The bundle branch
                // uses the same default.
                groupid2 = Integer.MAX_VALUE;
                uniqueID = -1L;
                hasSyn2 = false;
            } else {
                Bundle bundle = intent.getExtras();
                uniqueID = bundle.getLong("uniqueid");
                hasSyn2 = bundle.getBoolean("hasSyn");
                filename = bundle.getString("filename");
                bid2 = bundle.getString("bid");
                onlinetype2 = bundle.getInt("onlinetype", 0);
                groupid2 = bundle.getInt("groupid", Integer.MAX_VALUE);
                com.fenneLin.util.StringUtils.isEmpty(bundle.getString("groupname"));
                bookinfo = (BookMeta$MBookSimpleInfo) bundle.getParcelable("bookinfo");
                if (bookinfo != null) {
                    bookTit2 = bookinfo.title;
                    bookAut2 = bookinfo.author;
                    bookType2 = bookinfo.type;
                    bookAuthor3 = bookinfo.authorInfo;
                    bookExtra2 = bookinfo.extra;
                } else {
                    bookType2 = 0;
                    bookExtra2 = "";
                    bookAuthor3 = "";
                }
            }
            // A blank or missing filename leaves the current book open and untouched.
            if (filename != null && filename.trim().length() > 0) {
                resetReaderState();
                clearPageCache();
                resetPageState();
                resetLoadFlags();
                dismissFeedback(false);
                long[] saveResult;
                // The outgoing book is saved and released by its old readMode before readMode is
                // replaced further down. Reordering these steps would release the wrong loader.
                if (this.readMode == 2) {
                    saveResult = saveReadRecord(true);
                    TxtPager.release();
                } else if (this.readMode == 4) {
                    saveResult = saveReadRecord(true);
                    if (this.onlineType == 1) {
                        BatchDownloader.release();
                    } else {
                        BookContentCache.release();
                    }
                } else if (this.readMode == 3) {
                    // For modes 0 and 3, prepareClose runs before the record is saved and the
                    // loader is released only after. This keeps the loader usable while the save
                    // reads its position.
                    BitmapLoader.getInstance().prepareClose();
                    saveResult = saveReadRecord(true);
                    BitmapLoader.getInstance().close();
                    BitmapLoader.release();
                } else {
                    ContentsLoader.getInstance().prepareClose();
                    saveResult = saveReadRecord(true);
                    ContentsLoader.release();
                }
                // saveResult[0] is -1 when no record was written. Only a real save notifies the
                // application.
                if (saveResult[0] != -1L) {
                    MyApplication.getInstance();
                    MyApplication.onReadRecordSaved();
                }
                // -2147483648 marks a book that has been read to the end
                if (saveResult[1] == -2147483648L && BookShelf.getInstance() != null) {
                    BookShelf.getInstance().showTip(String.format("\u60a8\u5df2\u9605\u8bfb\u5b8c\u300a%s\u300b\uff0c\u5c0f\u661f\u5df2\u5c06\u8be5\u4e66\u79fb\u52a8\u5230\u60a8\u7684\"\u5386\u53f2\u9605\u8bfb\"\u5206\u7ec4\u4e2d~",
                            this.bookTitle), this.bookId);
                }
                // The read record is cached only for a book with a positive id whose view finished
                // loading. A finished book is cached with flag 1. Otherwise it is cached with flag
                // 0, and only when not yet synced.
                if (this.bookId > 0L && this.bookView.isLoaded()) {
                    if (saveResult[1] == -2147483648L) {
                        Config.CacheReadRecord(this.bookId, this.bookTitle, formatRecordTag(this.bookInfo.recordTag), formatRecordExtra(this.bookInfo.recordExtra), 1);
                    } else if (!this.hasSync) {
                        Config.CacheReadRecord(this.bookId, this.bookTitle, formatRecordTag(this.bookInfo.recordTag), formatRecordExtra(this.bookInfo.recordExtra), 0);
                    }
                    if (!this.hasSync) {
                        Config.UpdateSynByBookId(this.bookId, true);
                    }
                }
                // Everything tied to the previous book is cleared here, before the new book's
                // fields are assigned.
                lastChapterIndex = 0;
                lastPageIndex = 0;
                this.chapterTitle = "";
                this.bookmarks.clear();
                this.currentIndex = -1;
                this.bookView.resetState();
                this.isTrial = false;
                this.cacheValid = false;
                this.indexValid = false;
                this.bookLoader.clear();
                this.bookId = uniqueID;
                this.hasSync = hasSyn2;
                this.bookFilePath = filename;
                this.bookBid = bid2;
                this.onlineType = onlinetype2;
                this.groupId = groupid2;
                this.bookAuthor = bookAuthor3;
                this.bookExtra = bookExtra2;
                this.bookType = bookType2;
                this.bookInfo = bookinfo;
                PathUtils bpa = new PathUtils(this.bookFilePath);
                // readMode drives every branch below: 0 uses ContentsLoader, 3 uses ReadParseTask,
                // 4 uses BatchDownloader or BookContentCache, and anything else uses TxtPager.
                this.readMode = FileUtils.getFileTypeByPath(bpa.getExtension());
                this.bookTitle = bookTit2;
                this.bookAuthor2 = bookAut2;
                Map<String, Object> bookMap;
                // An online book is looked up by its bid, which is parsed as a long. Other books
                // are looked up by file path.
                if (this.onlineType != 0 && com.fenneLin.util.StringUtils.isNotEmpty(this.bookBid)) {
                    bookMap = Config.getBookInfoByBid(Long.parseLong(this.bookBid));
                } else {
                    bookMap = Config.getBookInfoByFilePath(this.bookFilePath);
                }
                // A stored record overrides the values from the intent, including id, sync flag,
                // group and cover. These casts assume the map holds those keys with those types,
                // and an absent key makes the unboxing throw.
                if (bookMap != null) {
                    if (this.bookInfo == null) {
                        this.bookInfo = new BookMeta$MBookSimpleInfo();
                    }
                    AppUtils.copyFromMap(this.bookInfo, bookMap);
                    this.bookId = (Long) bookMap.get("uniqueid");
                    this.hasSync = (Boolean) bookMap.get("hasSyn");
                    this.bookType = this.bookInfo.type;
                    this.bookAuthor = this.bookInfo.authorInfo;
                    this.groupId = (Integer) bookMap.get("group_id");
                    this.coverPath = (String) bookMap.get("cover_path");
                    this.bookTitle = this.bookInfo.title;
                    this.bookAuthor2 = this.bookInfo.author;
                }
                if (this.readMode == 0) {
                    // A status other than 0 counts as already open, so open is attempted only when
                    // the status is 0.
                    boolean opened = ContentsLoader.getInstance().status != 0;
                    if (!opened) {
                        opened = ContentsLoader.getInstance().open(this.bookFilePath) == 0;
                    }
                    if (opened) {
                        // Status 1 means the book can be shown here. A title found in the file
                        // replaces a title that is null or empty.
                        if (ContentsLoader.getInstance().status == 1) {
                            this.bookView.onLoadSucceeded();
                            String title = ContentsLoader.getInstance().getTitle();
                            if (title != null && title.length() > 0) {
                                this.bookTitle = title;
                            }
                            DownloadState downloadState = new DownloadState();
                            Config.GetLastReadInfo(this.bookId, downloadState);
                            // convertMode and mRetryCount both start from the saved conversion
                            // mode.
                            this.convertMode = this.mRetryCount = downloadState.convertMode;
                            this.fullScreenFlag = this.currentFlag = downloadState.fullScreen;
                            this.bookView.setFullScreen(this.fullScreenFlag);
                            this.bookView.setReadPercent(downloadState.readPercent);
                            seekToPosition(downloadState.position, Integer.valueOf(0), new boolean[0]);
                            saveReadingProgress();
                        } else if (ContentsLoader.getInstance().status == 2) {
                            // The book has to be opened by another reader: hand it over and close this one
                            Bundle readArgs = new Bundle();
                            readArgs.putString("default_intent_key", this.bookFilePath);
                            readArgs.putLong("default_intent_key2", this.bookId);
                            readArgs.putBoolean("hasSyn", this.hasSync);
                            // The handover message is delayed by 200 ms. This lets finish() run
                            // before the handler starts the other reader.
                            Message message = handler.obtainMessage(1, readArgs);
                            handler.sendMessageDelayed(message, 200L);
                            finish();
                        }
                    } else {
                        this.bookView.onLoadFailed();
                    }
                } else if (this.readMode == 3) {
                    this.bookSettings = new ReadParseTask(this);
                    this.bookSettings.execute(new String[0]);
                } else if (this.readMode == 4) {
                    this.bookView.onLoadSucceeded();
                    if (this.onlineType == 1) {
                        // Online mode needs bookInfo to be non-null here. If no intent data or
                        // stored record supplied it, the null dereference ends in the outer catch.
                        BatchDownloader.getInstance().open(this.bookFilePath, Integer.valueOf((int) this.bookInfo.bookId), this.bookInfo.type);
                        BatchDownloader.getInstance().setContext(this);
                        BatchDownloader.getInstance().setHandler(this.uiHandler);
                    } else {
                        BookContentCache.getInstance().open(this.bookFilePath, this.bookInfo.sourceInfo, Long.valueOf(this.bookInfo.bookId), this.bookInfo.type, false);
                        BookContentCache.getInstance().setContext(this);
                        BookContentCache.getInstance().setHandler(this.uiHandler);
                    }
                    DownloadState downloadState2 = new DownloadState();
                    Config.GetLastReadInfo(this.bookId, downloadState2);
                    // The read percent here is set from bookType, not from the saved state.
                    this.bookView.setReadPercent((double) this.bookType);
                    this.convertMode = this.mRetryCount = downloadState2.convertMode;
                    this.fullScreenFlag = this.currentFlag = downloadState2.fullScreen;
                    this.bookView.setFullScreen(this.fullScreenFlag);
                    // When no position was saved, a numeric base file name is tried as the start
                    // position. For example, "12.txt" starts at 12. A non-numeric name keeps
                    // position 0.
                    if (downloadState2.position == 0) {
                        try {
                            downloadState2.position = Integer.parseInt(bpa.getBaseName());
                        } catch (Exception e2) {
                        }
                    }
                    seekToPosition(downloadState2.position, Integer.valueOf(downloadState2.offset), new boolean[0]);
                    saveReadingProgress();
                } else {
                    DownloadState downloadState3 = new DownloadState();
                    Config.GetLastReadInfo(this.bookId, downloadState3);
                    this.forceEncode = downloadState3.encoding;
                    // The saved encoding is applied before open, so open can use it.
                    TxtPager.getPager().setPendingEncoding(this.forceEncode);
                    if (TxtPager.getPager().open(this.bookFilePath, downloadState3.charset)) {
                        // A file that opens but has a size of 0 or less is reported as a failed
                        // load.
                        if (TxtPager.getPager().getFileSize() <= 0L) {
                            DebugLog.logWithCaller("Emtty File");
                            this.bookView.onLoadFailed();
                        } else {
                            this.bookView.onLoadSucceeded();
                            DownloadState downloadState4 = new DownloadState();
                            Config.GetLastReadInfo(this.bookId, downloadState4);
                            this.convertMode = this.mRetryCount = downloadState4.convertMode;
                            // Drop a conversion that the file's own charset already matches
                            if (this.convertMode == 2 && TxtPager.getPager().getBomType() == 0
                                    && TxtPager.getPager().getCharset().equalsIgnoreCase("BIG5")) {
                                this.mRetryCount = 0;
                                this.convertMode = 0;
                            } else if (this.convertMode == 1 && TxtPager.getPager().getBomType() == 0
                                    && TxtPager.getPager().getCharset().equalsIgnoreCase("GB2312")) {
                                this.mRetryCount = 0;
                                this.convertMode = 0;
                            }
                            this.bomType = TxtPager.getPager().getBomType();
                            this.fullScreenFlag = this.currentFlag = downloadState4.fullScreen;
                            this.bookView.setFullScreen(this.fullScreenFlag);
                            this.bookView.setReadPercent(downloadState4.readPercent);
                            // The page state is restored before seeking, so the seek resolves
                            // against the restored pagination.
                            TxtPager.getPager().restorePageState(downloadState4.pageState);
                            seekToPosition(downloadState4.position, Integer.valueOf(downloadState4.offset), new boolean[0]);
                            if (this.readMode == 2) {
                                restoreChapterState();
                            }
                            saveReadingProgress();
                        }
                    } else {
                        this.bookView.onLoadFailed();
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The selection flag is set while paused and cleared again in onResume.
        this.mHasSelection = true;
        // This must mirror the registration in onResume, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(this.batteryReceiver);
        // The media button is kept while a menu is shown.
        if (!hasMenu()) {
            unregisterMediaButton();
        }
        finishReading(false);
        BatchDownloadManager.getInstance().release();
        // Progress is reported on a plain pause only when full snapshots are used. Listeners and
        // resources are released only when the activity is finishing.
        if (!isFinishing() && useFullSnapshot) {
            reportReadProgress(false);
        } else if (isFinishing()) {
            ShutdownWatcher.getInstance().removeListener(this);
            releaseResources();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * This returns the last path segment of name. It returns null for a null name, an empty
     * result, "." or "..". For example, "a/b\\c.txt" gives "c.txt", and "dir/" gives null.
     */
    private static String displayFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.length() == 0 || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    @Override
    protected void onResume() {
        setDownloading(true);
        BatchDownloadManager.getInstance().checkAccount();
        this.mHasSelection = false;
        // Edge settings and pixel sizes are reread on every resume, so changes made while paused
        // take effect.
        this.leftEdgeEnabled = Config$ReaderSec.iLeftEdgeRespFunc;
        this.mRightEdge = Config$ReaderSec.iRightEdgeRespFunc;
        // The edge touch zone is 30 dp wide and the divider is 3 dp wide, both converted to pixels
        // for the current screen density.
        this.edgeTouchWidth = AppUtils.dpToPx(this, 30.0f);
        this.dividerWidth = AppUtils.dpToPx(this, 3.0f);
        registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (Config$ReaderSec.iPageBywire) {
            try {
                // When no reflected method is available, a receiver with the highest priority is
                // registered instead. The reflected call, when present, registers the component
                // with the AudioManager. Failures in either path are ignored.
                if (mediaButtonMethod == null) {
                    if (this.mMediaButtonReceiver == null) {
                        this.mMediaButtonReceiver = new MediaButtonReceiver();
                    }
                    IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_BUTTON");
                    intentFilter.setPriority(Integer.MAX_VALUE);
                    intentFilter.addCategory("android.intent.category.DEFAULT");
                    registerReceiver(this.mMediaButtonReceiver, intentFilter);
                } else {
                    mediaButtonMethod.invoke(this.audioManager, this.mediaButtonComponent);
                }
            } catch (Exception e) {
            }
        } else {
            // When paging by wire is off, any earlier media button hook is removed.
            unregisterMediaButton();
        }
        // A drag interrupted by the pause triggers a view update 200 ms after resume.
        if (this.mIsDragging) {
            this.mIsDragging = false;
            this.uiHandler.postDelayed(new ReaderUpdateRunnable(this), 200L);
        }
        // super.onResume runs last, after the receivers and settings are in place.
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
