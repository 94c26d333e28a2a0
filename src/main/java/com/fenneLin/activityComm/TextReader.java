/*
 * Runs the book reading screen. It opens local text, paged and online books through one content
 * source, which readMode selects, and feeds their text segment by segment into the PageView held
 * in bookView. It turns touches, keys, menus and dialogs into page turns, setting changes, notes,
 * bookmarks and read-aloud control. Loaded text is a small window of segments: bookLoader holds
 * each segment's size and bookSource a second value per segment, and bytePosition is the running
 * offset of the reading point. loadNextPage, loadPrevPage and seekToPosition keep roughly 800
 * units of text loaded on each side of that point. Most settings live in the shared static
 * Config.ReaderSec and are written back through Config.Save or saveReadRecord, and position
 * snapshots all come from buildPageInfo, which reuses a single DownloadState object.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.util.StringUtils;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.adapter.ReaderMenuAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.DownloadSource;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.misc.BookPreviewInfo;
import com.fenneLin.misc.BookPreviewLoader;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.PageRegion;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.download.EventReporter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StatusBarDarkIcon;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinRadioButton;
import com.fenneLin.views.SkinSeekBar;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import android.content.res.ColorStateList;
import android.view.WindowManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.ChapterRange;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.ReadMenuManager;
import java.math.BigDecimal;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.fenneLin.pagination.Line;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.TextConverter;
import java.io.FileOutputStream;
import com.free.xsw.reader.R;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import com.fenneLin.bookstore.RankingGroup;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import android.text.TextPaint;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.DebugLog;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.widget.ListView;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.file.FileSorter;
import com.fenneLin.util.BackgroundTask;
import java.util.Arrays;
import java.util.HashMap;
import android.provider.Settings;
import android.text.TextUtils;
import com.fenneLin.misc.ReaderPromptManager;
import com.fenneLin.views.BookOriginPanel;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Surface;
import com.fenneLin.bookstore.StoreRecords;
import com.fenneLin.download.ReadLogManager;
import android.app.Activity;
import android.graphics.BitmapFactory;
import com.fenneLin.util.WeChatShare;
import com.fenneLin.views.CheckSwitchBox;
import android.view.KeyEvent;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.TextSearcher;
import com.fenneLin.views.MyGallery;
import android.content.ClipboardManager;
import com.fenneLin.misc.AlleniaDictionary;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.pagination.UserSession;
import com.fenneLin.views.GridViewContainer;
import java.lang.reflect.Field;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.animation.Animation;
import com.fenneLin.download.TaskReporter;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.util.QqShareManager;
import java.io.InputStream;
import com.fenneLin.baidutranslate.TranslateUtils;
import com.fenneLin.config.DataMeta;
import com.fenneLin.misc.ShutdownWatcher;
import com.fenneLin.util.PathUtils;
import com.fenneLin.views.PageView;
import android.content.IntentFilter;
import com.fenneLin.pagination.BatchDownloadManager;
import android.view.MotionEvent;

/**
 * Acts as the click and touch listener for its own views, the page callback target of bookView,
 * the HTTP and store reply target, the shutdown listener and the menu drag listener. All of these
 * callbacks read and write the same position fields (bytePosition, bookLoader, bookSource,
 * readMode, onlineType), so a change to one path affects every other.
 */
public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
        DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
    /**
     * Set in onCreate and cleared in finishOnce. getInstance returns it, and openReader treats a
     * non-null value, together with a TextReader found on the activity stack, as a live reader
     * that must be replaced.
     */
    private static TextReader instance;
    /**
     * Reflected AudioManager.registerMediaButtonEventReceiver. When the lookup fails it stays
     * null, and onResume then registers mMediaButtonReceiver as an ordinary broadcast receiver
     * instead.
     */
    private static Method mediaButtonMethod;
    /**
     * Reflected unregister counterpart. When it is null, unregisterMediaButton unregisters the
     * broadcast receiver instead.
     */
    private static Method sUnregisterMediaButtonMethod;
    /**
     * System long-press timeout. onTouch adds it and the tap timeout to the down time to schedule
     * message 20 on uiHandler. A move past the touch slop or a lift removes that message again, so
     * only a still finger reaches it.
     */
    private static final int longPressTimeout;
    private static final int sTapTimeout;
    /**
     * Reset to 0 by the static initializer and by every openReader call.
     */
    static int openState;
    /**
     * Shared by all reader instances. onCreate, openBook and onNewIntent reset this index and
     * lastPageIndex to 0 whenever another book is opened.
     */
    public static int lastChapterIndex;
    public static int lastPageIndex;
    /**
     * Set true by reportReadProgress(true) when a book closes. It goes back to false when the
     * shelf is shown the hint that the book was read to the end.
     */
    public static boolean bookFinished;
    /**
     * Main-looper handler shared by all instances. openReader sends it message 0 with a Bundle
     * after finishing the live reader, and openBook and onNewIntent send message 1 when a book
     * must be opened again by a new reader. The delays of 20 ms and 200 ms follow the finish()
     * call.
     */
    static Handler handler;
    ReaderPopup textSelector;
    Dialog mInputDialog;
    /**
     * True while the idle counter runs: onReadTimerTick raises idleCount only while this is true.
     * stopReading sets it true and pauseReading sets it false; openReader replaces a live reader
     * only when it is true.
     */
    boolean isReading = true;
    private LinearLayout bottomBar;
    /**
     * Top floating menu grid, filled from ReadMenuManager list 1. bottomMenuGrid below holds list
     * 0; both allow item swapping only when iCanMoveMenuItem is set.
     */
    DragGrid dragGrid;
    DragGrid bottomMenuGrid;
    private ImageView coverView;
    Toast mToast;
    private RelativeLayout mContentLayout;
    private View contentView;
    private TextView hintTextView;
    private ImageView coverImage;
    private ImageView headerIcon;
    private TextView pageInfoView;
    /**
     * Working copy of the colours being edited. openColorPicker loads bgColor, textColor,
     * mSecondaryValue, useImgBg and bgImagePath from Config for the current day or night mode,
     * setSettingValue changes them live, and notifyPreviousActivity(20) stores them back into
     * Config.
     */
    int bgColor;
    String bgImagePath;
    boolean useImgBg;
    BookMeta.MBookSimpleInfo bookInfo;
    /**
     * Timer ticks without user activity. Reaching Config.ReaderSec.iIdleExitMode schedules the
     * automatic exit in onReadTimerTick; reaching iLightOnTime only releases the keep-screen-on
     * flag.
     */
    int idleCount;
    int textColor;
    /**
     * Shelf group of the book. Integer.MAX_VALUE when no group is known; saveReadRecord stores it
     * as the record position.
     */
    int groupId;
    /**
     * Chapter count of an online book, taken from bookInfo.chapterCount. The seek bar runs from 0
     * to bookType - 1 in readMode 4 and 5, and isLastPage compares currentBookIndex with bookType
     * - 1.
     */
    int bookType = -1;
    public int currentIndex = -1;
    int lastPage;
    private boolean mIsPaused;
    /**
     * Receives the saved line-break flag next to fullScreenFlag when onNewIntent reads the
     * last-read record.
     */
    boolean currentFlag;
    /**
     * Per-book flag saved in the last-read record's finished field. It is passed to
     * bookView.setLineBreakFix on open and written back into every buildPageInfo snapshot.
     */
    boolean fullScreenFlag;
    AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    private ImageView mBrightnessButton;
    private RelativeLayout mSeekLayout;
    SkinSeekBar seekBar;
    private TextView headerText;
    /**
     * Content source in use: 0 ContentsLoader, 2 TxtPager, 3 BitmapLoader, 4 online chapters from
     * BatchDownloader or BookContentCache (onlineType picks which). Value 5 is handled together
     * with 4 in the menu and progress code. ensureBookInfo labels 0 as UMD text, 3 as EPUB, 4 as
     * online and everything else as TXT.
     */
    int readMode;
    /**
     * Set by toggleAutoRead. While it is true, onTouch sends page touches to text selection;
     * checkLongPress turns it on and exitSelectMode turns it off.
     */
    private boolean autoReading;
    /**
     * 3dp in pixels, set in onResume. It is the unit that turns edge drags into brightness,
     * font-size and line-space steps, and the smallest move that counts as a drag in read-aloud
     * mode.
     */
    int dividerWidth;
    int volumePercent = -1;
    /**
     * Start of the reading session, set in onCreate. reportReadProgress(true) logs it together
     * with the end time.
     */
    private Time time;
    String bookFilePath;
    String coverPath = "";
    private String bookExtra;
    /**
     * Store book id kept as a string. Online books parse it with Long.parseLong in pushChapterTail
     * and onCreate, so it must hold a number whenever onlineType is not 0 there.
     */
    String bookBid;
    /**
     * Position saved before a text search opens. onTransitionChanged case 31 returns to it.
     */
    DownloadState currentMark;
    /**
     * Reading point as an offset into the concatenated loaded segments: the sizes of all segments
     * in bookLoader before it plus the offset inside its own segment. loadNextPage lowers it when
     * the first segment is dropped, and loadPrevPage raises it when a segment is inserted in
     * front.
     */
    int bytePosition;
    /**
     * 0 means no conversion. 1 and 2 select the two directions of TextConverter: every segment is
     * passed through convertContent with mode 1 for value 1 and mode 0 for value 2 before it is
     * measured.
     */
    int convertMode;
    /**
     * Task that opens readMode 3 books. Back and cover taps close the reader only after both this
     * task and bookSettings have finished.
     */
    LoadLastReadTask infoLoader;
    private LinearLayout galleryContainer;
    private ImageView bookmarkButton;
    private OpenBookTask openBookTask;
    boolean downloaded;
    boolean pageTurned;
    String lastChapterName;
    private MediaButtonReceiver mMediaButtonReceiver;
    /**
     * Obtained in onCreate and recycled in onDestroy. The normal reading branch of onTouch feeds
     * it to tell a fling from a slow drag in scroll mode.
     */
    private VelocityTracker velocityTracker;
    /**
     * A squared distance, 2 × touch slop², compared with dx² + dy². A touch that moves farther
     * than this stops counting as a tap.
     */
    private int mMinFlingVelocity;
    private int maxFlingVelocity;
    /**
     * 60dp when the reader starts in full screen, else 0. Touches that begin above it are treated
     * as status-bar pulls and start no gesture.
     */
    private int fullScreenMargin;
    private float downY;
    private float lastY;
    private float lastX;
    private boolean edgeFlag;
    boolean touchMoved;
    /**
     * True from ACTION_DOWN until the finger moves past the slop. On ACTION_UP it marks the touch
     * as a tap.
     */
    private boolean mIsFlinging;
    private int mScrollOffset;
    private int mSecondaryValue;
    private int mStatusBarHeight;
    private int fullScreenMode;
    /**
     * Function of the left edge strip, read from Config in onResume. adjustByGesture reads it when
     * a drag starts in that strip, and 0 disables the strip.
     */
    private int leftEdgeEnabled;
    private int mTouchSlop;
    private int mPagingTouchSlop;
    ReaderThemePanel themePanel;
    ReaderSettingsPanel settingsPanel;
    IntStack openBookTaskList;
    IntStack openBookMainTaskList;
    public String bookTitle;
    public String chapterTitle;
    LayoutAnimationController layoutAnimation;
    boolean mIsDragging = false;
    private int layoutStatus = 0;
    boolean mHasSelection = false;
    /**
     * Orientation saved by setOrientationLocked(false) while sensor rotation is suspended. -1 when
     * nothing is suspended.
     */
    private int mLastTouchedPage = -1;
    private boolean isScrolling = false;
    private int pendingState = 0;
    /**
     * Set before waiting on TxtPager while closing, so a chapter load that finishes afterwards
     * does not post message 4.
     */
    private boolean downloading = false;
    private TextView infoView = null;
    /**
     * Guard for finishOnce, so that the closing work runs only once.
     */
    boolean isLoading = false;
    /**
     * True when the shelf status marks the book as still being serialised. It is passed on to
     * BookOriginPanel.
     */
    public boolean isLoading2 = false;
    long bookId = -1L;
    boolean mIsSpeaking = false;
    public String bookAuthor = "";
    /**
     * Trial read that is not yet on the shelf. It blocks bookmarks, notes, the menu and record
     * saving, and shows the add-to-shelf button.
     */
    boolean isTrial = false;
    int jumpChapterIndex = -1;
    int sourceType = 0;
    /**
     * Search hits. onTransitionChanged case 32 jumps to one hit by index and highlights as many
     * characters as chapterTitle holds.
     */
    public List<SearchResult> bookmarks = new ArrayList<>();
    public int selectedBookmark = -1;
    /**
     * The single object that every buildPageInfo call fills and returns. The next call overwrites
     * it, so callers that keep a position must copy it first, as openGlobalSearch does with
     * copyFrom.
     */
    private DownloadState currentPos = new DownloadState();
    DownloadState mCachedPages = null;
    /**
     * Chapter index last reached with the previous/next chapter buttons. -1 makes navigateChapter
     * read it again from the current position.
     */
    int mLastVisibleIndex = -1;
    int menuSelectedPosition = -1;
    /**
     * Whether the full menu (top bar, bottom bar and grids) is up. toggleFullScreen2 flips it and
     * refreshMenuVisibility lays the views out to match.
     */
    boolean isMenuShown = false;
    /**
     * Set while a panel is open in immersive full screen. Focus changes and volume keys then leave
     * the system bars alone until the panel closes.
     */
    boolean fullScreenPending = false;
    /**
     * Trial kinds used by addBookToShelf and showEndPage. cacheValid marks a store book that must
     * be bought or downloaded; indexValid marks a preview from BookPreviewLoader, whose saved
     * progress saveReadRecord rescales.
     */
    boolean cacheValid = false;
    boolean indexValid = false;
    private int mOffsetCount = 0;
    boolean mHasBookmark = false;
    int mLastPosition = -1;
    /**
     * Set on the first font-size edge drag, so bytePosition is taken from the current line at that
     * point.
     */
    private int fontSizeChanged = 0;
    String pendingText = "";
    private Long mSourceId = 0L;
    int mNotifyCount = 0;
    int mStyleIndex = 0;
    int mFontIndex = 0;
    int mSelectionStart = -1;
    int mSelectionEnd = -1;
    Dialog dialog = null;
    Dialog dialog2 = null;
    /**
     * Number of times navigateChapter has suggested a rescan for a TXT book with 3 or fewer
     * chapters. After 3 it stops asking; onCreate and onNewIntent reset it.
     */
    private int mRetry = 0;
    /**
     * Receives the saved convert mode in onNewIntent, as savedConvertMode does in openBook.
     */
    int mRetryCount = 0;
    /**
     * Starts true. onOpenAnimEnd finishes the reader while it is still true.
     */
    boolean mRequestDiffering = true;
    boolean downloadPending = false;
    boolean infoUpdated = false;
    /**
     * Position snapshot taken when the progress panel opens; an order of -1 means there is none.
     * resetSeekProgress returns to it.
     */
    DownloadState mPageCache = new DownloadState();
    /**
     * Direction (+1 or -1) of the theme change in the current edge gesture. It is 0 until a
     * direction is chosen and is reset on each ACTION_DOWN, so one drag changes the theme at most
     * once.
     */
    private int mTouchCount = 0;
    /**
     * Posted on the decor view by scheduleMenuHide; only the most recent post stays pending.
     */
    private FullscreenRunnable hideMenuRunnable = new FullscreenRunnable(this);
    /**
     * Main-thread handler for the reader's numbered messages, such as 13 (delayed top bar hide),
     * 12 (idle exit), 5 (read-aloud timer exit) and 20 (long press).
     */
    Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper());
    /**
     * Handler for the periodic tick: resetDrawingRect queues message 10 after 60 s, and onDestroy
     * removes it.
     */
    Handler delayHandler = new PeriodicTaskHandler(this);
    /**
     * Registered in onResume and unregistered in onPause, so it exists only while the reader is in
     * front.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    /**
     * Set when loadNextPage finds no further data in a mode other than 4. onSizeChanged then stops
     * asking for more pages ahead.
     */
    private boolean autoFlip = false;
    /**
     * Set when loadPrevPage finds no earlier data. onSizeChanged then stops loading backwards.
     */
    private boolean bottomBlocked = false;
    /**
     * Set when an automatic exit is queued or closing starts. Key and touch handlers ignore input
     * while it is set, but a key or touch first cancels a pending idle exit (message 12) and
     * clears the flag.
     */
    boolean exitScheduled = false;

    static {
        // Look up the AudioManager media button methods by reflection.
        try {
            if (mediaButtonMethod == null) {
                mediaButtonMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver", ComponentName.class);
            }
            if (sUnregisterMediaButtonMethod == null) {
                sUnregisterMediaButtonMethod = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class);
            }
        } catch (NoSuchMethodException e) {
        }
        // Read once per process. onTouch uses the sum of this and the long-press timeout as the
        // long-press delay.
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        sTapTimeout = ViewConfiguration.getTapTimeout();
        openState = 0;
        lastChapterIndex = 0;
        lastPageIndex = 0;
        bookFinished = false;
        // Created on the main looper, so messages sent from any thread are handled on the UI
        // thread.
        handler = new ReaderLaunchHandler(Looper.getMainLooper());
    }

    /**
     * Asks an open BookContentsManager screen on the activity stack to reload its contents.
     * Nothing happens when no such screen is open.
     */
    static void refreshBookContents() {
        ActivityStack.getInstance();
        BookContentsManager manager = (BookContentsManager) ActivityStack.findActivity(BookContentsManager.class);
        if (manager != null) {
            manager.loadContents();
        }
    }

    /**
     * Pushes every font and layout setting from Config.ReaderSec into bookView with the layout-now
     * flags set to false, so the page can be laid out once later instead of after every call.
     * Message 15 is queued before the font is set.
     */
    static void applyFontSettings(TextReader reader) {
        reader.applyReadTheme(false, false);
        reader.uiHandler.sendEmptyMessage(15);
        // A font file that cannot be loaded resets the global font name and the theme's font path
        // and name. The failure is therefore not repeated on the next start.
        if (Config.ReaderSec.iFontName.length() > 0 && !reader.bookView.setTypefaceFromFile(Config.ReaderSec.iFontName, false)) {
            // The configured font could not be loaded, fall back to the default font
            Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
            Config.ThemeStyleItem iCurrThemeStyle = Config.ReaderSec.iCurrThemeStyle;
            Config.ReaderSec.iFontName = "";
            iCurrThemeStyle.iFontPath = "";
        }
        // iFontScaleX and iParaSpaceRate are stored as integers: 100 means a text scale of 1.0,
        // and 10 a paragraph space factor of 1.0.
        reader.bookView.applyTextScale(Config.ReaderSec.iFontScaleX / 100.0F, false);
        reader.bookView.setItalic(Config.ReaderSec.iFontItalic);
        reader.bookView.setUnderlineStyle(Config.ReaderSec.iFontunderline);
        reader.bookView.setBold(Config.ReaderSec.iFontBold);
        reader.bookView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
        reader.bookView.setTitleFontHeight(Config.ReaderSec.iTitleFontHeight);
        reader.bookView.setTextSize(Config.ReaderSec.iFontHeight);
        reader.bookView.setTextSizeAndLayout(Config.ReaderSec.iReadInfoFontHeight, false);
        reader.bookView.setPaddingTop(Config.ReaderSec.iPageTopMargin);
        reader.bookView.setMarginWidth(Config.ReaderSec.iPageBottomMargin, false);
        reader.bookView.setScaleFactor(Config.ReaderSec.iParaSpaceRate / 10.0F, false);
        // A relative step of 0 only replaces a line space outside 4..60 with the density default;
        // values in range stay as they are.
        reader.applyLineSpace(0, true, false);
    }

    /**
     * Always false.
     */
    static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Recolours the menu chrome from the current page colours. SkinManager.barColors 0 to 3 come
     * from day or night resources, and bookView's page background colour tints the seek bar,
     * buttons and borders. It also renames the day/night menu item and picks the status bar icon
     * colour.
     */
    final void applyThemeColors() {
        DataMeta.ChannelItem item = null;
        int nightColor = -4144960;
        // barColors is shared static state. Dialogs built later, such as the auto-read and
        // brightness dialogs, read barColors[0] for their seek bars.
        SkinManager.barColors[0] = AppUtils.getColorSafe(R.color.popdlg_color_normal);
        SkinManager.barColors[1] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode ? R.color.popdlg_color_fucus_night : R.color.popdlg_color_fucus);
        SkinManager.barColors[2] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode ? R.color.popdlg_color_title_night : R.color.popdlg_color_title);
        SkinManager.barColors[3] = AppUtils.getColorSafe(Config.ReaderSec.iNightmode ? R.color.popdlg_color_btn_e1_night : R.color.popdlg_color_btn_e1);
        ((View) this.bottomBar.findViewById(R.id.prevchap_btn).getParent())
                .setBackgroundColor(Config.ReaderSec.iNightmode ? 637534208 : 426404458);
        // Track colour of the seek bar: barColors[0] passed through adjustAlpha with 40.
        int i = AppUtils.adjustAlpha(SkinManager.barColors[0], 40);
        int al = bookView.getPageBgColor();
        Drawable progressDrawable = getResources().getDrawable(R.drawable.seekbar_fg);
        Drawable secondaryDrawable = getResources().getDrawable(R.drawable.seekbar_bg);
        this.seekBar.setProgressDrawables(progressDrawable, al, secondaryDrawable, i);
        Drawable d1 = getResources().getDrawable(R.drawable.seekbar_thumb).mutate();
        Drawable d2 = getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate();
        this.seekBar.setThumbDrawables(d1, al, d2, SkinManager.barColors[0]);

        this.coverImage.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.tts_float_fill, al));
        Drawable d = SkinManager.getTintedDrawable(R.drawable.changeorigin, Config.ReaderSec.iNightmode ? -4144960 : -1);
        this.coverImage.setImageDrawable(d);

        this.headerText.setTextColor(al);
        // Header text background: a state list whose first drawable is a plain border and whose
        // third is the same border over a faint fill. buildStateList decides which view states
        // those slots map to.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(0);
        drawable.setStroke(2, al);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0x10000000);
        gradientDrawable.setStroke(2, al);
        Drawable[] drawables = new Drawable[3];
        drawables[0] = drawable;
        drawables[2] = gradientDrawable;
        Drawable sd = SkinManager.buildStateList(drawables);
        this.headerText.setBackgroundDrawable(sd);

        this.headerIcon.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.tts_float_fill, al));
        Drawable d4 = SkinManager.getTintedDrawable(Config.ReaderSec.iNightmode ? R.drawable.daymode : R.drawable.nightmode,
                Config.ReaderSec.iNightmode ? -4144960 : -1);
        this.headerIcon.setImageDrawable(d4);

        this.pageInfoView.setTextColor(Config.ReaderSec.iNightmode ? -4144960 : -1);
        if (this.readMode != 4) {
            this.pageInfoView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTintedDrawable(R.drawable.remark_edit,
                    Config.ReaderSec.iNightmode ? -4144960 : -1), null, null, null);
        }
        this.pageInfoView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.float_revert_fill, al));

        Drawable d6 = SkinManager.getTintedDrawable(R.drawable.float_revertprg, !Config.ReaderSec.iNightmode ? -1 : nightColor);
        this.mBrightnessButton.setBackgroundDrawable(d6);

        this.bookmarkButton.getDrawable().setColorFilter(bookView.getPageBgColor(), PorterDuff.Mode.SRC_IN);
        this.bottomBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.menu_bg));
        this.mContentLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.read_titlebg));

        // Top shadow: a vertical gradient from the page colour at alpha 70 down to colors[1],
        // which is left at 0.
        int[] colors = new int[2];
        colors[0] = AppUtils.adjustAlpha(al, 70);
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.contentView.setBackgroundDrawable(grad);

        // The default channel item of the top grid changes its label: in night mode it offers day
        // mode, in day mode night mode. Its adapter is notified only when the item exists.
        if (Config.ReaderSec.iNightmode) {
            int horizontal = AppUtils.dpToPx(this, 4.0F);
            int vertical = AppUtils.dpToPx(this, 12.0F);
            this.dragGrid.setPadding(horizontal, vertical, horizontal, vertical);
            ReaderMenuAdapter adapter = (ReaderMenuAdapter) this.dragGrid.getAdapter();
            if (adapter != null) {
                item = adapter.findDefaultChannel();
            }
            if (item != null) {
                item.iName = this.getString(R.string.rd_tool_daymode);
                adapter.notifyDataSetChanged();
            }
        } else {
            int horizontal = AppUtils.dpToPx(this, 4.0F);
            int vertical = AppUtils.dpToPx(this, 12.0F);
            this.dragGrid.setPadding(horizontal, vertical, horizontal, vertical);
            ReaderMenuAdapter adapter = (ReaderMenuAdapter) this.dragGrid.getAdapter();
            DataMeta.ChannelItem dayItem;
            if (adapter == null) {
                dayItem = null;
            } else {
                dayItem = adapter.findDefaultChannel();
            }
            if (dayItem != null) {
                dayItem.iName = this.getString(R.string.rd_tool_nightmode);
                adapter.notifyDataSetChanged();
            }
        }

        // Icon colour follows the page background. If red, green and blue are all below 64 the
        // page is dark and light icons are used: 0xFF202020 gives light icons, 0xFFF0E0C0 dark
        // ones.
        int bgColor = bookView.getDefaultBgColor();
        // 计算背景色的颜色值，如果小于64则用亮色图标
        if (Color.red(bgColor) < 64 && Color.green(bgColor) < 64 && Color.blue(bgColor) < 64) {
            StatusBarDarkIcon.setStatusBarDarkIcon(false, this.getWindow());
        } else {
            StatusBarDarkIcon.setStatusBarDarkIcon(true, this.getWindow());
        }
    }

    /**
     * Recolours the add-to-shelf button in both of its drawable states after a theme change. It
     * acts only while a trial read shows that button.
     */
    final void updateShelfButtonColors() {
        if (this.isTrial && this.infoView != null) {
            this.infoView.setTextColor(Config.ReaderSec.iNightmode ? -2130706433 : -1);
            Drawable background = this.infoView.getBackground();
            int color = AppUtils.adjustAlpha(Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightTitleTextColor
                    : Config.ReaderSec.iTitleTextColor, 80);
            ((StateListDrawable) background).selectDrawable(0);
            // selectDrawable(0) made state 0 current, so getCurrent reaches it. Its layer 0 is the
            // GradientDrawable that takes the title colour at alpha 80 and a 1dp stroke.
            GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) ((StateListDrawable) background)
                    .getCurrent()).getDrawable(0);
            drawable.setColor(color);
            if (Config.ReaderSec.iNightmode) {
                drawable.setStroke(AppUtils.dpToPx(1.0F), 1308622847);
            } else {
                drawable.setStroke(AppUtils.dpToPx(1.0F), -1);
            }
            ((StateListDrawable) background).selectDrawable(1);
            // State 1 is a bare GradientDrawable and gets the same fill and stroke.
            Drawable current = ((StateListDrawable) background).getCurrent();
            ((GradientDrawable) current).setColor(color);
            if (Config.ReaderSec.iNightmode) {
                ((GradientDrawable) current).setStroke(AppUtils.dpToPx(1.0F), 1308622847);
            } else {
                ((GradientDrawable) current).setStroke(AppUtils.dpToPx(1.0F), -1);
            }
            // Redraws the state list after children that are not current have changed.
            background.invalidateSelf();
        }
    }

    /**
     * Turns a trial read into a shelf entry along one of three paths: buy or download a store book
     * (cacheValid), queue the download of a preview file (indexValid), or add an online book
     * record directly. Books that are not trials are left alone.
     */
    final void addBookToShelf() {
        if (this.isTrial) {
            if (this.cacheValid) {
                this.requestBookDownload();
            } else if (this.indexValid) {
                // The preview's hash is used both as the detail name and as the key of the read
                // record.
                BookPreviewInfo pendingBook = BookPreviewLoader.getInstance().getPendingBook();
                boolean added;
                if (pendingBook != null) {
                    BookMeta.MBookDetailInfo dInfo = new BookMeta.MBookDetailInfo();
                    dInfo.author = "";
                    dInfo.name = pendingBook.hash;
                    dInfo.intro = "";
                    dInfo.score = 0;
                    dInfo.category = "";
                    DownloadSource source = new DownloadSource();
                    source.url = pendingBook.url;
                    source.sizeText = FileUtils.formatFileSize(pendingBook.size);
                    dInfo.downloadSource = source;
                    DownloadTask task = BookDownloadManager.createTask(dInfo,
                            StringUtils.stripSuffix(pendingBook.title, '.'), null, pendingBook.coverUrl);
                    // A null task or a task in state 5 counts as not added, and the reader stays
                    // open.
                    if (task != null && task.state != 5) {
                        long[] result = Config.AddReadRecord(-1L, pendingBook.title, pendingBook.hash,
                                FileUtils.getFileTypeByPath(pendingBook.title), 0.0,
                                FileUtils.formatFileSize(pendingBook.size), null, false, false,
                                pendingBook.type, 2, this.groupId);
                        // Config.AddReadRecord reports -10 in result[0] for a new record and -1
                        // for a failure; any other value means the book was already on the shelf.
                        // result[2] holds the record id.
                        if (result[0] == -10L) {
                            MyApplication.getInstance();
                            MyApplication.stopHelperService();
                            task.uniqueId = result[2];
                            // When removeTask returns false the task is dispatched. The task first
                            // takes the shelf record id from result[2].
                            if (!BookDownloadManager.removeTask(task)) {
                                BookDownloadManager.dispatchTask(task);
                            }
                            Toast.makeText(MyApplication.getInstance(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
                        } else if (result[0] != -1L) {
                            Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
                        }
                        added = true;
                    } else {
                        added = false;
                    }
                } else {
                    added = false;
                }
                // Only an added preview clears the trial state and closes the reader, so the shelf
                // can take over.
                if (added) {
                    this.isTrial = false;
                    this.rootLayout.removeView(this.infoView);
                    this.infoView = null;
                    this.finish();
                }
            } else {
                ItemInfo record = new ItemInfo();
                record.selected = false;
                record.visible = false;
                record.position = this.groupId;
                // record.count stores readMode plus one for books whose status lacks the finished
                // marker. For example, readMode 4 with an ongoing status stores 5.
                int readMode = this.readMode;
                // One more for books that are not finished yet
                record.count = (this.bookInfo.status.contains("完本") ? 0 : 1) + readMode;
                record.title = this.bookFilePath;
                record.rating = 0.0;
                record.author = "在线阅读";
                record.index = this.sourceType;
                long[] result = Config.AddReadRecord(this.bookId, record, this.bookInfo);
                // bookId is replaced by the record id, so later saves update this record.
                this.bookId = result[2];
                boolean added;
                if (result[0] == -10L) {
                    MyApplication.getInstance();
                    MyApplication.stopHelperService();
                    Toast.makeText(getApplicationContext(), "成功添加本书到书架", Toast.LENGTH_SHORT).show();
                    added = true;
                } else if (result[0] >= 0L) {
                    Toast.makeText(getApplicationContext(), "本书已存在书架中", Toast.LENGTH_SHORT).show();
                    added = true;
                } else {
                    // Failures are reported with the store id, title and author, and the button
                    // stays visible.
                    EventReporter.reportShelfAddFailed(this.bookInfo.bookId, this.bookTitle, this.bookAuthor);
                    added = false;
                }
                if (added) {
                    this.isTrial = false;
                    this.rootLayout.removeView(this.infoView);
                    this.infoView = null;
                }
            }
        }
    }

    /**
     * Undoes whichever media button registration onResume made. Errors, such as unregistering a
     * receiver that was never registered, are swallowed.
     */
    private void unregisterMediaButton() {
        try {
            if (TextReader.sUnregisterMediaButtonMethod == null) {
                if (this.mMediaButtonReceiver != null) {
                    this.unregisterReceiver(this.mMediaButtonReceiver);
                }
            } else {
                TextReader.sUnregisterMediaButtonMethod.invoke(this.audioManager, this.mediaButtonComponent);
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Asks how to rescan the TXT table of contents. The three radio buttons map to TxtPager
     * chapter modes, and ReadModeCallback applies the choice.
     */
    private void showRescanDialog() {
        // toggleFullScreen(true) flips the saved full-screen setting before the dialog appears.
        this.toggleFullScreen(true);
        ReaderDialog dialog = ReaderDialog.showWithLayout(this, R.layout.dialog_scanbookcontent_model, false)
                .setButtonTexts("重新扫描目录", null, new String[0])
                .setCancelable(Config.ReaderSec.iFullScreen)
                .setLeftButtonColors(-11316397, -8618884)
                .setBackgroundColor(Config.ReaderSec.iNightmode ? -13750738 : -65794);
        AnimatedDialog animatedDialog = dialog.getDialog();
        animatedDialog.setBackground(SkinManager.getThemeDrawable(R.drawable.dlg_subbg));
        // The radio child that starts checked is (chapter mode + 1) % 3: mode 2 checks child 0,
        // mode 0 child 1, and mode 1 child 2.
        RadioGroup parseGroup = (RadioGroup) animatedDialog.findViewById(R.id.scanmodel_rg);
        ((SkinRadioButton) parseGroup.getChildAt(0)).setTintColor(bookView.getPageBgColor());
        ((SkinRadioButton) parseGroup.getChildAt(1)).setTintColor(bookView.getPageBgColor());
        ((SkinRadioButton) parseGroup.getChildAt(2)).setTintColor(bookView.getPageBgColor());
        ((SkinRadioButton) parseGroup.getChildAt((TxtPager.getInstance().getChapterMode() + 1) % 3)).setChecked(true);
        dialog.setListener(new ReadModeCallback(this, parseGroup));
    }

    /**
     * Hides the read-aloud panel but keeps its ReaderPopup alive, unlike dismissFeedback, which
     * releases it.
     */
    final void hideMenu() {
        if (this.feedbackDialog != null) {
            this.feedbackDialog.setPanelVisible(false);
        }
    }

    final boolean isMenuShowing() {
        return this.feedbackDialog != null && this.feedbackDialog.isPanelVisible();
    }

    static void resetPageView(TextReader reader) {
        reader.setContentVisible(false);
    }

    /**
     * True while a read-aloud ReaderPopup exists. Touch, key and timer code switch to read-aloud
     * handling while it does.
     */
    private boolean hasMenu() {
        return this.feedbackDialog != null;
    }

    static void resetIdleCount(TextReader reader) {
        reader.idleCount = 0;
    }

    private boolean isAutoScrollRunning() {
        return this.feedbackDialog != null && this.feedbackDialog.isSpeaking();
    }

    /**
     * Lists installed Chinese voices of the speech engine as {nickname, name, sex}. A default
     * entry is always inserted first, so the list is never empty, even when the engine call
     * throws.
     */
    final List<String[]> loadTtsVoices() {
        List<String[]> voices = new ArrayList<String[]>();
        try {
            if (com.iflytek.cloud.SpeechUtility.getUtility() == null) {
                // The engine utility is created with the app id string before any query, if it
                // does not exist yet.
                com.iflytek.cloud.SpeechUtility.createUtility(this, "appid=YOUR_APP_ID,engine_mode=plus");
            }
            String reply = com.iflytek.cloud.SpeechUtility.getUtility().getLocalResources("tts");
            JsonObject jsonObject = new JsonObject(reply);
            // The reply is JSON with ret 0 for success and result.tts as the voice array. Voices
            // without a language field count as zh_cn.
            if (jsonObject.getInt("ret") == 0) {
                JsonArray array = jsonObject.optObject("result").optArray("tts");
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JsonObject voice = array.getObject(i);
                    if (voice.optString("language", "zh_cn").equalsIgnoreCase("zh_cn")) {
                        voices.add(new String[]{voice.getString("nickname"), voice.getString("name"), voice.getString("sex")});
                    }
                }
            }
        } catch (Exception ex) {
        }
        voices.add(0, new String[]{"默认", "默认", "woman"});
        return voices;
    }
	
	/**
	 * Set by onDragEnd after the menu items were rearranged. refreshMenuVisibility then checks the
	 * item count before the menu may close.
	 */
	boolean mIsReading = false;
	
	/**
	 * Floating menu shown while autoReading is on. toggleAutoRead creates it on first use, and
	 * setMenuVisible shows or hides it.
	 */
	private ReaderMenuView autoReadTimer;
    
    ReaderSettingsPanel2 mMenuHelper;
	
	/**
	 * 在线type
	 */
	int onlineType = 0,currentBookIndex = -1;
	
	/**
	 * Task that opens the book, started at the end of onCreate. Closing waits until it has
	 * finished.
	 */
	OpenBookTask bookSettings;
	/**
	 * Parallel stacks with one entry per loaded segment, oldest first. bookLoader holds the low 32
	 * bits of the value bookView measures (the segment size in offset units) and bookSource the
	 * high 32 bits. Both are created with capacity 3 in resetDrawingRect and must always be
	 * pushed, removed and cleared together.
	 */
	IntStack bookLoader,bookSource;
	PageView pageRenderer;

	/**
	 * Lays out the menu for the current isMenuShown value: page info, status-bar flags, seek bar
	 * range and label, grids, top bar and bottom bar, each with its animation. Callers flip
	 * isMenuShown first, as toggleFullScreen2 does.
	 */
	final void refreshMenuVisibility()
	{
		//阅读状态改变，底部信息进行相应调整
		if(readMode == 4||readMode == 5){
			// Online modes show a chapter info label. The other modes hide it and forget the
			// chapter that chapter navigation remembered.
			pageInfoView.setVisibility(View.VISIBLE);
		}else{
			mLastVisibleIndex = -1;
			pageInfoView.setVisibility(View.GONE);
		}
		
		// In full screen the status bar is forced on while the menu is up and released again when
		// the menu closes.
		if(Config.ReaderSec.iFullScreen){
			if(isMenuShown){
				getWindow().setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			}else{
				getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 	
			}
		}
		
		//不显示菜单，可能不显示所有元素
		if(!isMenuShown){
			// Message 13 is the delayed hide queued by setContentVisible; closing the menu cancels
			// it.
			uiHandler.removeMessages(13);
			//如果不显示系统状态栏
			if(!Config.ReaderSec.iFullScreen){
				getWindow().setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			}
			
			//如果当前正在阅读
			if(mIsReading){
				// After the menu items were rearranged, the first close is intercepted. With fewer
				// than 4 items a toast is shown; otherwise the custom layout is released and the
				// tip bar hidden. In both cases isMenuShown is flipped back and the method returns
				// before any view changes.
				ReaderMenuAdapter adapter = (ReaderMenuAdapter)dragGrid.getAdapter();
				//底部浮动菜单栏小于4项，阻止显示界面
				if(adapter.getCount()<4){
					isMenuShown = !isMenuShown;
					AppUtils.showTopToast(this, "底部菜单栏至少4项");
					return;
				}
				mIsReading = false;
				isMenuShown = isMenuShown?false:true;
				ReadMenuManager.release();
				showTipBar(-1);
				return;
			}
		}
		else
		{
			//显示全部UI元素时，底部浮动菜单栏是否可自定义
			dragGrid.setSwapEnabled(Config.ReaderSec.iCanMoveMenuItem);
			bottomMenuGrid.setSwapEnabled(Config.ReaderSec.iCanMoveMenuItem);
			
			// Online books show the chapter index on the seek bar (0..bookType - 1). The others
			// show progress as a percentage rounded to two decimals and scaled by 100 into
			// 0..10000: progress 37.456 rounds to 37.46 and sets 3746.
			boolean shouldShowSeekBar = (readMode == 4||readMode == 5);
			if(shouldShowSeekBar){
				seekBar.setMax(bookType-1);
				seekBar.setProgress(currentBookIndex);
			}else{
				DownloadState downloadState = buildPageInfo(false);
				BigDecimal bigDecimal = new BigDecimal(downloadState.progress).setScale(2, BigDecimal.ROUND_HALF_UP);
				seekBar.setMax(10000);
				seekBar.setProgress((int)(bigDecimal.doubleValue() * 100));
			}
			
			if(shouldShowSeekBar)
			{
				// The chapter label is 1-based: progress 9 with max 19 shows 10/20.
				setHeaderText(String.format("%d/%d章", seekBar.getProgress()+1,seekBar.getMax()+1));
			}else{
				// The percent label reverses the scaling: 3746 becomes 37.46%.
				double dTmp = seekBar.getProgress()*1.0/100;
				setHeaderText(String.format("%s%%", new BigDecimal(dTmp).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// The listener is told whether the bar counts chapters or percent.
			seekBar.setOnSeekBarChangeListener(new ReaderSeekBarListener(this, shouldShowSeekBar));
		}
		
		// On later pages the grids hide while the menu is up and come back when it closes. On page
		// index 0 they always stay visible.
		if(bookView.pageIndex>0){
			pageInfoView.setVisibility(View.GONE);
			if(isMenuShown){dragGrid.setVisibility(View.GONE);bottomMenuGrid.setVisibility(View.GONE);}
			else{
				dragGrid.setVisibility(View.VISIBLE);bottomMenuGrid.setVisibility(View.VISIBLE);
				setProgressPanelVisible(isMenuShown);
			}
		}else{
			//针对首页的特殊处理方式
			dragGrid.setVisibility(View.VISIBLE);bottomMenuGrid.setVisibility(View.VISIBLE);
		}
   	 
		// Source-switch and day/night buttons appear only with the menu.
		coverImage.setVisibility(isMenuShown?View.VISIBLE:View.GONE);
		headerIcon.setVisibility(isMenuShown?View.VISIBLE:View.GONE);
		if(isMenuShown){
			coverImage.startAnimation(SkinManager.getInstance().animPopIn);
			headerIcon.startAnimation(SkinManager.getInstance().animPopIn);
		}else{
			coverImage.startAnimation(SkinManager.getInstance().animPopOut);		
			headerIcon.startAnimation(SkinManager.getInstance().animPopOut);			
			setProgressPanelVisible(isMenuShown);
		}
		bottomBar.setVisibility(isMenuShown?View.VISIBLE:View.GONE);
		if(isMenuShown)
			bottomBar.startAnimation(SkinManager.getInstance().animSlideOut);
		else
			bottomBar.startAnimation(SkinManager.getInstance().animFadeIn);
		
		// The top bar fades out only if it is visible, so no out-animation runs on a bar that is
		// already hidden.
		if(isMenuShown){
			mContentLayout.setVisibility(View.VISIBLE);
			mContentLayout.startAnimation(SkinManager.getInstance().animSlideIn);
		}
		else
		{
			if(mContentLayout.getVisibility()==View.VISIBLE){
				mContentLayout.setVisibility(View.GONE);	
				mContentLayout.startAnimation(SkinManager.getInstance().animFadeOut);
			}
		}
	}

	/**
	 * Fetches a bought store book. A direct download URL starts a file download with request id
	 * 99999, with progress in onUpdate and the result in onComplete. Otherwise a link URL asks the
	 * store for a purchase URL; the reply arrives in OnNewDataArrived as service 100014, which
	 * sets downloadUrl and calls this method again.
	 */
	private void requestBookDownload(){
		// bookInfo must be a MYdxBookDetailInfo here, or the cast throws.
		BookMeta.MYdxBookDetailInfo inBookInfo = (BookMeta.MYdxBookDetailInfo)bookInfo;
		if(StringUtils.isNotEmpty(inBookInfo.downloadUrl)){//有下载地址，直接下载
			long bookId = inBookInfo.bookId;
			int bookType = inBookInfo.infoType;
			String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(bookId, this.bookExtra,inBookInfo.name);
			
			HttpRequest request = new HttpRequest(99999, inBookInfo.downloadUrl,HttpMethod.METHOD_GET,TextReader.this,filePath);
			request.setSavePath(filePath);
			HttpManager.getInstance().submitDownload(request);
			
			// The loading dialog's message is replaced by download progress in onUpdate.
			showLoadingDialog("正在下载书籍...");
			showDialogMessage("正在下载书籍...", "连接中");
		}else if(StringUtils.isNotEmpty(inBookInfo.linkUrl)){//请求订购信息
			BookStoreRequester.getInstance().requestRechargeUrl(inBookInfo.linkUrl, TextReader.this);
			showLoadingDialog("正在获取订购信息...");
		}
	}

	/**
	 * Lays out the menu now and again after 300 ms through ReaderRefreshRunnable.
	 */
	static void refreshReaderDelayed(TextReader reader) {
		reader.refreshMenuVisibility();
		reader.uiHandler.postDelayed(new ReaderRefreshRunnable(reader), 300L);
	}

	/**
	 * Returns whether a loading dialog was open and dismissed.
	 */
	private boolean dismissDialog() {
		boolean flg = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			flg = true;
		}
		return flg;
	}

	/**
	 * Menu item 0: remembers the current line offset and, in immersive full screen, hides the
	 * system bars first. It then opens the second settings panel over rootLayout.
	 */
	static void initPageRenderer(TextReader reader) {
		reader.bytePosition = reader.bookView.getCurrentLine().offset;
		if (reader.canUseSystemUi() && Config.ReaderSec.iFullScreen) {
			reader.fullScreenPending = true;
			reader.scheduleMenuHide(false, 0L);
		}
		reader.mMenuHelper = new ReaderSettingsPanel2(reader, reader, reader.rootLayout);
	}
	
	/**
	 * Appends the next segment from the current content source behind the loaded window and
	 * returns whether one was added. When the window already holds 3 or more segments and the
	 * reading point is more than 800 units past the end of the first one, that first segment is
	 * dropped from both stacks and from the source, and bytePosition moves back by its size.
	 */
	private boolean loadNextPage(){
		int[] pos = new int[2];
		Object data = null;
		// Each source returns the next segment's content and fills pos. pos[1] and the test pos[0]
		// == 1 are passed on to bookView.getOffset for measuring.
		if(readMode==2){
			data = TxtPager.getInstance().turnPage(true, pos);
		}
		else if(readMode==3){
			data = BitmapLoader.getInstance().turnPage(true, pos);
		}
		else if(readMode==4){
			// Online modes return false without changing autoFlip when there is no adjacent
			// chapter.
			if(onlineType==1){
				data = BatchDownloader.getInstance().getAdjacentChapter(true, pos);
			}
			else{
				data = BookContentCache.getInstance().getAdjacentChapter(true, pos);
			}
			//下一章节最多没有
			if(data==null)return false;
		}else{
			data = ContentsLoader.getInstance().turnPage(true, pos);
		}
		// In the other modes a missing segment sets autoFlip, which stops onSizeChanged from
		// asking for more.
		autoFlip = data==null;
		if(!autoFlip){
			bottomBlocked = false;
			Object tmpObj = data;
			// convertMode 1 converts with mode 1 and convertMode 2 with mode 0; 0 leaves the
			// content as it is.
			if(convertMode==1)
				tmpObj = convertContent(data,1);
			else if(convertMode==2)
				tmpObj = convertContent(data,0);
			mScrollOffset = 0;
			// Example: sizes [3000, 2500, 2800] and bytePosition 4000, which is above 3000 + 800,
			// so the first segment goes and bytePosition becomes 1000.
			if(bookLoader.getSize()>=3)
			{
				mScrollOffset = bookLoader.get(0);
				if(bytePosition>mScrollOffset+800)
				{
					int temp = bookLoader.get(0);
					bookLoader.removeAt(0);
					bookSource.removeAt(0);
					// Each source is told to forget its first loaded segment too, so its own
					// window stays aligned with the stacks.
					if(readMode==2){
						TxtPager.getInstance().rewindPage();
					}else if(readMode==4){
						if(onlineType==1){
							BatchDownloader.getInstance().resetFirst();
						}else{
							BookContentCache.getInstance().resetFirst();
						}
					}
					else if(readMode==3){
						BitmapLoader.getInstance().dropFirstPage();
					}
					else{
						ContentsLoader.getInstance().dropFirstBlock();
					}
					// The view is told that its first segment has gone.
					bookView.prepareFlip();
					bytePosition -= temp;
				}
			}

			// The measured value packs two ints: the low half is the segment size pushed to
			// bookLoader, and the high half goes to bookSource.
			long lTmp = bookView.getOffset(tmpObj,readMode,pos[1],pos[0]==1);
			bookLoader.push((int)lTmp);
			bookSource.push((int)(lTmp>>32));

			// Range of source positions the new segment covers, used to fetch its notes. TXT uses
			// block positions, online and paged modes use a single chapter or page index for both
			// ends, and mode 0 uses a block of 16384 positions from the last block offset.
			int startIdx = 0,endIdx = 0,startIdxByte = 0,endIdxByte = 0;
			if(readMode==2){
				int index = TxtPager.getInstance().getPageIndex();
				startIdx = (int)TxtPager.getInstance().getBlockPos(index);
				endIdx = (int)TxtPager.getInstance().getBlockPos(index+1)-1;
				startIdxByte = startIdx;
				endIdxByte = endIdx;
			}
			else if(readMode==4){
				if(onlineType==1){
					startIdxByte = BatchDownloader.getInstance().getLastCached();				
				}else{
					startIdxByte = BookContentCache.getInstance().getLastCached();
				}
				endIdxByte = startIdxByte;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}
			else if(readMode==3){
				startIdxByte = BitmapLoader.getInstance().getLastPageIndex();
				endIdxByte = startIdxByte;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}
			else{
				startIdxByte = ContentsLoader.getInstance().getLastBlockOffset();
				endIdxByte = startIdxByte + 16384-1;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}

			// The range count is the size of the segment just pushed, now last in bookLoader.
			int pageSize = bookLoader.get(bookLoader.getSize()-1);	
			ChapterRange range = new ChapterRange();
			range.startIndex = startIdx;
			range.endIndex = endIdx;
			range.count = pageSize;
			// The book's notes that fall inside the range are attached, so bookView can draw them
			// on the new segment.
			range.chapters = Config.GetBookRemarksData(bookId, startIdxByte, endIdxByte);
			bookView.addChapterRange(range);
			return true;
		}
		return false;
	}

	static void refreshContentOf(TextReader reader) {
		reader.applyReadTheme(false, false);
	}

	/**
	 * Mirror of loadNextPage: it puts the previous segment in front. When 3 or more segments are
	 * loaded and the text after the last visible line exceeds the last segment's size by more than
	 * 800, that last segment is dropped first. bytePosition grows by the new segment's size, since
	 * all text already loaded now lies after it.
	 */
	private boolean loadPrevPage(){
		int[] pos = new int[2];
		Object data  = null;
		if(readMode==2){
			data = TxtPager.getInstance().turnPage(false, pos);
		}
		else if(readMode==4){
			if(onlineType==1){
				data = BatchDownloader.getInstance().getAdjacentChapter(false, pos);
			}
			else{
				data = BookContentCache.getInstance().getAdjacentChapter(false, pos);
			}
			//上一章节最多没有
			if(data==null)return false;
		}
		else if(readMode==3){
			data = BitmapLoader.getInstance().turnPage(false, pos);
		}
		else{
			data = ContentsLoader.getInstance().turnPage(false, pos);
		}
		// No earlier data sets bottomBlocked, which stops onSizeChanged from loading backwards.
		bottomBlocked = data==null;
		if(!bottomBlocked)
		{
			autoFlip = false;
			Object tmpObj = data;
			if(convertMode==1)
				tmpObj = convertContent(data,1);
			else if(convertMode==2)
				tmpObj = convertContent(data,0);
			// Total size of all loaded segments, used to measure how much text lies after the last
			// visible line.
			int sumOfPages = 0;
			for (int i = 0; i < bookLoader.getSize(); i++) {
				sumOfPages += bookLoader.get(i);
			}
			if(bookLoader.getSize()>=3)
			{
				int temp = bookLoader.get(bookLoader.getSize()-1);
				TextItem item = bookView.getLastVisibleLine();
				if(item!=null)
				{
					// Example: sizes [2000, 2500, 3000] total 7500. A last visible line ending at
					// 3200 leaves 4300, which is above 3000 + 800, so the 3000 segment is dropped.
					int tmp = sumOfPages - item.offset - item.length();
					if(tmp>temp+800)
					{
						temp = bookLoader.getSize();
						bookLoader.get(temp-1);
						bookLoader.removeAt(temp-1);
						bookSource.removeAt(temp-1);
						if(readMode==2){
							TxtPager.getInstance().stepBack();
						}else if(readMode==4){
							if(onlineType==1){
								BatchDownloader.getInstance().moveLast();
							}else{
								BookContentCache.getInstance().moveLast();
							}
						}
						else if(readMode==3){
							BitmapLoader.getInstance().dropLastPage();
						}
						else{
							ContentsLoader.getInstance().dropLastBlock();
						}
						bookView.finishFlip();
					}
				}
			}
			
			// This getOffset call takes no flag. Its low half is the new segment's size, added to
			// bytePosition before the segment goes to the bottom of both stacks.
			long lTmp = bookView.getOffset(tmpObj,readMode,pos[1]);
			bytePosition +=(int)lTmp;
			bookLoader.insertAtBottom((int)lTmp);
			bookSource.insertAtBottom((int)(lTmp>>32));
			
			// The first cached chapter or page is the one just added in front.
			int startIdx = 0,endIdx = 0,startIdxByte = 0,endIdxByte = 0;
			if(readMode==2){
				int index = TxtPager.getInstance().getCurrentPage();
				startIdx = (int)TxtPager.getInstance().getBlockPos(index);
				endIdx = (int)TxtPager.getInstance().getBlockPos(index+1)-1;
				startIdxByte = startIdx;
				endIdxByte = endIdx;
			}
			else if(readMode==4){
				if(onlineType==1){
					endIdxByte = BatchDownloader.getInstance().getFirstCached();				
				}else{
					endIdxByte = BookContentCache.getInstance().getFirstCached();
				}
				startIdxByte = endIdxByte;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}
			else if(readMode==3){
				endIdxByte = BitmapLoader.getInstance().getFirstPageIndex();
				startIdxByte = endIdxByte;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}
			else{
				startIdxByte = ContentsLoader.getInstance().getFirstBlockOffset();
				endIdxByte = startIdxByte + 16384 - 1;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}

			// The range count is the size of the segment now at index 0.
			int pageSize = bookLoader.get(0);	
			ChapterRange range = new ChapterRange();
			range.startIndex = startIdx;
			range.endIndex = endIdx;
			range.count = pageSize;
			range.chapters = Config.GetBookRemarksData(bookId, startIdxByte, endIdxByte);
			bookView.prependRange(range);
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a note from the current selection, or returns null when either end of the selection
	 * is negative. Offsets are window offsets from bookView; each is split with locateChapter into
	 * {offset in segment, segment index} and then turned into source positions for the current
	 * mode.
	 */
	private BookRemark createSelectedRemark() {
		BookRemark remark = null;
		int fromBoundIndex = bookView.getCurrentPageOffset();
		//获取页内，单击的文本偏移
		int startPageByteOffset = bookView.getSelectionStartOffset();
		int endPageByteOffset = bookView.getSelectionEndOffset();
		if(startPageByteOffset>=0&&endPageByteOffset>=0){
			remark = new BookRemark();
			remark.color = Config.ReaderSec.iDefaultRemarkColor;
			remark.content = bookView.getSelectedText();
			remark.chapter = bookView.getAnchorName();
			remark.start = startPageByteOffset;
			remark.end = endPageByteOffset;
			remark.layoutParam = bookView.getLayoutKey();
			
			// Three positions are stored: the selection start, its end and the start of the page.
			// The note can then be found again either through the page layout or through source
			// positions.
			int[] arrStartBookOffset = locateChapter(fromBoundIndex);
			int[] arrOfStartByteOffset1 = locateChapter(startPageByteOffset);
			int[] arrOfEndByteOffset2 = locateChapter(endPageByteOffset);
			
			// TXT: the segment index maps to a TxtPager page index and then to that page's block
			// position. The stored offsets stay relative to the segment.
			if(readMode==2){
				int chapIndex =  TxtPager.getInstance().getIndex().get(arrOfStartByteOffset1[1]);
				remark.beginPos = (int)TxtPager.getInstance().getBlockPos(chapIndex);
				remark.beginOffset = arrOfStartByteOffset1[0];
				chapIndex =  TxtPager.getInstance().getIndex().get(arrOfEndByteOffset2[1]);
				remark.endPos = (int)TxtPager.getInstance().getBlockPos(chapIndex);
				remark.endOffset = arrOfEndByteOffset2[0];
				chapIndex =  TxtPager.getInstance().getIndex().get(arrStartBookOffset[1]);
				remark.pageBeginPos = (int)TxtPager.getInstance().getBlockPos(chapIndex);
				remark.pageBeginOffset = arrStartBookOffset[0];
				
				// percent interpolates between the start of the segment and the end of the current
				// page, both in file terms. The weight is calcReadPercent: the share of the loaded
				// text from that segment on that lies before the selection.
				double startPos = TxtPager.getInstance().getBlockPos(remark.beginPos)*100.0/TxtPager.getInstance().getFileLength();
				double endPos = TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getPageIndex()+1)*100.0/TxtPager.getInstance().getFileLength();
				remark.percent = startPos+(endPos-startPos)*calcReadPercent(startPageByteOffset, arrOfStartByteOffset1[1]);
			}
			else if(readMode==4){
				if(onlineType==1){
					remark.beginPos = BatchDownloader.getInstance().getChapterOffset(arrOfStartByteOffset1[1]);
					remark.beginOffset = arrOfStartByteOffset1[0];
					remark.endPos = BatchDownloader.getInstance().getChapterOffset(arrOfEndByteOffset2[1]);
					remark.endOffset = arrOfEndByteOffset2[0];
					remark.pageBeginPos = BatchDownloader.getInstance().getChapterOffset(arrStartBookOffset[1]);
					remark.pageBeginOffset = arrStartBookOffset[0];	
					
					double startPos = BatchDownloader.getInstance().getProgress(arrOfStartByteOffset1[1])*100.00;
					double endPos = BatchDownloader.getInstance().getProgressRatio()*100.0;
					remark.percent = startPos+(endPos-startPos)*calcReadPercent(startPageByteOffset, arrOfStartByteOffset1[1]);
				}
				else{
					remark.beginPos = BookContentCache.getInstance().getIndexAt(arrOfStartByteOffset1[1]);
					remark.beginOffset = arrOfStartByteOffset1[0];
					remark.endPos = BookContentCache.getInstance().getIndexAt(arrOfEndByteOffset2[1]);
					remark.endOffset = arrOfEndByteOffset2[0];
					remark.pageBeginPos = BookContentCache.getInstance().getIndexAt(arrStartBookOffset[1]);
					remark.pageBeginOffset = arrStartBookOffset[0];	
					
					double startPos = BookContentCache.getInstance().getProgress(arrOfStartByteOffset1[1])*100.00;
					double endPos = BookContentCache.getInstance().getProgressRatio()*100.0;
					remark.percent = startPos+(endPos-startPos)*calcReadPercent(startPageByteOffset, arrOfStartByteOffset1[1]);
					
				}
			}
			else if(readMode==3){
				remark.beginPos = BitmapLoader.getInstance().getPageIndex(arrOfStartByteOffset1[1]);
				remark.beginOffset = arrOfStartByteOffset1[0];
				remark.endPos = BitmapLoader.getInstance().getPageIndex(arrOfEndByteOffset2[1]);
				remark.endOffset = arrOfEndByteOffset2[0];
				remark.pageBeginPos = BitmapLoader.getInstance().getPageIndex(arrStartBookOffset[1]);
				remark.pageBeginOffset = arrStartBookOffset[0];	
				
				double startPos = BitmapLoader.getInstance().getPageProgress(arrOfStartByteOffset1[1])*100.00;
				double endPos = BitmapLoader.getInstance().getEndProgress()*100.0;
				remark.percent = startPos+(endPos-startPos)*calcReadPercent(startPageByteOffset, arrOfStartByteOffset1[1]);
			}
			else{
				remark.beginPos = (int)ContentsLoader.getInstance().getBlockOffset(arrOfStartByteOffset1[1]) + arrOfStartByteOffset1[0];	
				remark.beginOffset = arrOfStartByteOffset1[0];	
				remark.endPos = (int)ContentsLoader.getInstance().getBlockOffset(arrOfEndByteOffset2[1]) + arrOfEndByteOffset2[0];
				remark.endOffset = arrOfEndByteOffset2[0];	
				remark.pageBeginPos = (int)ContentsLoader.getInstance().getBlockOffset(arrStartBookOffset[1]) + arrStartBookOffset[0];	
				remark.pageBeginOffset = arrStartBookOffset[0];	
				
				// Mode 0 uses the scale of jumpToProgress, which maps a fraction p to offset total
				// × p / 2. An offset of 250000 in a total of 1000000 therefore gives 50.
				remark.percent = remark.beginPos*200.00/ContentsLoader.getInstance().getTotalLength();
			}
		}
		return remark;
	}


	/**
	 * 开启或关闭自动阅读
	 */
	final void toggleAutoRead(){
		// Turning it off stops bookView's auto reading and leaves selection mode. Turning it on
		// shows the floating menu, which is created once and then reused.
		autoReading = !autoReading;
		if(!autoReading){
			bookView.stopAutoRead();
			exitSelectMode();
		}else{
			if(autoReadTimer==null){
				autoReadTimer = new ReaderMenuView(TextReader.this,rootLayout);
			}else
				autoReadTimer.setVisible(true);
		}
	}

	/**
	 * Builds the auto-read settings dialog: a speed seek bar whose range is that type's maximum
	 * minus its minimum speed, plus and minus buttons, and three type buttons tagged 0, 1 and 2.
	 */
	private void showAutoReadDialog(){
		final AnimatedDialog dialog = ReaderDialog.showWithLayout(this,R.layout.autoread_panel,false).setButtonTexts("退出自动阅读", null, new String[0]).setCancelable(Config.ReaderSec.iFullScreen)
				.setLeftButtonColors(0xFF535353,0xFF7C7C7C).setBackgroundColor(Config.ReaderSec.iNightmode?0xFF2E2E2E:0xFFFEFEFE).setListener(new ConfirmResultCallback(this)).getDialog();
		dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.dlg_subbg));
		
		dialog.setOnDismissListener(new AutoReadDismissListener(this));
		
		final TextView speedTextView = (TextView)dialog.findViewById(R.id.prgvalue_tv);
		SkinSeekBar skinTmp = (SkinSeekBar)dialog.findViewById(R.id.seekbar_entry);
		int alpha = AppUtils.adjustAlpha(SkinManager.barColors[0], 40);
		int animColor = bookView.getPageTextColor();
		skinTmp.setProgressDrawables(getResources().getDrawable(R.drawable.seekbar_fg), animColor,getResources().getDrawable(R.drawable.seekbar_bg), alpha);
		skinTmp.setThumbDrawables(
				getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), animColor,
				getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), SkinManager.barColors[0]);
		// Progress is kept relative to the minimum: with a minimum of 5 and an interval of 12 the
		// bar shows 7.
		skinTmp.setMax(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType] - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		// Type 2 is a page-turn delay in seconds; the other types are scroll speeds.
		if(Config.ReaderSec.iAutoReadType==2){
			speedTextView.setText(String.format("翻页延时: %d秒",bookView.getAutoReadInterval()));
			skinTmp.setProgress(bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}else{
			speedTextView.setText(String.format("当前速度: %d",bookView.getAutoReadInterval()));
			skinTmp.setProgress(bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}
		
		skinTmp.setOnSeekBarChangeListener(new AutoReadSpeedSeekListener(this,speedTextView));
		
		ImageView ib = (ImageView) dialog
				.findViewById(R.id.seekbar_add);
		ib.setOnClickListener(new AutoReadSpeedDownClick(this,speedTextView,skinTmp));
		ib = (ImageView) dialog.findViewById(R.id.seekbar_sub);
		ib.setOnClickListener(new AutoReadSpeedUpClick(this,speedTextView,skinTmp));

		GradientDrawable gd0 = SkinManager.createRoundRect(0xFF535353, 0,0F);
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setShape(GradientDrawable.RECTANGLE);
		gd1.setColor(Color.TRANSPARENT);
		gd1.setStroke(2,bookView.getPageTextColor());
		// The three type buttons share one drawable array, but buildStateList is called for each
		// button.
		Drawable[] ld = new Drawable[]{gd0,gd1};
		Drawable bg0 = SkinManager.buildStateList(ld);
		Drawable bg1 = SkinManager.buildStateList(ld);
		Drawable bg2 = SkinManager.buildStateList(ld);
		ColorStateList colors = AppUtils.createSelectedColorStateList(0xFF535353, bookView.getPageTextColor());
		TextView tv = (TextView) dialog.findViewById(R.id.autotype1_tv);
		tv.setTextColor(colors);
		tv.setBackgroundDrawable(bg0);
		tv.setTag(0);
		tv = (TextView) dialog.findViewById(R.id.autotype2_tv);
		tv.setTextColor(colors);
		tv.setBackgroundDrawable(bg1);
		tv.setTag(1);
		tv = (TextView) dialog.findViewById(R.id.autotype3_tv);
		tv.setTextColor(colors);
		tv.setBackgroundDrawable(bg2);
		tv.setTag(2);
		// One listener serves all three type buttons and is given every button, the speed label
		// and the bar so it can move the selection and reset the range.
		AutoReadModeClick listener = new AutoReadModeClick(this,(TextView)dialog.findViewById(R.id.autotype1_tv),(TextView)dialog.findViewById(R.id.autotype2_tv),(TextView)dialog.findViewById(R.id.autotype3_tv),speedTextView,skinTmp);
		dialog.findViewById(R.id.autotype1_tv).setOnClickListener(listener);
		dialog.findViewById(R.id.autotype2_tv).setOnClickListener(listener);
		dialog.findViewById(R.id.autotype3_tv).setOnClickListener(listener);
		// Only the button of the stored type starts selected; any type other than 0 and 1 selects
		// the third.
		if(Config.ReaderSec.iAutoReadType==0)
			dialog.findViewById(R.id.autotype1_tv).setSelected(true);
		else if(Config.ReaderSec.iAutoReadType==1)
			dialog.findViewById(R.id.autotype2_tv).setSelected(true);
		else 
			dialog.findViewById(R.id.autotype3_tv).setSelected(true);
	}
	OpenBookTask parseTask;
	/**
	 * Whether the shelf record has already been synced. While it is false, closing the book queues
	 * a read record and marks the book as synced.
	 */
	boolean hasSync = false;

	/**
	 * Loads the current mode's colours into the working fields and opens ColorPicker with {text,
	 * background, title, use image as 1/0, current style}. The results come back through
	 * setSettingValue and notifyPreviousActivity 20 or 21.
	 */
	static void openColorPicker(TextReader reader)
	{
		Intent intent = new Intent(reader.getBaseContext(), ColorPicker.class);
		Bundle bundle = new Bundle();
		if (Config.ReaderSec.iNightmode) {
			reader.useImgBg = Config.ReaderSec.iNightUseImgBg;
			reader.textColor = Config.ReaderSec.iNightTextColor;
			reader.mSecondaryValue = Config.ReaderSec.iNightTitleTextColor;
			reader.bgColor = Config.ReaderSec.iNightBgColor;
			reader.bgImagePath = Config.ReaderSec.iNightReadBgImgPath;
		} else {
			reader.useImgBg = Config.ReaderSec.iUseImgBg;
			reader.textColor = Config.ReaderSec.iTextColor;
			reader.mSecondaryValue = Config.ReaderSec.iTitleTextColor;
			reader.bgColor = Config.ReaderSec.iBgColor;
			reader.bgImagePath = Config.ReaderSec.iReadBgImgPath;
		}
		bundle.putIntArray("default_intent_key",
				new int[]{reader.textColor, reader.bgColor, reader.mSecondaryValue, reader.useImgBg ? 1 : 0, reader.bookView.getCurrentStyle()});
		intent.putExtras(bundle);
		// Single-top plus reorder-to-front reuses a picker that is already on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		reader.startActivity(intent);
	}

	/**
	 * Copies the view's drawing cache into a new bitmap before the cache is turned off, so the
	 * ImageView keeps the picture after the cache is released.
	 */
	static ImageView createSnapshotView(TextReader reader, View view)
	{
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap snapshot = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(reader);
		imageView.setImageBitmap(snapshot);
		return imageView;
	}

	static DownloadState getCurrentPageInfo(TextReader reader, Object[] args)
	{
		return reader.buildPageInfo(false, args);
	}

	/**
	 * Converts between the two Chinese scripts. A String comes back converted, a List<Line> is
	 * converted in place and the same list returned, and null stays null. Any other type is cast
	 * to List<Line>.
	 */
	private static Object convertContent(Object c,int convertMode)
	{
		if(c == null)
			return null;
		else if(c instanceof String)
			return TextConverter.convert((String)c, convertMode);
		else
			for(Line l : (List<Line>)c)
				if(l.text!=null)
					l.text = TextConverter.convert(l.text, convertMode);
		return c;
	}

	/**
	 * Writes b as a JPEG at quality 100 into the app root's temporary theme folder, named by day
	 * or night prefix and theme key. Returns the path, or null when writing fails; the stream is
	 * closed in finally either way.
	 */
	private static String saveThemeImage(Bitmap b,boolean isNightMode,String keyName)
	{
		String bgFilePath = AppPaths.rootPath+"/.iBook_tmp123/Resource/Theme/"+(isNightMode?"night_":"day_") + keyName + ".jpg" ;
		FileOutputStream fos=null;
		try
		{
			fos  = new FileOutputStream(bgFilePath);
			b.compress (Bitmap.CompressFormat.JPEG, 100, fos);
			return bgFilePath;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(fos!=null)
				try
			{
					fos.close();
			}
			catch (Exception e)
			{}
		}
		return null;
	}

	/**
	 * Snapshot of the current position into the shared currentPos, or null when nothing is loaded
	 * or there is no current line. status is the segment's source position (block position,
	 * chapter or page), errorCode the offset inside it (0 in mode 0), progress a percentage,
	 * position the convert mode and finished the line-break flag.
	 */
	private DownloadState buildPageInfo(boolean isChapter,Object...args)
	{
		if(bookLoader==null||bookLoader.getSize()<=0)
			return null;
		{
			int pos,score;
			// With two or more args the caller supplies the offset and the key. score then equals
			// pos, so the progress refers to that exact point.
			if(args.length>1)
			{
				pos = (Integer)args[0];
				currentPos.key = (String)args[1];
				currentPos.name = bookView.getAnchorName();
				score = pos;
			}
			else
			{
				TextItem tmp = bookView.getCurrentLine();
				if(tmp == null)
					return null;
				currentPos.path = null;
				currentPos.key =tmp.text;
				score = tmp.offset;
				if(score < 0)
					score = 0;
				// For a bookmark (isChapter) the key is the chapter anchor and the progress points
				// at the first line. Otherwise score moves to the end of the last visible line, so
				// the progress covers the whole page.
				if(isChapter)
				{
					currentPos.key = bookView.getAnchorName();
					currentPos.name = bookView.getAnchorName();
					pos = score;
				}
				else
				{
					tmp = bookView.getLastVisibleLine();
					pos = score;
					score = tmp.offset+tmp.length();
				}
			}
			int[] r = locateChapter(pos);
			if(readMode==2){
				pos = TxtPager.getInstance().getIndex().get(r[1]);
				currentPos.status = (int)TxtPager.getInstance().getBlockPos(pos);
				currentPos.errorCode = r[0];
				double d =  TxtPager.getInstance().getBlockPos(pos)*100d/TxtPager.getInstance().getFileLength();
				// Progress interpolates between the segment's start and the end of the current
				// page as percentages of the file length. A segment starting at 20%, a page ending
				// at 30% and a calcReadPercent of 0.5 give 25.
				currentPos.progress = d+(TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getPageIndex()+1)*100d/TxtPager.getInstance().getFileLength()-d)*calcReadPercent(score, r[1]);
				// lastAccess carries the file length in TXT mode.
				currentPos.lastAccess = TxtPager.getInstance().getFileLength();
			}else if(readMode==4){
				if(onlineType==1){
					currentPos.status = BatchDownloader.getInstance().getChapterOffset(r[1]);
					currentPos.errorCode = r[0];
					double d =  BatchDownloader.getInstance().getProgress(r[1])*100d;
					currentPos.progress = d+(BatchDownloader.getInstance().getProgressRatio()*100d-d)*calcReadPercent(score, r[1]);
				}
				else{
					currentPos.status = BookContentCache.getInstance().getIndexAt(r[1]);
					currentPos.errorCode = r[0];
					double d =  BookContentCache.getInstance().getProgress(r[1])*100d;
					currentPos.progress = d+(BookContentCache.getInstance().getProgressRatio()*100d-d)*calcReadPercent(score, r[1]);
				}
			}else if(readMode == 3){
				currentPos.status = BitmapLoader.getInstance().getChapterId(r[1]);
				currentPos.errorCode = r[0];
				double d =  BitmapLoader.getInstance().getChapterStartRatio(r[1])*100d;
				currentPos.progress = d+(BitmapLoader.getInstance().getChapterEndRatio()*100d-d)*calcReadPercent(score, r[1]);
			}
			else
			{
				// Mode 0 packs the absolute position into status: block offset plus the offset
				// inside the segment.
				r[1]= (int)ContentsLoader.getInstance().getBlockOffset(r[1]);
				r[1] = r[1]+r[0];
				// Progress adds the visible span (score - pos) and uses the 200/total scale:
				// position 100000 with a 2000-unit page in a total of 1000000 gives 20.4.
				double d = (r[1]+score-pos)*200d/ContentsLoader.getInstance().getTotalLength();
				currentPos.status = r[1];
				currentPos.errorCode = 0;
				currentPos.progress=d;
			}
			currentPos.position = convertMode;
			currentPos.finished = fullScreenFlag;
			return currentPos;
		}
	}

	/**
	 * Rebuilds the loaded window around a target and tells bookView where to show it. iChapter is
	 * a chapter or page index (in mode 0 a packed block and offset); pos is an Integer offset
	 * inside it, a Double fraction of its size, or, in mode 3, a String anchor. The optional flag
	 * (chapterMode) rebuilds the window only and leaves the view to the caller, as the background
	 * convert task does.
	 */
	void seekToPosition(int iChapter, Object pos, boolean... b) {
		bottomBlocked = false;
		autoFlip = false;
		boolean chapterMode = false;
		if (b.length > 0)
			chapterMode = b[0];
		boolean firstChapter = false;
		boolean bGlobal = false;
		// mapPosition turns the chapter and offset into a TxtPager page, and the seek stops when
		// it fails.
		if (readMode == 2) {
			Object tmpObj[] = {iChapter, (pos instanceof Integer) ? (Integer) pos : 0};
			if (!TxtPager.getInstance().mapPosition(tmpObj))
				return;
			iChapter = (Integer) tmpObj[0];
			if (iChapter == 0) {
				firstChapter = true;
			}
			int loc[] = new int[2];

			bookLoader.clear();
			bookSource.clear();
			Object obj_t = TxtPager.getInstance().gotoPage(iChapter, loc);
			if (obj_t == null)
				return;
			if(convertMode==1)
				obj_t = convertContent(obj_t, 1);
			else if(convertMode==2)
				obj_t = convertContent(obj_t, 0);
			long label = bookView.getPageOffset(obj_t, readMode, loc[1], loc[0] == 1);
			bookLoader.push((int) label);
			bookSource.push((int) (label >> 32));
			// A fraction is applied to the page size. On the last page the point is kept at least
			// 50 units before the end so some text stays visible: size 3000 at fraction 0.99 gives
			// 2970, which moves to 2950.
			if(pos instanceof Double)
			{
				bytePosition = (int) ((int)label * (Double)pos);
				if(TxtPager.getInstance().isAtEnd())
					if(((int)label - bytePosition)<50)
						bytePosition = (int)label>50?(int)label-50:0;
			}
			else
				bytePosition = (Integer) pos;
			// TXT loads exactly one segment before the target and one after it.
			prepareChapterRange();
			loadPrevPage();
			loadNextPage();
		} else if (readMode == 4) {
			if (iChapter <= 0)
				firstChapter = true;
			bookSource.clear();
			bookLoader.clear();
			int loc[] = new int[2];
			Object obj_t;
			if (pos instanceof Double)
			{
				if(onlineType==1)
					obj_t = BatchDownloader.getInstance().seekChapter(iChapter, loc);
				else
					obj_t = BookContentCache.getInstance().seekChapter(iChapter, loc);
				if (obj_t == null)
					return;
				if(convertMode==1)
					obj_t = convertContent(obj_t, 1);
				else if(convertMode==2)
					obj_t = convertContent(obj_t, 0);
				long label = bookView.getPageOffset(obj_t, readMode, loc[1],
						loc[0] == 1);
				bookLoader.push((int) label);
				bookSource.push((int) (label >> 32));
				bytePosition = (int) ((int) label * (Double) pos);
				prepareChapterRange();
			}
			else
			{
				bytePosition = (Integer) pos;
				obj_t = null;
				if (bytePosition < 800 && iChapter > 0)
				{
					if(onlineType==1)
						obj_t = BatchDownloader.getInstance().seekChapter(iChapter-1, loc);
					else
						obj_t = BookContentCache.getInstance().seekChapter(iChapter-1, loc);
					if (obj_t != null) {
						if(convertMode==1)
							obj_t = convertContent(obj_t, 1);
						else if(convertMode==2)
							obj_t = convertContent(obj_t, 0);
						long label = bookView.getPageOffset(obj_t, readMode, loc[1],loc[0] == 1);
						bookLoader.push((int) label);
						bookSource.push((int) (label >> 32));
						// Example: a previous chapter of 5000 and an offset of 300 give
						// bytePosition 5300. The target chapter itself is appended by the loop
						// below.
						bytePosition = (int) (label + bytePosition);
						prepareChapterRange();
					}
				}
				if(obj_t==null){
					if(onlineType==1)
						obj_t = BatchDownloader.getInstance().seekChapter(iChapter, loc);
					else
						obj_t = BookContentCache.getInstance().seekChapter(iChapter, loc);
					// A chapter not in the cache yet is fetched (from the main thread), and shown when it arrives.
					if (obj_t == null) {
						final int missing = iChapter;
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if(onlineType==1)
									BatchDownloader.getInstance().loadChapter(missing, true);
								else
									BookContentCache.getInstance().loadChapter(missing, true);
							}
						});
						// Returns before the view update; the chapter is shown when the loader
						// reports that it has arrived.
						return;
					}
					if(convertMode==1)
						obj_t = convertContent(obj_t, 1);
					else if(convertMode==2)
						obj_t = convertContent(obj_t, 0);
					long label = bookView.getPageOffset(obj_t, readMode, loc[1],
							loc[0] == 1);
					bookLoader.push((int) label);
					bookSource.push((int) (label >> 32));
					prepareChapterRange();
				}
			}
			// Keeps appending chapters until more than 800 units follow the reading point or the
			// source runs out.
			while (true) {
				if (hasLongTextAfter())
					break;
				if (loadNextPage() == false)
					break;
			}
		} else if (readMode == 3) {
			if (iChapter <= 0)
				firstChapter = true;
			int chapterPos = BitmapLoader.getInstance().findLoadedBlock(iChapter);
			// A forced reload, a chapter outside the window or an anchor string rebuilds the
			// window from scratch.
			if (chapterMode || chapterPos<0||pos instanceof String) {
				int loc[] = new int[2];
				bookSource.clear();
				bookLoader.clear();
				Object obj_t;
				// Anchors load from the chapter before the target, when there is one, and append
				// two more. bytePosition is not reset here; the view later jumps to the anchor
				// itself.
				if (pos instanceof String) {
					iChapter = iChapter > 0 ? iChapter - 1 : iChapter;
					obj_t = BitmapLoader.getInstance().loadChapter(iChapter, loc);
					if (obj_t == null)
						return;
					if(convertMode==1)
						obj_t = convertContent(obj_t, 1);
					else if(convertMode==2)
						obj_t = convertContent(obj_t, 0);
					long label = bookView.getPageOffset(obj_t, readMode, loc[1],
							loc[0] == 1);
					bookLoader.push((int) label);
					bookSource.push((int) (label >> 32));
					bytePosition += (int) label;
					prepareChapterRange();
					loadNextPage();
					loadNextPage();
					bGlobal = true;
				} else {
					if (pos instanceof Double) {
						obj_t = BitmapLoader.getInstance().loadChapter(iChapter, loc);
						// At the last chapter, empty chapters are skipped backwards until one with
						// lines is found or chapter 0 is reached.
						if (iChapter == BitmapLoader.getInstance().getChapterCount() - 1)
							while (iChapter > 0) {
								if (obj_t == null || ((List<Line>) obj_t).isEmpty()) {
									obj_t = BitmapLoader.getInstance().loadChapter(--iChapter, loc);
								} else
									break;
							}
						if (obj_t == null) {
							return;
						}
						if(convertMode==1)
							obj_t = convertContent(obj_t, 1);
						else if(convertMode==2)
							obj_t = convertContent(obj_t, 0);
						long label = bookView.getPageOffset(obj_t, readMode, loc[1],
								loc[0] == 1);
						bookLoader.push((int) label);
						bookSource.push((int) (label >> 32));
						bytePosition = (int) ((Double) pos * (int) label);
						prepareChapterRange();
					} else {
						bytePosition = (Integer) pos;
						if (bytePosition < 800 && iChapter > 0)
						{
							obj_t = BitmapLoader.getInstance().loadChapter(iChapter-1, loc);
							if (obj_t == null)
								return;
							if(convertMode==1)
								obj_t = convertContent(obj_t, 1);
							else if(convertMode==2)
								obj_t = convertContent(obj_t, 0);
							long label = bookView.getPageOffset(obj_t, readMode, loc[1],
									loc[0] == 1);
							bookLoader.push((int) label);
							bookSource.push((int) (label >> 32));
							bytePosition += (int) label;
							prepareChapterRange();
						}
						else
						{
							obj_t = BitmapLoader.getInstance().loadChapter(iChapter, loc);
							if (obj_t == null)
								return;
							if(convertMode==1)
								obj_t = convertContent(obj_t, 1);
							else if(convertMode==2)
								obj_t = convertContent(obj_t, 0);
							long label = bookView.getPageOffset(obj_t, readMode, loc[1],
									loc[0] == 1);
							bookLoader.push((int) label);
							bookSource.push((int) (label >> 32));
							prepareChapterRange();
						}
					}
					while (true) {
						if (hasLongTextAfter())
							break;
						if (loadNextPage() == false)
							break;
					}
				}
			} else {
				// Inside the loaded window only the sizes of earlier segments need adding: target
				// segment 1 at fraction 0.5 of 2000, after a 3000 segment, gives 4000.
				if (pos instanceof Double) {
					bytePosition = (int) (bookLoader.get(chapterPos) * (Double) pos);
				} else
					bytePosition = (Integer) pos;
				for (int iPage = 0; iPage < chapterPos; iPage++)
					bytePosition += bookLoader.get(iPage);
				// One segment is added on each side that has 800 units or fewer loaded.
				if (hasLongTextBefore() == false)
					loadPrevPage();
				if (hasLongTextAfter() == false) {
					loadNextPage();
				}
			}
		} else {
			// iChapter packs the block number (16384 positions per block) and the offset inside it
			int loc[] = new int[2];
			Object obj_t;
			// Example: 40000 splits into offset 40000 % 16384 = 7232 and block 40000 / 16384 = 2,
			// which is raised to 3 before loadBlock; block numbers of 1 or less count as the first
			// chapter.
			int lastPos = iChapter % 16384;
			iChapter = iChapter / 16384;
			iChapter++;
			if (iChapter <= 1)
				firstChapter = true;
			obj_t = ContentsLoader.getInstance().loadBlock(iChapter, chapterMode, loc);

			if (obj_t != null) {
				String tmp;
				// A one-character reply holds a count: the block is already loaded, and
				// bytePosition becomes the offset plus the sizes of that many leading segments.
				if ((tmp = (String) obj_t).length() == 1) {
					int iValidPages = Integer.valueOf(tmp);
					bytePosition = lastPos;
					for (int iPage = 0; iPage < iValidPages; iPage++)
						bytePosition += bookLoader.get(iPage);

				} else {
					if(convertMode==1)
						obj_t = convertContent(obj_t, 1);
					else if(convertMode==2)
						obj_t = convertContent(obj_t, 0);
					bookLoader.clear();
					bookSource.clear();
					long label = bookView.getPageOffset(obj_t, readMode,
							loc[1], loc[0] == 1);
					bookLoader.push((int) label);
					bookSource.push((int) (label >> 32));
					bytePosition = lastPos;
					prepareChapterRange();
					while (true) {
						if (hasLongTextAfter())
							break;
						if (loadNextPage() == false)
							break;
					}
				}
			}

		}

		// Unless only the window was wanted, the view is updated while holding bookView's lock,
		// and notify wakes a thread waiting on that monitor, if any.
		if (!chapterMode) {
			synchronized (bookView) {
				// layoutPages runs first when dragging is off. With dragging on, the cached pages
				// are cleared and the view jumps straight to the anchor or offset; otherwise the
				// offset is handed over as pending.
				if (!bookView.isDragEnabled)
					bookView.layoutPages();
				if (bookView.isDragEnabled) {
					bookView.clearPageCache();
					if (bGlobal)
						bookView.jumpToAnchor((String) pos);
					else {
						// Auto flip is enabled only at the very start of the first chapter, at
						// offset 16 or less.
						if (firstChapter&&bytePosition<=16)
							bookView.enableAutoFlip();
						else
							bookView.disableAutoFlip();
						bookView.resetAtOffset(bytePosition);
					}
				} else {
					if (firstChapter&&bytePosition<=16)
						bookView.enableAutoFlip();
					else
						bookView.disableAutoFlip();
					bookView.setPendingPosition(bytePosition);
				}
				bookView.notify();
			}
		}
	}

	private void seekToText(int iChapter, String text) {

		seekToPosition(iChapter, text);
	}

	/**
	 * Sets the line space in Config and copies it into the current theme style. Relative mode adds
	 * the step and clamps to 4..60, except that a step of 0 with a stored value outside that range
	 * resets it to a density default (12 at 240 dpi, 10 at 160, 8 at 120, else 15). Absolute mode
	 * stores the value unclamped.
	 */
	private void applyLineSpace(int iLineSpace, boolean relative,
			boolean redraw) {
		if (relative) {
			if (iLineSpace == 0
					&& (Config.ReaderSec.iLineSpace < 4 || Config.ReaderSec.iLineSpace > 60)) {
				switch (AppUtils.getStandardDensity()) {
				case 240:
					Config.ReaderSec.iLineSpace = 12;
					break;
				case 160:
					Config.ReaderSec.iLineSpace = 10;
					break;
				case 120:
					Config.ReaderSec.iLineSpace = 8;
					break;
				default:
					Config.ReaderSec.iLineSpace = 15;
					break;
				}
			} else {
				// Example: 58 + 5 becomes 60.
				Config.ReaderSec.iLineSpace += iLineSpace;
				if (Config.ReaderSec.iLineSpace < 4)
					Config.ReaderSec.iLineSpace = 4;
				else if (Config.ReaderSec.iLineSpace > 60)
					Config.ReaderSec.iLineSpace = 60;
			}
		} else {
			Config.ReaderSec.iLineSpace = iLineSpace;
		}
		Config.ReaderSec.iCurrThemeStyle.iLineSpace =Config.ReaderSec.iLineSpace;
		bookView.setLineSpace(Config.ReaderSec.iLineSpace);
		// redraw false leaves the relayout to a later call, as applyFontSettings does.
		if(redraw)
			bookView.relayout();
	}

	/**
	 * Shows or hides the centred tip box that reuses hintTextView's parent layout. -1 hides it; 3
	 * shows a wrap-content text box with the first text in the hint and the second in the primary
	 * line; any other value shows a 100dp square with the first text as title and the second as
	 * value.
	 */
	private void showTipBar(int visible, String... newText) {
		String topText = "", bottomText = "";

		if (newText.length > 0)
			topText = newText[0];
		if (newText.length > 1)
			bottomText = newText[1];

		LinearLayout toastLayout = (LinearLayout) hintTextView.getParent();
		TextView topTextView = (TextView) toastLayout
				.findViewById(R.id.toast_primary);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toastLayout
				.getLayoutParams();

		if (visible == -1) {
			if (toastLayout.getVisibility() == View.VISIBLE) {
				toastLayout.setVisibility(View.GONE);
				hintTextView.setLineSpacing(0, 1);
				toastLayout.setPadding(0, 0, 0, 0);
				toastLayout
						.setAnimation(SkinManager.getInstance().animFadeOut);
			}
		} else if (visible == 3) {
			// Mode 3 fills the box only when it is not showing yet, so repeated calls keep the
			// first text.
			if (toastLayout.getVisibility() != View.VISIBLE)
			{
				toastLayout.setBackgroundResource(R.drawable.text_back);
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				topTextView.setLineSpacing(0, 1.1f);
				int padding = AppUtils.dpToPx(10.0F);
				toastLayout.setPadding(padding * 2, padding, padding * 2, padding);
				topTextView.setText(bottomText);
				hintTextView.setText(topText);
				toastLayout.setVisibility(View.VISIBLE);
				toastLayout
						.setAnimation(SkinManager.getInstance().animFadeIn);
			}
		} else {
			toastLayout.setBackgroundResource(R.drawable.toast_background_1);
			layoutParams.height = layoutParams.width = AppUtils.dpToPx(100.0F);
			hintTextView.setText(bottomText);
			// An empty title hides the primary line.
			if (topText.length() > 0) {
				topTextView.setText(topText);
				topTextView.setVisibility(View.VISIBLE);
			} else
				topTextView.setVisibility(View.GONE);
			if (toastLayout.getVisibility() != View.VISIBLE) {
				toastLayout.setVisibility(View.VISIBLE);
				toastLayout
						.setAnimation(SkinManager.getInstance().animFadeIn);
			}

		}
	}
	/**
	 * Author kept across ensureBookInfo calls and written back after each fill.
	 */
	public String bookAuthor2="";
	/**
	 * Opens a top-anchored dialog for a note's comment, with the keyboard shown. timeCrt
	 * identifies the note and is passed to the save listener; orgri is the existing text, filled
	 * in when not empty.
	 */
	private void showNoteEditor(final long timeCrt, final String orgri)
	{
		mInputDialog=new Dialog(this, R.style.customdlg_style_dim);
		mInputDialog.setContentView(R.layout.dlg_sendquestion);
        mInputDialog.setCanceledOnTouchOutside(true);

        TextView title=(TextView)mInputDialog.findViewById(R.id.title);
        title.setText("笔记备注");
        View splitLine1=mInputDialog.findViewById(R.id.splitline1);
        mInputDialog.findViewById(R.id.splitline2).setVisibility(View.GONE);
        mInputDialog.findViewById(R.id.msg).setVisibility(View.GONE);
        
        final EditText inputedTxtEditText=(EditText)mInputDialog.findViewById(R.id.inputednickname);
        inputedTxtEditText.setHint("请输入阅读备注");
        if(StringUtils.isNotEmpty(orgri))
        {
        	inputedTxtEditText.setText(orgri);
        }
        Window dlgWindow=mInputDialog.getWindow();
        // The decor view gets the themed title background, so the dialog matches the reader's
        // title bar.
        dlgWindow.getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.read_titlebg, new int[]{0x00000000}));
        if(Config.ReaderSec.iNightmode)
        {
        	splitLine1.setBackgroundResource(R.drawable.edit_bg_night);
        	inputedTxtEditText.setTextColor(getResources().getColor(R.color.custom_edit_text_color_night));
        	inputedTxtEditText.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color_night));
        }
        else
        {
        	splitLine1.setBackgroundResource(R.drawable.edit_bg);
        	inputedTxtEditText.setTextColor(getResources().getColor(R.color.custom_edit_text_color));
        	inputedTxtEditText.setHintTextColor(getResources().getColor(R.color.custom_edit_text_hint_color));
        }

        ImageView clearImageView=(ImageView)mInputDialog.findViewById(R.id.confirmclose);
        TextView saveTextView=(TextView)mInputDialog.findViewById(R.id.confirm);
        saveTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remark_save, 0, 0, 0);
        saveTextView.setCompoundDrawablePadding(AppUtils.dpToPx(this, 4));
        saveTextView.setText("保存");
        //设置dialog显示的位置
        WindowManager.LayoutParams wlp = dlgWindow.getAttributes();
        wlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.TOP;
        wlp.x = 0;
        wlp.y = 0;
        // Keeps the keyboard open while the dialog shows.
        wlp.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        dlgWindow.setAttributes(wlp);
        dlgWindow.setWindowAnimations(R.style.scalefrom_up_anim);
           //显示dialog
		mInputDialog.show();
		// Listeners are attached after show(); the input field stays reachable through
		// mInputDialog for voice input (request 202).
		mInputDialog.setOnDismissListener(new ReaderDismissListener2(this));
        mInputDialog.setOnCancelListener(new ReaderCancelListener(this));
		saveTextView.setOnClickListener(new BookmarkNoteClickListener(this, inputedTxtEditText, timeCrt));
		clearImageView.setOnClickListener(new NoteCloseListener(this));
	}
	
    /**
     * Static entry that opens a book from another screen. A live reader that is counting idle time
     * is finished and the bundle re-sent through handler message 0 after 20 ms; a live reader in
     * any other state is left as it is. Without a live reader the activity is started, without
     * animation when the bundle has an "openrect", or restarted when the bundle is null.
     */
    public static void openReader(Bundle bundle)
    {
    	openState=0;
    	TextReader sTextReader=(TextReader)ActivityStack.getInstance().findActivity(TextReader.class);
    	if(sTextReader!=null&&instance!=null)
    	{
    		if(sTextReader.isReading)
    		{
	    		if(!sTextReader.isFinishing())
	    		{
	    			sTextReader.finish();
	    		}
		    	Message msg=handler.obtainMessage(0, bundle);
				handler.sendMessageDelayed(msg, 20);
    		}
    	}
    	else if(bundle!=null)
    	{
    		boolean fromClick=bundle.getParcelable("openrect")!=null;
    		if(fromClick)
    		{
    			ActivityStack.getInstance().startTopActivityNoAnim(TextReader.class, bundle);
    		}
    		else
    		{
    			ActivityStack.getInstance().startTopActivityOfClass(TextReader.class, bundle);
    		}
    	}
    	else
    	{
    		ActivityStack.getInstance().restartTopActivity(TextReader.class);
    	}
    }

	static void hideMenu(TextReader reader)
	{
		reader.scheduleMenuHide(false, 0L);
	}

	//按进度比例跳转，不同的阅读模式使用不同的定位方式
	static void jumpToProgress(TextReader reader, double progress)
	{
		// TXT asks TxtPager for the page and fraction at that share of the file and seeks there.
		if(reader.readMode==2)
		{
			Object[] position=TxtPager.getInstance().positionAt(progress);
			if(position!=null)
			{
				reader.seekToPosition(((Integer)position[0]).intValue(), (Double)position[1], new boolean[0]);
			}
		}
		else if(reader.readMode==4)
		{
			// Online books pick a chapter: progress 0.5 with 41 chapters gives index 20. It is
			// loaded asynchronously and shown when it arrives.
			int chapterIndex=(int)((reader.bookType-1)*progress);
			if(reader.onlineType==1)
			{
				BatchDownloader.getInstance().loadChapter(chapterIndex, false);
			}
			else
			{
				BookContentCache.getInstance().loadChapter(chapterIndex, false);
			}
		}
		else if(reader.readMode==3)
		{
			// A value of 1.0 is nudged below 1 so locate still lands inside the last chapter.
			double[] offsets={progress>=1.0?progress-0.0001:progress};
			reader.seekToPosition(BitmapLoader.getInstance().locate(offsets), Double.valueOf(offsets[0]), new boolean[0]);
		}
		else
		{
			// Mode 0 uses offset = total × progress / 2, the inverse of the 200/total progress
			// scale, and stops 100 units before the end at 1.0.
			int offset=(int)(ContentsLoader.getInstance().getTotalLength()*progress/2.0);
			reader.seekToPosition(progress>=1.0?offset-100:offset, 0);
		}
	}

	static void callJumpToPosition(TextReader reader, int index, Object offset, boolean... flags)
	{
		reader.seekToPosition(index, offset, flags);
	}

	/**
	 * Routes to seekToText: the int is a chapter and the string an anchor.
	 */
	static void callHandleCommand(TextReader reader, int command, String arg)
	{
		reader.seekToText(command, arg);
	}

	/**
	 * Shows the edit popup for a note, with its comment, creation time, five colour choices and a
	 * delete button, placed above or below the note's character rect with an arrow that points at
	 * it. Nothing happens when the note is unknown or its rect is empty.
	 */
	static void showNotePopup(TextReader reader, long noteTime)
	{
		BookRemark note=reader.bookView.getBookRemark(noteTime);
		if(note!=null)
		{
			int[] arrowXs=new int[2];
			Rect noteRect=reader.bookView.getCharRect(noteTime, arrowXs);
			if(!noteRect.isEmpty())
			{
				Dialog dialog=new Dialog(reader, R.style.customdlg_style_nobg);
				View popupView=LayoutInflater.from(reader).inflate(R.layout.remark_edit_layout, null);
				ImageView upArrow=(ImageView)popupView.findViewById(R.id.remark_top_arrow_iv);
				upArrow.bringToFront();
				ImageView downArrow=(ImageView)popupView.findViewById(R.id.remark_bottom_arrow_iv);
				LinearLayout noteLayout=(LinearLayout)popupView.findViewById(R.id.remark_panel_ll);
				AlignedTextView remarkView=(AlignedTextView)popupView.findViewById(R.id.remark_content_tv);
				remarkView.setEndDrawable(SkinManager.getThemeDrawable(R.drawable.remark_edit, new int[0]));
				remarkView.setTextColor(-10066330);
				if(StringUtils.isEmpty(note.comment))
				{
					remarkView.setText("点击输入备注...");
				}
				else
				{
					remarkView.setText(note.comment);
				}
				AutoNightTextView timeView=(AutoNightTextView)popupView.findViewById(R.id.remark_date_tv);
				timeView.setColors(-10066330, -10066330);
				// A missing creation time shows the current time; a stored one is cut to its first
				// 16 characters, the date down to the minute.
				if(StringUtils.isEmpty(note.createTime))
				{
					Time time=new Time();
					time.setToNow();
					timeView.setText(time.format("%Y-%m-%d %H:%M"));
				}
				else
				{
					timeView.setText(note.createTime.substring(0, 16));
				}
				RadioGroup colorGroup=(RadioGroup)popupView.findViewById(R.id.remark_color_select_rg);
				upArrow.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.remark_up_arrow, new int[0]));
				downArrow.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.remark_down_arrow, new int[0]));
				noteLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.indicator_bg, new int[0]));
				int color0;
				int color1;
				int color2;
				int color3;
				int color4;
				if(Config.ReaderSec.iNightmode)
				{
					color0=reader.getResources().getColor(R.color.remark_color_one_night);
					color1=reader.getResources().getColor(R.color.remark_color_two_night);
					color2=reader.getResources().getColor(R.color.remark_color_three_night);
					color3=reader.getResources().getColor(R.color.remark_color_four_night);
					color4=reader.getResources().getColor(R.color.remark_color_five_night);
				}
				else
				{
					color0=reader.getResources().getColor(R.color.remark_color_one);
					color1=reader.getResources().getColor(R.color.remark_color_two);
					color2=reader.getResources().getColor(R.color.remark_color_three);
					color3=reader.getResources().getColor(R.color.remark_color_four);
					color4=reader.getResources().getColor(R.color.remark_color_five);
				}
				RadioButton button0=(RadioButton)colorGroup.findViewById(R.id.remark_color_one_rb);
				ShapeDrawable drawable0=new ShapeDrawable(new OvalShape());
				drawable0.getPaint().setColor(color0);
				button0.setBackgroundDrawable(drawable0);
				button0.setButtonDrawable(SkinManager.getThemeDrawable(R.drawable.remark_color_selector, new int[]{0}));
				RadioButton button1=(RadioButton)colorGroup.findViewById(R.id.remark_color_two_rb);
				ShapeDrawable drawable1=new ShapeDrawable(new OvalShape());
				drawable1.getPaint().setColor(color1);
				button1.setBackgroundDrawable(drawable1);
				button1.setButtonDrawable(SkinManager.getThemeDrawable(R.drawable.remark_color_selector, new int[]{0}));
				RadioButton button2=(RadioButton)colorGroup.findViewById(R.id.remark_color_three_rb);
				ShapeDrawable drawable2=new ShapeDrawable(new OvalShape());
				drawable2.getPaint().setColor(color2);
				button2.setBackgroundDrawable(drawable2);
				button2.setButtonDrawable(SkinManager.getThemeDrawable(R.drawable.remark_color_selector, new int[]{0}));
				RadioButton button3=(RadioButton)colorGroup.findViewById(R.id.remark_color_four_rb);
				ShapeDrawable drawable3=new ShapeDrawable(new OvalShape());
				drawable3.getPaint().setColor(color3);
				button3.setBackgroundDrawable(drawable3);
				button3.setButtonDrawable(SkinManager.getThemeDrawable(R.drawable.remark_color_selector, new int[]{0}));
				RadioButton button4=(RadioButton)colorGroup.findViewById(R.id.remark_color_five_rb);
				ShapeDrawable drawable4=new ShapeDrawable(new OvalShape());
				drawable4.getPaint().setColor(color4);
				button4.setBackgroundDrawable(drawable4);
				button4.setButtonDrawable(SkinManager.getThemeDrawable(R.drawable.remark_color_selector, new int[]{0}));
				((View)remarkView.getParent()).setOnClickListener(new ChapterJumpClick(reader, noteTime, note, dialog));
				// Colour codes 0 to 4 check the matching radio button; any other value leaves none
				// checked.
				switch(note.color)
				{
				case 0:
					colorGroup.check(R.id.remark_color_one_rb);
					break;
				case 1:
					colorGroup.check(R.id.remark_color_two_rb);
					break;
				case 2:
					colorGroup.check(R.id.remark_color_three_rb);
					break;
				case 3:
					colorGroup.check(R.id.remark_color_four_rb);
					break;
				case 4:
					colorGroup.check(R.id.remark_color_five_rb);
					break;
				default:
					break;
				}
				colorGroup.setOnCheckedChangeListener(new ReadStyleCheckListener(reader, note, noteTime));
				AutoNightImageView deleteView=(AutoNightImageView)popupView.findViewById(R.id.remark_del_iv);
				deleteView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.remark_del, new int[0]));
				deleteView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.remark_del_selector, new int[0]));
				deleteView.setOnClickListener(new ChapterSetClick(reader, noteTime, dialog));
				ViewGroup.LayoutParams layoutParams=popupView.getLayoutParams();
				if(layoutParams==null)
				{
					layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// The popup is measured with the width spec from its layout params (match parent
				// by default) and an unbounded height, to learn how tall it will be before placing
				// it.
				int widthSpec=ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
				int height=layoutParams.height;
				popupView.measure(widthSpec,
						height>0?View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
						:View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int measuredHeight=popupView.getMeasuredHeight();
				int popupWidth=reader.getResources().getDimensionPixelSize(R.dimen.reader_popup_width);
				// The popup width is the dimension value, capped at the root width.
				if(popupWidth>reader.rootLayout.getWidth())
				{
					popupWidth=reader.rootLayout.getWidth();
				}
				((RelativeLayout.LayoutParams)upArrow.getLayoutParams()).bottomMargin=-6;
				((RelativeLayout.LayoutParams)downArrow.getLayoutParams()).topMargin=-8;
				dialog.setContentView(popupView);
				dialog.setCanceledOnTouchOutside(true);
				Window window=dialog.getWindow();
				WindowManager.LayoutParams attributes=window.getAttributes();
				attributes.width=popupWidth;
				attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
				attributes.gravity=Gravity.TOP | Gravity.LEFT;
				int arrowWidth=reader.getResources().getDrawable(R.drawable.remark_down_arrow).getIntrinsicWidth();
				int arrowHeight=reader.getResources().getDrawable(R.drawable.remark_down_arrow).getIntrinsicHeight();
				int arrowX;
				RelativeLayout.LayoutParams arrowParams;
				//根据笔记位置决定弹窗显示在上方、下方还是居中
				if(noteRect.top-measuredHeight>AppUtils.dpToPx(reader, 30.0F))
				{
					arrowX=arrowXs[0];
					upArrow.setVisibility(View.GONE);
					// Above the note: the popup's bottom, minus the arrow and an 8px overlap, sits
					// at the rect's top. This is used when more than 30dp of space remain above.
					attributes.y=noteRect.top-(measuredHeight-arrowHeight-8);
					arrowParams=(RelativeLayout.LayoutParams)downArrow.getLayoutParams();
				}
				else if(reader.rootLayout.getBottom()-noteRect.bottom>AppUtils.dpToPx(reader, 30.0F)+measuredHeight)
				{
					// Below the note: 8dp under the rect, when the space below exceeds the popup
					// height plus 30dp.
					arrowX=arrowXs[1];
					downArrow.setVisibility(View.GONE);
					attributes.y=noteRect.bottom+AppUtils.dpToPx(reader, 8.0F);
					arrowParams=(RelativeLayout.LayoutParams)upArrow.getLayoutParams();
				}
				else
				{
					// Neither fits: the popup is centred vertically on the rect with the down
					// arrow and clamped to the top of the window.
					arrowX=noteRect.centerX();
					upArrow.setVisibility(View.GONE);
					attributes.y=(noteRect.bottom+noteRect.top)/2-(measuredHeight-arrowHeight-8)/2;
					if(attributes.y<0)
					{
						attributes.y=0;
					}
					arrowParams=(RelativeLayout.LayoutParams)downArrow.getLayoutParams();
				}
				// From KitKat on, with the status bar visible, y is raised by the status bar
				// height.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&!Config.ReaderSec.iFullScreen)
				{
					attributes.y-=AppPaths.statusBarHeight;
				}
				// In landscape the popup centres on the arrow when that keeps it on screen.
				// Otherwise it starts centred on the screen and slides toward the arrow so the
				// arrow stays 30dp from its edge, clamped to the screen: in portrait with root
				// width 1080, popup width 600 and the arrow at 100, x starts at 240, and since 100
				// < 270 it becomes 70.
				if(reader.rootLayout.getWidth()>reader.rootLayout.getHeight()&&arrowX>=popupWidth/2
						&&arrowX<=reader.rootLayout.getWidth()-popupWidth/2)
				{
					attributes.x=arrowX-popupWidth/2;
				}
				else
				{
					int edgeMargin=AppUtils.dpToPx(reader, 30.0F);
					attributes.x=(reader.rootLayout.getWidth()-popupWidth)/2;
					if(arrowX<attributes.x+edgeMargin)
					{
						attributes.x=arrowX-edgeMargin;
						if(attributes.x<0)
						{
							attributes.x=0;
						}
					}
					else if(arrowX>attributes.x+popupWidth-edgeMargin)
					{
						attributes.x=edgeMargin+(arrowX-popupWidth);
						if(attributes.x+popupWidth>reader.rootLayout.getRight())
						{
							attributes.x=reader.rootLayout.getRight()-popupWidth;
						}
					}
				}
				// The arrow margin puts the arrow's centre at arrowX: arrowX 100, x 70 and an
				// arrow width of 20 give 20.
				arrowParams.leftMargin=arrowX-attributes.x-arrowWidth/2;
				window.setAttributes(attributes);
				dialog.show();
				dialog.setOnDismissListener(new ReaderDismissListener(reader));
			}
		}
	}

	static void callShowNoteEditor(TextReader reader, long timeCrt, String remark)
	{
		reader.showNoteEditor(timeCrt, remark);
	}

	/**
	 * Moves flyView into a full-size layer on the decor view at its current window position and
	 * slides it from fromPos to toPos over 300 ms. flyView must have no parent, as addView
	 * requires; MenuAnimationListener is told when the animation ends.
	 */
	static void startFlyAnimation(TextReader reader, View flyView, int[] fromPos, int[] toPos, GridView gridView)
	{
		int[] location=new int[2];
		flyView.getLocationInWindow(location);
		ViewGroup decorView=(ViewGroup)reader.getWindow().getDecorView();
		LinearLayout animLayer=new LinearLayout(reader);
		animLayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		decorView.addView(animLayer);
		int left=location[0];
		int top=location[1];
		animLayer.addView(flyView);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin=left;
		params.topMargin=top;
		flyView.setLayoutParams(params);
		TranslateAnimation animation=new TranslateAnimation(fromPos[0], toPos[0], fromPos[1], toPos[1]);
		animation.setDuration(300L);
		AnimationSet set=new AnimationSet(true);
		// With fill-after off the view is drawn back at its layout place when the animation ends.
		set.setFillAfter(false);
		set.addAnimation(animation);
		flyView.startAnimation(set);
		set.setAnimationListener(new MenuAnimationListener(reader, animLayer, flyView, gridView));
	}

	static void callOpenBookInfo(TextReader reader, BookMeta.MBookSimpleInfo info)
	{
		reader.updateBookInfo(info);
	}

	static void callApplyStoreStyle(TextReader reader, BookMeta.MBookStoreStyle style)
	{
		reader.openCommentTopics(style);
	}

	/**
	 * Offers up to three bulk-purchase packages and shows nothing when the list is empty. Package
	 * 0 starts selected with its description and price shown, and the confirm text depends on
	 * whether its price fits the balance.
	 */
	static void showPackageOrderDialog(TextReader reader, RankingGroup orderInfo)
	{
		if(orderInfo.packages!=null&&orderInfo.packages.size()>0)
		{
			ReaderDialog builder=ReaderDialog.showWithLayout(reader, R.layout.ydx_dialog_batchorder, true).setCancelable(Config.ReaderSec.iFullScreen)
					.setLeftButtonColors(-1, -2302756).show();
			AnimatedDialog dialog=builder.getDialog();
			GradientDrawable normalDrawable=new GradientDrawable();
			// Unselected items get a 1dp border in skin colour 3 at alpha 70, the selected one a
			// 2dp border in the page text colour.
			normalDrawable.setStroke(AppUtils.dpToPx(1.0F), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 70));
			normalDrawable.setColor(0);
			normalDrawable.setShape(0);
			GradientDrawable selectedDrawable=new GradientDrawable();
			selectedDrawable.setStroke(AppUtils.dpToPx(2.0F), reader.bookView.getPageTextColor());
			selectedDrawable.setColor(0);
			selectedDrawable.setShape(0);
			RelativeLayout firstItem=(RelativeLayout)dialog.findViewById(R.id.plan1_rl);
			firstItem.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{normalDrawable, selectedDrawable}));
			RelativeLayout secondItem=(RelativeLayout)dialog.findViewById(R.id.plan2_rl);
			secondItem.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{normalDrawable, selectedDrawable}));
			RelativeLayout thirdItem=(RelativeLayout)dialog.findViewById(R.id.plan3_rl);
			thirdItem.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{normalDrawable, selectedDrawable}));
			if(orderInfo.packages.size()>0)
			{
				((TextView)firstItem.findViewById(R.id.discount_tv)).setText(orderInfo.packages.get(0).name);
				((TextView)firstItem.findViewById(R.id.plan_tv)).setText(orderInfo.packages.get(0).summary);
				firstItem.setSelected(true);
			}
			else
			{
				firstItem.setVisibility(View.GONE);
			}
			if(orderInfo.packages.size()>1)
			{
				((TextView)secondItem.findViewById(R.id.discount_tv)).setText(orderInfo.packages.get(1).name);
				((TextView)secondItem.findViewById(R.id.plan_tv)).setText(orderInfo.packages.get(1).summary);
				secondItem.setSelected(false);
			}
			else
			{
				secondItem.setVisibility(View.GONE);
			}
			if(orderInfo.packages.size()>2)
			{
				((TextView)thirdItem.findViewById(R.id.discount_tv)).setText(orderInfo.packages.get(2).name);
				((TextView)thirdItem.findViewById(R.id.plan_tv)).setText(orderInfo.packages.get(2).summary);
				thirdItem.setSelected(false);
			}
			else
			{
				thirdItem.setVisibility(View.GONE);
			}
			AlignedTextView descView=(AlignedTextView)dialog.findViewById(R.id.discription_tv);
			descView.setText(orderInfo.packages.get(0).description);
			TextView priceView=(TextView)dialog.findViewById(R.id.price_tv);
			priceView.setText("打包订购价格："+orderInfo.packages.get(0).priceText);
			((TextView)dialog.findViewById(R.id.balance_tv)).setText("余\u3000\u3000\u3000\u3000额："+orderInfo.balanceText);
			//余额足够时直接订购，否则引导去充值
			if(orderInfo.packages.get(0).price<=orderInfo.balance)
			{
				builder.setButtonTexts("确认订购", null, new String[0]);
			}
			else
			{
				builder.setButtonTexts("余额不足，去充值", null, new String[0]);
			}
			// One listener switches the selection among the three items and updates the
			// description, price and button to match.
			PackagePriceSelectClick selectListener=new PackagePriceSelectClick(reader, firstItem, secondItem, thirdItem, descView, orderInfo, priceView, builder);
			firstItem.setOnClickListener(selectListener);
			secondItem.setOnClickListener(selectListener);
			thirdItem.setOnClickListener(selectListener);
			builder.setListener(new BuyPackageResultCallback(reader, firstItem, orderInfo, secondItem, thirdItem));
		}
	}
	private LinearLayout inflate;
	/**
	 * 1 when the stored status string marks the book as finished, 0 otherwise; -1 before openBook
	 * sets it.
	 */
	int serialStatus = -1;
	boolean savedFullScreenFlag;
	boolean pendingRefresh = false;
	/**
	 * The read-aloud panel; null when read-aloud is off.
	 */
	ReaderPopup feedbackDialog;
	IntStack positionStack;
	IntStack historyStack;	
	int savedConvertMode = 0;
	
	/**
	 * TxtPager's encoding type when the TXT book was opened. saveReadRecord stores the current
	 * encoding only when it has changed from this value.
	 */
	int bomType = -1;
	/**
	 * Encoding saved in the last-read record's order field and reused as the encoding to open
	 * with.
	 */
	int forceEncode = -1;

	/**
	 * Shows a note's text in a popup near the tapped note; does nothing when no note matches
	 * click.offset.
	 */
	static void showNotePopup(TextReader reader, PageRegion click) {
		BookRemark note = reader.bookView.getBookRemark(click.offset);
		if (note != null) {
			Dialog popup = new Dialog(reader, R.style.customdlg_style_nobg);
			View view = LayoutInflater.from(reader).inflate(R.layout.remark_tip_layout, null);
			ImageView topArrow = (ImageView) view.findViewById(R.id.remarktip_top_arrow_iv);
			topArrow.bringToFront();
			ImageView bottomArrow = (ImageView) view.findViewById(R.id.remarktip_bottom_arrow_iv);
			TextView noteText = (TextView) view.findViewById(R.id.remarktip_content_tv);
			if (Config.ReaderSec.iNightmode) {
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(R.drawable.pop_window_bg_default1);
				topArrow.setImageResource(R.drawable.pop_window_top_pointer_bg_default1);
				bottomArrow.setImageResource(R.drawable.pop_window_bottom_pointer_bg_default1);
			} else {
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(R.drawable.pop_window_bg_default);
				topArrow.setImageResource(R.drawable.pop_window_top_pointer_bg_default);
				bottomArrow.setImageResource(R.drawable.pop_window_bottom_pointer_bg_default);
			}
			view.findViewById(R.id.remarktip_panel).setPadding(0, 0, 0, 0);
			noteText.setText(note.content);
			TextPaint paint = noteText.getPaint();
			// The line count is estimated from the measured text width. A popup of 600 with
			// padding 36 leaves 528 per line, so 1200px of text needs 1200 / 528 + 1 = 3 lines;
			// short text shrinks the popup to fit.
			int lines = 1;
			int padding = AppUtils.dpToPx(reader, 18.0F);
			int textWidth = (int) paint.measureText(note.content);
			int popupWidth = reader.getResources().getDimensionPixelSize(R.dimen.reader_popup_width);
			if (popupWidth > reader.rootLayout.getWidth()) {
				popupWidth = reader.rootLayout.getWidth();
			}
			if (textWidth < popupWidth - padding * 2) {
				popupWidth = padding * 2 + textWidth;
			} else {
				lines = textWidth / (popupWidth - padding * 2) + 1;
			}
			// at most ten lines are shown
			int shownLines = lines > 10 ? 10 : lines;
			int arrowWidth = reader.getResources().getDrawable(R.drawable.pop_window_top_pointer_bg_default).getIntrinsicWidth();
			// Height is lines × (text size + 6dp) plus the padding: 3 lines of 42px text, with 6dp
			// = 18px and padding 36, give 3 × 60 + 72 = 252.
			int popupHeight = (int) (shownLines * (paint.getTextSize() + AppUtils.dpToPx(reader, 6.0F)) + padding * 2);
			popup.setContentView(view);
			popup.setCanceledOnTouchOutside(true);
			Window window = popup.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			Rect rect = click.bounds;
			RelativeLayout.LayoutParams layoutParams;
			// put the popup above the note if there is room, else below it, else on the larger side
			if (rect.top - popupHeight > AppUtils.dpToPx(reader, 30.0F)) {
				topArrow.setVisibility(View.GONE);
				attributes.y = rect.top - popupHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else if (reader.rootLayout.getBottom() - rect.bottom > AppUtils.dpToPx(reader, 30.0F) + popupHeight) {
				bottomArrow.setVisibility(View.GONE);
				attributes.y = rect.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			} else if (rect.top > reader.rootLayout.getBottom() - rect.bottom) {
				// Neither side has room: the larger side is used and the popup shrinks to the
				// space there.
				topArrow.setVisibility(View.GONE);
				if (rect.top < popupHeight) {
					popupHeight = rect.top;
				}
				attributes.y = rect.top - popupHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else {
				bottomArrow.setVisibility(View.GONE);
				if (reader.rootLayout.getBottom() - rect.bottom < popupHeight) {
					popupHeight = reader.rootLayout.getBottom() - rect.bottom;
				}
				attributes.y = rect.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Config.ReaderSec.iFullScreen) {
				attributes.y -= AppPaths.statusBarHeight;
			}
			int centerX = rect.centerX();
			// The centred-then-slide placement is used in portrait when the popup is wider than
			// two thirds of the root, or when the note is too close to either edge; otherwise the
			// popup centres on the note.
			if (!(popupWidth * 1.5F < reader.rootLayout.getWidth()) && reader.rootLayout.getWidth() <= reader.rootLayout.getHeight()
					|| centerX < popupWidth / 2 || centerX > reader.rootLayout.getWidth() - popupWidth / 2) {
				int edge = AppUtils.dpToPx(reader, 30.0F);
				attributes.x = (reader.rootLayout.getWidth() - popupWidth) / 2;
				if (centerX < attributes.x + edge) {
					attributes.x = centerX - edge;
					if (attributes.x < 0) {
						attributes.x = 0;
					}
				} else if (centerX > attributes.x + popupWidth - edge) {
					attributes.x = edge + (centerX - popupWidth);
					if (attributes.x + popupWidth > reader.rootLayout.getRight()) {
						attributes.x = reader.rootLayout.getRight() - popupWidth;
					}
				}
			} else {
				attributes.x = centerX - popupWidth / 2;
			}
			// point the arrow at the note
			layoutParams.leftMargin = centerX - attributes.x - arrowWidth / 2;
			attributes.width = popupWidth;
			attributes.height = popupHeight;
			attributes.gravity = Gravity.TOP | Gravity.LEFT;
			window.setAttributes(attributes);
			popup.show();
			popup.setOnDismissListener(new ReaderDismissListener(reader));
		}
	}

	/**
	 * Opens path in the reader. encodeIndex -1 is a fresh open: the current book's record is saved
	 * first and its parser released. Any other value reopens with a forced encoding and only
	 * releases TxtPager.
	 */
	static void openBook(TextReader reader, String path, int encodeIndex) {
		if (encodeIndex == -1) {
			// save the record of the book being closed
			long[] result;
			// Closing the current book: each mode saves its record before releasing its parser,
			// and modes 3 and 0 get a prepare call first.
			if (reader.readMode == 2) {
				result = reader.saveReadRecord(true);
				TxtPager.release();
			} else if (reader.readMode == 4) {
				result = reader.saveReadRecord(true);
				if (reader.onlineType == 1) {
					BatchDownloader.release();
				} else {
					BookContentCache.release();
				}
			} else if (reader.readMode == 3) {
				BitmapLoader.getInstance().prepareSave();
				result = reader.saveReadRecord(true);
				BitmapLoader.getInstance().finishSave();
				BitmapLoader.release();
			} else {
				ContentsLoader.getInstance().prepareClose();
				result = reader.saveReadRecord(true);
				ContentsLoader.release();
			}
			// A result[0] other than -1 stops the helper service after the shelf changed.
			if (result[0] != -1L) {
				MyApplication.getInstance();
				MyApplication.stopHelperService();
			}
			// result[1] == Integer.MIN_VALUE marks a finished book: the shelf shows a hint, and
			// the cached read record is flagged as finished.
			if (result[1] == Integer.MIN_VALUE && BookshelfFragment.getInstance() != null) {
				BookshelfFragment.getInstance().showHint(String.format("\u60a8\u5df2\u9605\u8bfb\u5b8c\u300a%s\u300b\uff0c\u5c0f\u661f\u5df2\u5c06\u8be5\u4e66\u79fb\u52a8\u5230\u60a8\u7684\"\u5386\u53f2\u9605\u8bfb\"\u5206\u7ec4\u4e2d~",
						reader.bookTitle), reader.bookId);
			}
			// Books with a record queue a read record for syncing unless already synced, and are
			// then marked as synced.
			if (reader.bookId > 0L && reader.bookView.hasNextPage()) {
				if (result[1] == Integer.MIN_VALUE) {
					Config.CacheReadRecord(reader.bookId, reader.bookTitle, classifyCategory(reader.bookInfo.category), classifyFinishState(reader.bookInfo.status), 1);
				} else if (!reader.hasSync) {
					Config.CacheReadRecord(reader.bookId, reader.bookTitle, classifyCategory(reader.bookInfo.category), classifyFinishState(reader.bookInfo.status), 0);
				}
				if (!reader.hasSync) {
					Config.UpdateSynByBookId(reader.bookId, true);
				}
			}
		} else if (reader.readMode == 2) {
			TxtPager.release();
		}
		// Per-book state is reset before the new path is parsed; the file extension decides
		// readMode.
		lastChapterIndex = 0;
		lastPageIndex = 0;
		reader.currentFlag = false;
		reader.isTrial = false;
		reader.pendingRefresh = false;
		reader.infoUpdated = false;
		reader.chapterTitle = "";
		reader.bookmarks.clear();
		reader.currentIndex = -1;
		reader.positionStack.clear();
		reader.bookFilePath = path;
		reader.bookInfo = null;
		reader.bookId = -1L;
		reader.hasSync = false;
		reader.bookBid = null;
		reader.onlineType = 0;
		reader.groupId = Integer.MAX_VALUE;
		PathUtils pathInfo = new PathUtils(reader.bookFilePath);
		reader.readMode = FileUtils.getFileTypeByExtension(pathInfo.getExtension());
		reader.bookTitle = pathInfo.getName();
		// A shelf record supplies author, id, sync state, group and cover.
		Map<String, Object> bookInfoMap = Config.getBookInfoByFilePath(reader.bookFilePath);
		if (bookInfoMap != null) {
			if (reader.bookInfo == null) {
				reader.bookInfo = new BookMeta.MBookSimpleInfo();
			}
			AppUtils.copyFromMap(reader.bookInfo, bookInfoMap);
			reader.bookId = (Long) bookInfoMap.get("uniqueid");
			reader.hasSync = (Boolean) bookInfoMap.get("hasSyn");
			reader.serialStatus = "\u5b8c\u672c".equals(reader.bookInfo.status) ? 1 : 0;
			reader.bookAuthor = reader.bookInfo.author;
			reader.groupId = (Integer) bookInfoMap.get("group_id");
			reader.coverPath = (String) bookInfoMap.get("cover_path");
		}
		// Mode 0 (ContentsLoader): open returns 0 on success. Status 1 means ready; status 2 means
		// the book must be parsed again, which reopens the reader with a "reparse" flag through
		// handler message 1 after 200 ms.
		if (reader.readMode == 0) {
			if (ContentsLoader.getInstance().open(reader.bookFilePath) != 0) {
				return;
			}
			if (ContentsLoader.getInstance().status != 1) {
				// the book has to be parsed again: reopen the reader
				if (ContentsLoader.getInstance().status == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("default_intent_key", reader.bookFilePath);
					bundle.putLong("default_intent_key2", reader.bookId);
					bundle.putBoolean("hasSyn", reader.hasSync);
					bundle.putBoolean("reparse", true);
					Message message = handler.obtainMessage(1, bundle);
					handler.sendMessageDelayed(message, 200L);
					reader.finish();
				}
				return;
			}
			reader.bookView.resetSeekState();
			String title = ContentsLoader.getInstance().getTitle();
			if (title != null && title.length() > 0) {
				reader.bookTitle = title;
			}
			DownloadState lastInfo = new DownloadState();
			Config.GetLastReadInfo(reader.bookId, lastInfo);
			// The last-read record supplies the convert mode, line-break flag, progress and
			// position.
			reader.convertMode = reader.savedConvertMode = lastInfo.position;
			reader.fullScreenFlag = reader.savedFullScreenFlag = lastInfo.finished;
			reader.bookView.setLineBreakFix(reader.fullScreenFlag);
			reader.bookView.setProgressPercent(lastInfo.progress);
			reader.seekToPosition(lastInfo.status, 0);
		} else {
			// Mode 3 opens in LoadLastReadTask and returns here; that task carries on with the
			// opening.
			if (reader.readMode == 3) {
				reader.infoLoader = new LoadLastReadTask(reader);
				reader.infoLoader.execute();
				return;
			}
			DownloadState readInfo = new DownloadState();
			Config.GetLastReadInfo(reader.bookId, readInfo);
			// The remaining modes open through TxtPager with the forced encoding index (-1 for a
			// fresh open) and the saved encoding.
			TxtPager.getInstance().setPendingEncoding(encodeIndex);
			if (!TxtPager.getInstance().open(reader.bookFilePath, readInfo.order)) {
				return;
			}
			// An empty book shows a toast and closes the reader.
			if (TxtPager.getInstance().getContentLength() <= 0L) {
				Toast.makeText(reader, "\u8be5\u4e66\u7c4d\u6ca1\u6709\u4efb\u4f55\u5185\u5bb9~", Toast.LENGTH_SHORT).show();
				reader.finish();
				return;
			}
			DownloadState lastInfo = new DownloadState();
			Config.GetLastReadInfo(reader.bookId, lastInfo);
			reader.convertMode = reader.savedConvertMode = lastInfo.position;
			// no conversion when the text already has the target encoding
			if (reader.convertMode == 2 && TxtPager.getInstance().getEncodingType() == 0 && TxtPager.getInstance().getCharset().equalsIgnoreCase("BIG5")) {
				reader.savedConvertMode = 0;
				reader.convertMode = 0;
			} else if (reader.convertMode == 1 && TxtPager.getInstance().getEncodingType() == 0
					&& TxtPager.getInstance().getCharset().equalsIgnoreCase("GB2312")) {
				reader.savedConvertMode = 0;
				reader.convertMode = 0;
			}
			// Only a fresh open records the saved encoding and the detected type; a forced reopen
			// keeps the earlier values.
			if (encodeIndex == -1) {
				reader.forceEncode = lastInfo.order;
				reader.bomType = TxtPager.getInstance().getEncodingType();
			}
			reader.fullScreenFlag = reader.savedFullScreenFlag = lastInfo.finished;
			reader.bookView.setLineBreakFix(reader.fullScreenFlag);
			reader.bookView.setProgressPercent(lastInfo.progress);
			TxtPager.getInstance().setChapterMode(lastInfo.size);
			reader.seekToPosition(lastInfo.status, lastInfo.errorCode);
			// TXT also starts task 3 (loadChapters) in the background.
			if (reader.readMode == 2) {
				reader.startBackgroundTask();
			}
		}
		// The page menu is set up with the new book's details.
		reader.saveReadingProgress();
	}

	/**
	 * Merges store details into bookInfo. A cover already in the image cache is copied to the
	 * cover path at once; otherwise it is downloaded with request id 0, and onComplete stores the
	 * new cover URL. An unknown category clears hasSync so the richer record is synced again.
	 */
	private void updateBookInfo(BookMeta.MBookSimpleInfo cinfo) {
		if ( bookInfo.category == null || bookInfo.category.equalsIgnoreCase("未知分类")) {
			hasSync = false;
		}
		infoUpdated = true;
		bookInfo.author = cinfo.author;
		bookInfo.intro = cinfo.intro;
		bookInfo.category = cinfo.category;
		bookInfo.status = cinfo.status;
		bookInfo.status = cinfo.status;
		bookInfo.format = cinfo.format;
		
		String coverPath2 = AppUtils.getCoverPath(bookTitle, readMode);
		String cachePath = ImageCache.getInstance().buildCachePath(cinfo.coverUrl, null);
		if ( new File(cachePath).exists()){
			try {
				FileList.copyFileTo(cachePath, coverPath2, true);
				bookInfo.coverUrl = coverPath2;
				ImageCache.getInstance().loadBitmap(bookInfo.coverUrl);
				bookView.advancePageState();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			bookView.advancePageState();
			HttpRequest msg = new HttpRequest(0, cinfo.coverUrl, HttpMethod.METHOD_GET, this);
			msg.setSavePath(coverPath2);
			HttpManager.getInstance().submitDownload(msg);
		}
			DebugLog.logWithCaller("1 thumb = " + cinfo.coverUrl);
		
		
	}
	
	
    /**
     * Opens a store style page when one is given and startStyle accepts it. Otherwise it opens the
     * comment topics screen, keyed by store id for online books and by file path for local ones.
     */
    private void openCommentTopics(BookMeta.MBookStoreStyle nextStyle) {
    	if (nextStyle == null || !BookStoreStyleBaseFragment.startStyle(this, nextStyle, groupId)) {
	    	Intent intent = new Intent(this, Activity_BookRelatedCommentTopics.class);
	    	intent.putExtra("default_intent_key", onlineType);
	    	if ( onlineType != 0 ){
	    		// the store's book id; bookBid is unset when the book's page opened the reader
	    		intent.putExtra("default_intent_key2", ensureBookInfo().bookId);
	    		intent.putExtra("default_intent_key3", bookTitle);
	    		intent.putExtra("default_intent_key4", bookInfo != null ? bookInfo.author : "");
	    	} else {
	    		intent.putExtra("default_intent_key2", bookFilePath);
	    		intent.putExtra("default_intent_key3", bookTitle);
	    		intent.putExtra("default_intent_key4", bookInfo != null ? bookInfo.author : "");
	    		intent.putExtra("default_intent_key5", coverPath);
	    	}
	    	ActivityStack.getInstance().startTopActivity(intent);
		}
    }
    
    /**
     * Makes imgPath the background image of the current day or night theme, records it as a custom
     * theme and saves the config.
     */
    public static void setCustomBackgroundImage( String imgPath){
    	if ( Config.ReaderSec.iNightmode ){
			Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = imgPath;
			Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = true;
			Config.ReaderSec.iCurrThemeStyle.iNightReadBg = "自定义1";
			Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, false, 
		    		Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
		} else {		    	
			Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = imgPath;
			Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
			Config.ReaderSec.iCurrThemeStyle.iReadBg = "自定义1";
		    Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, false, 
		    		Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
		}
		Config.Save();
    }
    
    /**
     * Starts read-aloud with a new ReaderPopup and hides the floating menu, or reuses the existing
     * popup. With an existing popup, a different engine type other than -1 stops playback and
     * switches engine, the panel is shown again and title, if given, is spoken.
     */
    void showPopupMenu(String title, int popupType) {
    	if (feedbackDialog == null) {
    		feedbackDialog = new ReaderPopup(this, rootLayout, title, popupType);
    		setMenuVisible(false);
    	} else {
			if ( popupType != -1 && feedbackDialog.getEngineType() != popupType ){
				feedbackDialog.stopAll(false);
				feedbackDialog.setEngineType(popupType);
			}
    		feedbackDialog.setPanelVisible(true);
    		if (title != null) {
    			feedbackDialog.speakText(title);
    		}
    	}
    }
    
    private void showDialogMessage(String title, String msg) {
		if (dialog != null && !isFinishing()) {
			DialogUtils.setMessage(dialog, title, msg);
		}
	}
    

    /**
     * Only the latest request counts: a pending hide is removed before the new one is posted.
     * ignoreBarStyle is handed to the runnable as its fullscreen flag.
     */
    private void scheduleMenuHide(boolean ignoreBarStyle, long delay) {
        getWindow().getDecorView().removeCallbacks(hideMenuRunnable);
        hideMenuRunnable.setFullscreen(ignoreBarStyle);
        getWindow().getDecorView().postDelayed(hideMenuRunnable, delay);
    }
    
    
    /** 阅读主题，Textcolor,titleTextColor,font */
	void applyReadTheme(boolean now /*是否直接换夜间模式状态*/,boolean updateFont) {
		// now flips night mode and reloads bookView's theme resources and the chrome colours
		// before the rest is applied.
		if ( now ){
			Config.ReaderSec.iNightmode = !Config.ReaderSec.iNightmode;
			bookView.loadThemeResources();
			applyThemeColors();
		}
		// Manual brightness is stored as 0..255 and applied as a 0..1 window value: 128 gives
		// about 0.5.
		if ( !Config.ReaderSec.iAutoBrightness){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (Config.ReaderSec.iNightmode) {
				lp.screenBrightness = Config.ReaderSec.iNightBrightness / 255.0f;
			} else {
				lp.screenBrightness = Config.ReaderSec.iBrightness / 255.0f;
			}
			getWindow().setAttributes(lp);
		}
		
		// Shadow settings come from the current theme style for the active mode, so each mode
		// keeps its own shadow.
		if (Config.ReaderSec.iNightmode) {
			Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iNightFontShadow;
			Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
			Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
			Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
			Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;
			if ( Config.ReaderSec.iNightUseImgBg ){
				applyBackgroundImage(true);
			} else {
				bookView.setPageColor(Config.ReaderSec.iNightBgColor);
			}
			bookView.setColorScheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, true);
			
			// In night mode barColors[0] follows the page text colour.
			SkinManager.barColors[0] = bookView.getPageTextColor();
		} else {
			Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iFontShadow;
			Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iFontShadowColor;
			Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius;
			Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
			Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset;
			if ( Config.ReaderSec.iUseImgBg ) {
				applyBackgroundImage(false);
			} else {
				bookView.setPageColor(Config.ReaderSec.iBgColor);
			}
			bookView.setColorScheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, true);
		}
		bookView.setFontShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
		bookView.loadThemeResources();
		bookView.updateTintFilters();
		// updateFont asks the view to move to its next page state so the new font shows.
		if (updateFont){
			bookView.advancePageState();
		}	
		
		Config.Save();
	}
	
	private void setHeaderTexts(String... texts) {
		String title = (texts.length > 0) ? texts[0] : "";
		String subTitle = (texts.length > 1) ? texts[1]: "";
		TextView titleText = (TextView) ((LinearLayout) hintTextView.getParent()).findViewById(R.id.epd_android_tv);
		hintTextView.setText(subTitle);
		titleText.setText(title);
	}
	boolean flagged;
	private RelativeLayout bottomPanel;
	private ReaderThemePanel mPageStyle;
	ReaderSettingsPanel mPageListener;

	/**
	 * Opens a text-to-speech settings screen, trying an engine's own configuration activity by
	 * component name and then two settings actions. Returns false only when all three starts
	 * throw.
	 */
	public static boolean launchTtsSettings(Context context) {
		boolean success = true;
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.google.tts",
					"com.google.tts.ConfigurationManager"));
			context.startActivity(intent);
			success = true;
		} catch (Exception e) {
			success = false;
		}
		if (!success) {
			try {
				Intent i = new Intent("com.android.settings.TTS_SETTINGS");
				context.startActivity(i);
				success = true;
			} catch (Exception e) {
				success = false;
			}
		}
		if (!success) {
			try {
				Intent i = new Intent(
						"com.android.settings.TextToSpeechSettings");
				context.startActivity(i);
				success = true;
			} catch (Exception e) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Locks the screen to the orientation chosen in iRotationOrientation when the display is at
	 * rotation 0, and to portrait otherwise. It records the resulting rotation and orientation in
	 * Config and turns sensor rotation off.
	 */
	final void applyOrientation() {
		Config.ReaderSec.iGravity = false;
		// getOrientation before Froyo, getRotation from then on; both report the display rotation.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? getWindowManager()
				.getDefaultDisplay().getOrientation() : getWindowManager()
				.getDefaultDisplay().getRotation()) == 0) {
			if (Config.ReaderSec.iRotationOrientation == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				Config.ReaderSec.iLayoutRotation = 1;
				Config.ReaderSec.iLayoutOrientation = 2;
			} else if (Config.ReaderSec.iRotationOrientation == 1) {
				// Reverse portrait and reverse landscape need API 9 or later. Older devices fall
				// back to plain portrait or landscape.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					Config.ReaderSec.iLayoutRotation = 2;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Config.ReaderSec.iLayoutRotation = 0;
				}
				Config.ReaderSec.iLayoutOrientation = 1;
			} else {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					Config.ReaderSec.iLayoutRotation = 3;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					Config.ReaderSec.iLayoutRotation = 1;
				}
				Config.ReaderSec.iLayoutOrientation = 2;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Config.ReaderSec.iLayoutRotation = 0;
			Config.ReaderSec.iLayoutOrientation = 1;
		}
		bookView.setPageIndexHint(1);
	}

	/**
	 * In immersive full screen the system bars are hidden before the theme panel opens.
	 */
	final void showThemePanel() {
		if (canUseSystemUi() && Config.ReaderSec.iFullScreen) {
			fullScreenPending = true;
			scheduleMenuHide(false, 0);
		}
		mPageStyle = new ReaderThemePanel(this, this, rootLayout);
	}

	// Moves the seek bar back to the current read position and jumps there.
	static void resetSeekProgress(TextReader reader) {
		reader.mLastVisibleIndex = -1;
		// Percent modes restore the 0..10000 seek value and online modes the chapter index, then
		// the reader jumps back to the snapshot.
		if (reader.readMode != 4 && reader.readMode != 5) {
			BigDecimal decimal = new BigDecimal(reader.mPageCache.progress)
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			reader.seekBar.setProgress((int) (decimal.doubleValue() * 100.0));
		} else {
			reader.currentBookIndex = reader.mPageCache.status;
			reader.seekBar.setProgress(reader.currentBookIndex);
		}
		reader.showSeekPosition(reader.mPageCache.status,
				reader.mPageCache.errorCode);
	}

	// True when more than 800 characters lie before the current position.
	private boolean hasLongTextBefore() {
		// Walks the segment sizes to the one holding bytePosition and takes the offset inside it,
		// then adds the bookSource entries of all earlier segments. Sizes [1000, 2000] with
		// bytePosition 1500 give 500 plus bookSource[0].
		int size = 0;
		int prevCache = 0;
		int currCache = 0;
		int i = 0;
		for (; i < bookLoader.getSize(); ++i) {
			currCache += bookLoader.get(i);
			if (currCache > bytePosition) {
				size = bytePosition - prevCache;
				break;
			}
			prevCache = currCache;
		}
		// If bytePosition lies past every segment, i equals the count here and every bookSource
		// entry is added to 0.
		--i;
		for (; i >= 0; --i) {
			size += bookSource.get(i);
		}
		return size > 800;
	}

	// True when more than 800 characters lie after the current position.
	private boolean hasLongTextAfter() {
		// Takes the distance to the end of the segment holding bytePosition, plus the bookSource
		// entries of later segments. Sizes [1000, 2000] with bytePosition 1500 give 1500 with
		// nothing after, which is more than 800.
		int size = 0;
		int currCache = 0;
		int i = 0;
		for (; i < bookLoader.getSize(); ++i) {
			currCache += bookLoader.get(i);
			if (currCache > bytePosition) {
				size = currCache - bytePosition;
				break;
			}
		}
		// When bytePosition lies past every segment the loop starts beyond the end and the result
		// is 0.
		++i;
		for (; i < bookSource.getSize(); ++i) {
			size += bookSource.get(i);
		}
		return size > 800;
	}

	/**
	 * Sets the note range for the single segment a seek has just cleared and pushed. The bounds
	 * come from the source's current position, the count from bookLoader[0], and the notes in that
	 * range are attached.
	 */
	private void prepareChapterRange() {
		int endByte, startByte;
		if (readMode == 2) {
			int nCurrentPage = TxtPager.getInstance().getCurrentPage();
			startByte = (int) TxtPager.getInstance().getBlockPos(nCurrentPage);
			endByte = (int) TxtPager.getInstance().getBlockPos(nCurrentPage + 1) - 1;
		} else if (readMode == 4) {
			if (onlineType == 1) {
				endByte = BatchDownloader.getInstance().getFirstCached();
				startByte = endByte;
			} else {
				endByte = BookContentCache.getInstance().getFirstCached();
				startByte = endByte;
			}
		} else if (readMode == 3) {
			endByte = BitmapLoader.getInstance().getCurrentPosition();
			startByte = endByte;
		} else {
			startByte = ContentsLoader.getInstance().getCurrentPosition();
			endByte = startByte + 16384 - 1;
		}
		ChapterRange chapterRange = new ChapterRange();
		chapterRange.startIndex = startByte;
		chapterRange.endIndex = endByte;
		chapterRange.count = bookLoader.get(0);
		chapterRange.chapters = Config.GetBookRemarksData(bookId,
				startByte, endByte);
		bookView.setChapterRange(chapterRange);
	}

	static void clearFullScreenPending(TextReader reader) {
		reader.fullScreenPending = false;
	}

	/**
	 * Stops the idle count and keeps the screen on.
	 */
	private void pauseReading() {
		idleCount = 0;
		isReading = false;
		setKeepScreenOn(true);
	}

	static void hideMenuNow(TextReader reader) {
		reader.scheduleMenuHide(true, 0L);
	}

	/**
	 * Resets the idle counter and lets it run again; called on every key press and by the timer.
	 */
	final void stopReading() {
		idleCount = 0;
		isReading = true;
	}

	/**
	 * Runs doInBackground task 3 (TxtPager.loadChapters); onTaskFinished posts message 4 when it
	 * succeeds.
	 */
	final void startBackgroundTask() {
		new BackgroundTask(this).execute(new Object[]{Integer.valueOf(3)});
	}

	/**
	 * Saves and releases the book once, then finishes. Before KitKat, in reader full screen while
	 * the app itself is not full screen, the status bar is forced back first and the real finish
	 * is posted 200 ms later.
	 */
	public final void closeReader() {
		finishOnce();
		if (Config.ReaderSec.iFullScreen && !Config.SystemSec.iAppFullscreen
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			decorView.postDelayed(new ReaderTaskRunnable2(this), 200);
		} else
			super.finish();
	}

	/**
	 * Does the closing work once. It locks on the static handler and checks isLoading, then pauses
	 * the view, dismisses read-aloud, saves and releases through reportReadProgress(true), blocks
	 * further input and clears the static instance.
	 */
	private void finishOnce() {
		synchronized (handler) {
			if (!isLoading) {
				bookView.paused = true;
				dismissFeedback(true);
				reportReadProgress(true);
				isLoading = true;
				exitScheduled = true;
				instance = null;
			}
		}
	}

	/**
	 * Asks the store for recommendation tags for the book when the option is on; local books send
	 * id 0.
	 */
	final void pushChapterTail() {
		if (OnlineParams.iEnableChaptertailPush) {
			BookStoreRequester requester = BookStoreRequester.getInstance();
			requester.requestRecommendTags((onlineType == 0 ? 0 : Long
					.parseLong(bookBid)), onlineType, bookTitle, this);
		}
	}

	static void setFlagged(TextReader reader) {
		reader.flagged = true;
	}

	/**
	 * Adds a floating add-to-shelf button at the bottom right for trial reads in modes 2, 3 and 4,
	 * at most once.
	 */
	final void showAddToShelfButton() {
		if (!(readMode == 3 || readMode == 4 || readMode == 2)) {
			return;
		}
		if (!isTrial) {
			return;
		}
		if (infoView != null) {
			return;
		}
		infoView = new TextView(this);
		infoView.setClickable(true);
		infoView.setGravity(Gravity.CENTER);
		infoView.setTextColor(Config.ReaderSec.iNightmode ? 0x80ffffff
				: 0xffffffff);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		infoView.setText("加入书架");
		Drawable d = getResources().getDrawable(R.drawable.addbookshelf_bg);
		Drawable l;
		// The state list's current child is recoloured, then state 0, a LayerDrawable, has its
		// first layer recoloured too, so both states match the theme.
		l = ((StateListDrawable) d).getCurrent();
		final int mseBgColor = AppUtils
				.adjustAlpha(
						Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightTitleTextColor
								: Config.ReaderSec.iTitleTextColor, 80);
		((GradientDrawable) l).setColor(mseBgColor);
		if (Config.ReaderSec.iNightmode) {
			((GradientDrawable) l).setStroke(AppUtils.dpToPx(1), 0x4DFFFFFF);
		}
		((StateListDrawable) d).selectDrawable(0);
		l = (LayerDrawable) ((StateListDrawable) d).getCurrent();
		l = ((LayerDrawable) l).getDrawable(0);

		((GradientDrawable) l).setColor(mseBgColor);
		if (Config.ReaderSec.iNightmode) {
			((GradientDrawable) l).setStroke(AppUtils.dpToPx(1), 0x4DFFFFFF);
		}
		infoView.setBackgroundDrawable(d);
		final int iW = AppUtils.dpToPx(this, 88);
		final int iH = AppUtils.dpToPx(this, 30);
		RelativeLayout.LayoutParams vlp0 = new RelativeLayout.LayoutParams(iW,
				iH);
		vlp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vlp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vlp0.bottomMargin = AppUtils.dpToPx(2);
		vlp0.rightMargin = AppUtils.dpToPx(5);
		// Inserted at child index 3 of rootLayout, so children after it draw on top.
		rootLayout.addView(infoView, 3, vlp0);
		infoView.setOnClickListener(new MenuClickListener(this));
	}

	static void resetLastVisibleIndex(TextReader reader) {
		reader.mLastVisibleIndex = -1;
	}

	private boolean hasPageStyle() {
		return mPageStyle != null;
	}

	/**
	 * Closes the theme panel and, in immersive full screen, hides the system bars again after 300
	 * ms.
	 */
	final void hideThemePanel() {
		if (mPageStyle != null) {
			mPageStyle.hide();
			mPageStyle = null;
		}
		if (canUseSystemUi() && Config.ReaderSec.iFullScreen) {
			fullScreenPending = false;
			scheduleMenuHide(true, 300);
		}
	}

	static void refreshViewNow(TextReader reader) {
		reader.refreshMenuVisibility();
	}

	private boolean hasPageListener() {
		return mPageListener != null;
	}

	/**
	 * Closes the settings panel and, in immersive full screen, hides the system bars again after
	 * 300 ms.
	 */
	final void hidePageListener() {
		if (mPageListener != null) {
			mPageListener.hide();
			mPageListener = null;
		}
		if (canUseSystemUi() && Config.ReaderSec.iFullScreen) {
			fullScreenPending = false;
			scheduleMenuHide(true, 300);
		}
	}

	// Lists the other books in the current book's folder and lets the user pick one.
	static void showSameFolderBooks(TextReader reader) {
		// placeholderShown becomes 1 when no sibling book exists and a placeholder row is added;
		// the rows are then not clickable.
		int placeholderShown = 0;
		File[] files = new File(reader.bookFilePath).getParentFile()
				.listFiles(new BookFileFilter(reader));
		List list = new ArrayList<>();
		int focusIndex;
		if (files != null) {
			FileSorter.sort(Arrays.asList(files));
			int length = files.length;
			focusIndex = 0;
			for (int j = 0; j < length; j++) {
				String name = files[j].getName();
				Map map = new HashMap<>();
				map.put("itemtext", name);
				// The open book is marked with focus, and its index is kept for the initial
				// selection.
				if (reader.bookFilePath.endsWith(name)) {
					map.put("focus", true);
					focusIndex = j;
				}
				list.add(map);
			}
		} else {
			focusIndex = 0;
		}
		Dialog listDialog = new Dialog(reader, R.style.customdlg_nobg_style);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setContentView(R.layout.single_title_textlist);
		TextView titleView = (TextView) listDialog.findViewById(R.id.title_tv);
		((View) titleView.getParent()).setBackgroundResource(R.drawable.popmenu_bg_general);
		titleView.setText("【书荒了，淘书去】");
		ListView listView = (ListView) listDialog.findViewById(R.id.listview);
		int size = list.size();
		if (size <= 0) {
			Map map = new HashMap<>();
			map.put("itemtext", "(同一目录下没有其他书籍)");
			list.add(map);
			size++;
			placeholderShown = 1;
		}
		MenuItemAdapter bookListAdapter = new MenuItemAdapter(reader, reader, list);
		listView.setAdapter(new ItemListAdapter(bookListAdapter, R.layout.single_textlist_item_medium_highlight));
		Window window = listDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The list is sized for at most 5 rows plus one more: 8 files give 6 item heights, 1 file
		// gives 2.
		if (size > 5) {
			size = 5;
		}
		int itemHeight = reader.getResources().getDimensionPixelSize(R.dimen.list_item_height);
		// Width is the screen width minus 60px, replacing the match-parent value set above.
		attributes.width = reader.getResources().getDisplayMetrics().widthPixels - 60;
		size++;
		attributes.height = size * itemHeight;
		attributes.y = AppPaths.bottomBarHeight - 20;
		attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		window.setAttributes(attributes);
		if (placeholderShown == 0) {
			listView.setSelection(focusIndex);
			listView.setOnItemClickListener(new FileChooserItemClickListener(reader,
					focusIndex, listDialog, files));
		}
		listDialog.show();
	}

	private boolean hasMenuHelper() {
		return mMenuHelper != null;
	}

	/**
	 * Closes the second settings panel and, in immersive full screen, hides the system bars again
	 * after 300 ms.
	 */
	private void hideMenuHelper() {
		if (mMenuHelper != null) {
			mMenuHelper.dismiss();
			mMenuHelper = null;
		}
		if (canUseSystemUi() && Config.ReaderSec.iFullScreen) {
			fullScreenPending = false;
			scheduleMenuHide(true, 300);
		}
	}

	/**
	 * Ends read-aloud from outside, releasing the popup the same way as an accepted dismiss.
	 */
	static void closeFeedbackDialog(TextReader reader) {
		if (reader.feedbackDialog != null) {
			reader.feedbackDialog.setPanelVisible(false);
			reader.feedbackDialog.release(true);
			reader.feedbackDialog = null;
		}
	}

	private boolean isGalleryVisible() {
		return galleryContainer != null
				&& galleryContainer.getVisibility() == View.VISIBLE;
	}

	private void removeGallery() {
		if (galleryContainer != null) {
			rootLayout.removeView(galleryContainer);
			galleryContainer = null;
		}
	}

	static void clearInputDialog(TextReader reader) {
		reader.mInputDialog = null;
	}

	static void hideToolbar(TextReader reader) {
		reader.setMenuVisible(false);
	}

	static void finishDirectly(TextReader reader) {
		reader.superFinish();
	}

	// Turns a comma separated keyword list into an alternation regex with escaped metacharacters.
	public static String buildKeywordPattern(String kw) {
		// Splits on ASCII or full-width commas, skips empty keys, escapes regex metacharacters and
		// joins with |. "a.b,c" becomes a\.b|c, and input made only of commas gives an empty
		// string.
		String kwArr[] = kw.split(",|，");
		if (kwArr != null) {
			StringBuilder sb = new StringBuilder();
			for (String key : kwArr) {
				if (StringUtils.isEmpty(key))
					continue;
				for (int j = 0; j < key.length(); ++j) {
					char c = key.charAt(j);
					boolean s = c == '^' || c == '$' || c == '(' || c == ')'
							|| c == '[' || c == ']' || c == '{' || c == '}'
							|| c == '.' || c == '?' || c == '+' || c == '*'
							|| c == '|' || c == '\\';
					if (s)
						sb.append('\\');
					sb.append(key.charAt(j));
				}
				sb.append('|');
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Relative changes stay within 10..100, a factor of 1.0 to 10.0. A step out of that range
	 * shows a toast and changes nothing.
	 */
	private void setParaSpaceRate(int iParaSpaceRate, boolean relative) {
		if (relative) {
			int val = Config.ReaderSec.iParaSpaceRate + iParaSpaceRate;
			if (val < 10) {
				Toast.makeText(this, "已到最小段距", Toast.LENGTH_SHORT).show();
				return;
			} else if (val > 100) {
				Toast.makeText(this, "已到最大段距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iParaSpaceRate = val;
		} else {
			Config.ReaderSec.iParaSpaceRate = iParaSpaceRate;
		}
		Config.ReaderSec.iCurrThemeStyle.iParaSpaceRate = Config.ReaderSec.iParaSpaceRate;
		bookView.setScaleFactor((float) Config.ReaderSec.iParaSpaceRate / 10,
				true);
		bookView.advancePageState();
	}

	/**
	 * Suggests batch downloading after several paid chapters, showing the configured chapter
	 * count.
	 */
	static void showBatchDownloadTip(TextReader reader) {
		ReaderDialog.showDefault(reader, true)
				.setCancelable(Config.ReaderSec.iFullScreen)
				.setTitle("您已连续付费阅读多章，若钟爱本书，您可以在本书目录中使用批量下载章节功能，以备后续离线阅读本书精彩内容")
				.setButtonTexts(String.format("为我下载%d章",
						Integer.valueOf(OnlineParams.iBatchDownCharpterCountTmp)),
						"知道了", new String[0])
				.setLeftButtonColors(-1, -2302756).show()
				.setListener(new BatchDownloadCallback(reader));
	}

	static void startPageScanRequest(TextReader reader, String bookName) {
		reader.requestPageScanInfo(bookName);
	}

	/**
	 * Shows at most one loading dialog, kept in the shared dialog field; without text it is a
	 * blank spinner. dismissDialog clears it, and OnNewDataArrived and onComplete call that first.
	 */
	private void showLoadingDialog(String... vArg) {
		if (dialog == null && !isFinishing()) {
			if (vArg.length <= 0) {
				dialog = DialogUtils.showBlankLoading(this, this);
			} else {
				dialog = DialogUtils.showLoading(this, vArg[0], this);
			}
		}
	}

	static void setPageAnimType(int iPageAnimType) {
		Config.ReaderSec.iPageAnimType = iPageAnimType;
	}

	/**
	 * Sets the top and bottom margins together; relative steps stay within 0..100.
	 */
	private void setPageMargin(int iPageTopMargin, boolean relative) {
		if (relative) {
			int val = Config.ReaderSec.iPageTopMargin + iPageTopMargin;
			if (val < 0) {
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			} else if (val > 100) {
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iPageTopMargin = val;
			Config.ReaderSec.iPageBottomMargin = val;
		} else {
			Config.ReaderSec.iPageTopMargin = iPageTopMargin;
			Config.ReaderSec.iPageBottomMargin = iPageTopMargin;
		}
		Config.ReaderSec.iCurrThemeStyle.iBottomPadding = Config.ReaderSec.iCurrThemeStyle.iTopPadding = Config.ReaderSec.iPageTopMargin;
		bookView.setPaddingTop(Config.ReaderSec.iPageTopMargin);
		bookView.setMarginWidth(Config.ReaderSec.iPageBottomMargin, true);
		bookView.advancePageState();
	}

	static void jumpToChapterStart(TextReader reader, int chapterIndex) {
		reader.showSeekPosition(chapterIndex, 0);
	}

	/**
	 * Searches the store for the book's title; the results arrive in OnNewDataArrived as service
	 * 26.
	 */
	private void requestPageScanInfo(String bookName) {
		DebugLog
				.logWithCaller(".............."
						+ "点击开始获取完美扉页信息");
		BookStoreDataLoader.getInstance().requestBookSearch(bookName,
				this);
		showLoadingDialog("正在获取完美扉页");
	}

	/**
	 * Saves the position without closing and returns AddReadRecord's result.
	 */
	static long[] positionInfoOf(TextReader reader) {
		return reader.saveReadRecord(false);
	}

	static void setMovePageAction(int iMovePageAction) {
		Config.ReaderSec.iMovePageAction = iMovePageAction;
	}

	/**
	 * Bottom margin only; relative steps stay within 0..100.
	 */
	private void setPageBottomMargin(int iPageBottomMargin, boolean relative) {
		if (relative) {
			int val = Config.ReaderSec.iPageBottomMargin + iPageBottomMargin;
			if (val < 0) {
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			} else if (val > 100) {
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iPageBottomMargin = val;
		} else {
			Config.ReaderSec.iPageBottomMargin = iPageBottomMargin;
		}
		Config.ReaderSec.iCurrThemeStyle.iBottomPadding = Config.ReaderSec.iPageBottomMargin;
		bookView.setMarginWidth(Config.ReaderSec.iPageBottomMargin, true);
		bookView.advancePageState();
	}

	static void applyStyleOf(TextReader reader, int style) {
		reader.setReadMode(style);
	}

	void setHeaderText(String str) {
		headerText.setText(str);
	}
	/**
	 * Edge where the current touch began: 1 the left strip, 2 the right strip, 0 inside, -1 the
	 * top margin.
	 */
	private int edgeSide;
	private int mRightEdge;
	DownloadState mCachedPagesTwo = null;
	boolean dragged;
	/**
	 * Jumps to a chapter and offset. Online chapters are requested asynchronously, with the target
	 * kept in mCachedPagesTwo; all other modes seek at once.
	 */
	private void showSeekPosition(final int idx, final int byteOff) {
		if (readMode == 4) {
			mCachedPagesTwo = new DownloadState();
			mCachedPagesTwo.status = idx;
			mCachedPagesTwo.errorCode = byteOff;
			if(onlineType == 1)
				BookContentCache.getInstance().loadChapter(idx,false);
			else
				BatchDownloader.getInstance().loadChapter(idx,false);
		} else {
			seekToPosition(idx, byteOff);
		}
	}

	// Ratio of position, counted from the start of chapterIndex, to the total size of the chapters from chapterIndex on
	private float calcReadPercent(int position, int chapterIndex) {
		// Subtracts the sizes of segments before chapterIndex from position and sums the rest:
		// sizes [1000, 2000, 3000], position 1500 and index 1 give 500 / 5000 = 0.1. A zero total
		// gives a float infinity or NaN rather than an exception.
		int total = 0;
		int count = bookLoader.getSize();
		for (int idx = 0; idx < count; idx++) {
			if (idx < chapterIndex) {
				position -= bookLoader.get(idx);
			} else {
				total += bookLoader.get(idx);
			}
		}
		return position * 1.0f / total;
	}

	/**
	 * Relative steps are clamped to 8..140; absolute values are stored as given. The current
	 * line's offset is read before the size changes so the view can return to it.
	 */
	private void changeFontHeight(int i, boolean isRelative) {
		if (isRelative) {
			Config.ReaderSec.iFontHeight += i;
			if (Config.ReaderSec.iFontHeight < 8)
				Config.ReaderSec.iFontHeight = 8;
			if (Config.ReaderSec.iFontHeight > 140)
				Config.ReaderSec.iFontHeight = 140;
		} else {
			Config.ReaderSec.iFontHeight = i;
		}
		bytePosition = bookView.getCurrentLine().offset;
		Config.ReaderSec.iCurrThemeStyle.iTextSize = Config.ReaderSec.iFontHeight;
		bookView.setTextSize(Config.ReaderSec.iFontHeight);
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}

	/**
	 * Info text size: relative steps stay within 8..105 and otherwise only show a toast.
	 */
	private void changeReadInfoFontHeight(int iHeight, boolean isRelative) {
		if (isRelative) {
			int value = Config.ReaderSec.iReadInfoFontHeight + iHeight;
			if (value < 8) {
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			}
			if (value > 105) {
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iReadInfoFontHeight = value;
		} else {
			Config.ReaderSec.iReadInfoFontHeight = iHeight;
		}
		Config.ReaderSec.iCurrThemeStyle.iReadInfoTextSize = Config.ReaderSec.iReadInfoFontHeight;
		bookView.setTextSizeAndLayout(Config.ReaderSec.iReadInfoFontHeight, true);
		bookView.advancePageState();
	}

	/**
	 * Title size: relative steps stay within 0..30 and otherwise only show a toast.
	 */
	private void changeTitleFontHeight(int iHeight, boolean isRelative) {
		if (isRelative) {
			int value = Config.ReaderSec.iTitleFontHeight + iHeight;
			if (value < 0) {
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			}
			if (value > 30) {
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iTitleFontHeight = value;
		} else {
			Config.ReaderSec.iTitleFontHeight = iHeight;
		}

		bytePosition = bookView.getCurrentLine().offset;
		bookView.setTitleFontHeight(Config.ReaderSec.iTitleFontHeight);
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}

	// 0: gesture guidance, 1: guidance page, 2 and 3: listening guidance
	private void showGuidance(int iType) {
		switch (iType) {
		case 0:
			// Gesture guidance is shown until either stored flag is set, posted 300 ms later.
			if (Config.GetBoolean("read_gesture_tip_v3", false))
				return;
			if (Config.GetBoolean("reader_guidance_tip", false))
				return;
			uiHandler.postDelayed(new ReaderGuidanceLauncher(this, iType), 300);
			break;
		case 1:
			Intent intent = new Intent(this, ReaderGuidance.class);
			intent.putExtra("default_intent_key", iType);
			launchActivity(intent);
			break;
		case 2:
		case 3:
			// Type 3 always shows; type 2 only until its flag is set.
			if (Config.GetBoolean("tts_guidance_tip_v2",false) && iType != 3)
				return;
			uiHandler.postDelayed(new ReaderGuidanceLauncherAlt(this, iType), 300);
			break;
		}

	}

	/**
	 * Showing the seek panel takes a position snapshot into mPageCache once (order 0 marks it as
	 * taken); hiding the panel sets order back to -1. The panel appears only when a snapshot
	 * exists.
	 */
	void setProgressPanelVisible(boolean isShow) {
		if (isShow) {
			if (mPageCache.order == -1) {
				DownloadState c1 = buildPageInfo(false);
				if (c1 != null) {

					mPageCache.status = c1.status;
					mPageCache.errorCode = c1.errorCode;
					mPageCache.size = c1.size;
					mPageCache.order = 0;
				}
			}
			if (mPageCache.order != -1) {
				if (mSeekLayout.getVisibility() != View.VISIBLE) {
					mSeekLayout.setVisibility(View.VISIBLE);
					mSeekLayout.startAnimation(SkinManager.getInstance()
							.animPopIn);

				}
			}
		} else {
			mPageCache.order = -1;
			if (mSeekLayout.getVisibility() == View.VISIBLE) {
				mSeekLayout.setVisibility(View.GONE);
				mSeekLayout.startAnimation(SkinManager.getInstance()
						.animPopOut);
			}
		}
	}

	/**
	 * Closes the menu and opens the source-switching panel for the book at the given chapter.
	 */
	private void openOriginPanel(int iChapterIndex) {

		if (isMenuShown) {
			toggleFullScreen2(false);
		}
		BookOriginPanel.show(this, bookInfo.bookId, iChapterIndex,
				currentBookIndex, serialStatus, new ReaderSettingCallback(
						this), isLoading2);
	}

	// Gesture on a screen edge: 1 brightness, 2 line spacing, 3 font size, 4 reading theme
	private void adjustByGesture(int change) {
		// The edge's configured function decides what the drag adjusts. A change of 0 only shows
		// the current value at the start of a drag.
		int gesture = 0;
		if (edgeSide == 1) {
			gesture = leftEdgeEnabled;
		} else if (edgeSide == 2) {
			gesture = mRightEdge;
		}
		switch (gesture) {
		case 1:
			if (change == 0) {

				// The first brightness drag while auto brightness is on switches to manual,
				// starting from the system brightness.
				float fBrightness = 1.0f;
				if (Config.ReaderSec.iAutoBrightness) {
					Config.ReaderSec.iAutoBrightness = false;
					try {
						int cBright = Settings.System.getInt(
								getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS);
						if (Config.ReaderSec.iNightmode) {
							Config.ReaderSec.iNightBrightness = cBright;
						} else {
							Config.ReaderSec.iBrightness = cBright;
						}
					} catch (Exception localSettingNotFoundException) {
					}
					WindowManager.LayoutParams localLayoutParams = getWindow()
							.getAttributes();
					if (Config.ReaderSec.iNightmode) {
						fBrightness = Config.ReaderSec.iNightBrightness / 255.0f;
					} else {
						fBrightness = Config.ReaderSec.iBrightness / 255.0f;
					}
					localLayoutParams.screenBrightness = fBrightness;
					getWindow().setAttributes(localLayoutParams);
				} else if (Config.ReaderSec.iNightmode) {
					fBrightness = Config.ReaderSec.iNightBrightness / 255.0f;
				} else {
					fBrightness = Config.ReaderSec.iBrightness / 255.0f;
				}

				showTipBar(
						2,
						"屏幕亮度",
						String.format("%d%%", (int) (fBrightness * 100f)));
				return;
			} else {
				// Drag distance becomes brightness steps: with dividerWidth 9px, a 27px drag adds
				// 27 × 2 / 9 = 6 to the 0..255 value, which is kept within 1..255.
				int iCur = (int) (change * 2.0f / dividerWidth);
				if (Config.ReaderSec.iNightmode) {
					iCur += Config.ReaderSec.iNightBrightness;
					if (iCur <= 0) {
						iCur = 1;
					} else if (iCur > 255) {
						iCur = 255;
					}
					Config.ReaderSec.iNightBrightness = iCur;
				} else {
					iCur += Config.ReaderSec.iBrightness;
					if (iCur <= 0) {
						iCur = 1;
					} else if (iCur > 255) {
						iCur = 255;
					}
					Config.ReaderSec.iBrightness = iCur;
				}
				WindowManager.LayoutParams localLayoutParams = getWindow()
						.getAttributes();
				localLayoutParams.screenBrightness = iCur / 255.0f;
				getWindow().setAttributes(localLayoutParams);
				showTipBar(2, "屏幕亮度",
						String.format("%d%%", (int) (iCur * 100f / 255f)));
				return;
			}

		case 3:
			// 将字体调大或者调小

			if (change == 0) {
				showTipBar(4, "字体大小",
						String.valueOf(Config.ReaderSec.iFontHeight));
				return;
			}
			if (fontSizeChanged == 0) {
				fontSizeChanged = 1;
				bytePosition = bookView.getCurrentLine().offset;
			}
			// Font size changes by whole dividerWidth steps: 27px at 9px per step is +3.
			changeFontHeight(change / dividerWidth, true);
			showTipBar(4, "字体大小",
					String.valueOf(Config.ReaderSec.iFontHeight));
			return;
		case 2:
			// 行间距的调整
			if (change == 0) {
				showTipBar(5,
						"行间距",
						String.valueOf(Config.ReaderSec.iLineSpace));

				return;
			}
			applyLineSpace(change / dividerWidth, true,true);
			showTipBar(5, "行间距",
					String.valueOf(Config.ReaderSec.iLineSpace));
			return;
		case 4:
			String szTmp = null;
			// A theme change needs a drag of at least 1.5 steps and happens once per gesture, in
			// the drag's direction.
			if (mTouchCount == 0
					&& !(Math.abs(change * 1.0f / dividerWidth) < 1.5f)) {

				mTouchCount = change / dividerWidth > 0 ? 1 : -1;
				int iCurTheme = -1;
				List<Map<String, Object>> themeList = null;
				// Night mode cycles the last 3 themes of the list, day mode all but those last 3.
				if (Config.ReaderSec.iNightmode) {
					themeList = Config.GetReadThemes();
					while (themeList.size() > 3)
						themeList.remove(0);
				} else {
					themeList = Config.GetReadThemes();
					themeList.remove(themeList.size() - 1);
					themeList.remove(themeList.size() - 1);
					themeList.remove(themeList.size() - 1);
				}
				String szLastReadBg = null;
				if (Config.ReaderSec.iNightmode) {
					szLastReadBg = Config.ReaderSec.iCurrThemeStyle.iNightReadBg;
				} else {
					szLastReadBg = Config.ReaderSec.iCurrThemeStyle.iReadBg;
				}
				// The current theme is the one whose name, image-or-colour choice, image path or
				// background colour, and text colour all match the current style. If none matches,
				// index 0 is used.
				for (int iIndex = 0; iIndex < themeList.size(); iIndex++) {
					Map<String, Object> themeItem = themeList.get(iIndex);
					String szName = (String) themeItem.get("name");
					Boolean bRemove = !((Boolean) themeItem.get("usebgcolor"));
					if (Config.ReaderSec.iNightmode) {
						if (bRemove != Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg
								|| !szLastReadBg.equalsIgnoreCase(szName))
							continue;
						if (Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg) {
							String szImage = (String) themeItem.get("bgimage");
							if (!Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath
									.equalsIgnoreCase(szImage))
								continue;
						} else {
							if (((Integer) themeItem.get("bgcolor")) != Config.ReaderSec.iCurrThemeStyle.iNightBgColor)
								continue;
						}
						if (((Integer) themeItem.get("textcolor")) != Config.ReaderSec.iCurrThemeStyle.iNightTextColor)
							continue;
					} else {
						if (bRemove != Config.ReaderSec.iCurrThemeStyle.iUseImgbg
								|| !szLastReadBg.equalsIgnoreCase(szName))
							continue;
						if (Config.ReaderSec.iCurrThemeStyle.iUseImgbg) {
							String szImage = (String) themeItem.get("bgimage");
							if (!Config.ReaderSec.iCurrThemeStyle.iImgbgPath
									.equalsIgnoreCase(szImage))
								continue;
						} else {
							if (((Integer) themeItem.get("bgcolor")) != Config.ReaderSec.iCurrThemeStyle.iBgColor)
								continue;
						}
						if (((Integer) themeItem.get("textcolor")) != Config.ReaderSec.iCurrThemeStyle.iTextColor)
							continue;
					}

					iCurTheme = iIndex;
					break;
				}
				if (iCurTheme == -1)
					iCurTheme = 0;
				int iTihemsCount = themeList.size();
				// The index wraps around: with 3 themes, index 0 and direction -1 give (0 - 1 + 3)
				// % 3 = 2.
				Map<String, Object> item = themeList.get((iCurTheme + mTouchCount
						+ iTihemsCount)
						% iTihemsCount);
				szTmp = (String) item.get("name");
				if (Config.ReaderSec.iNightmode) {
					Config.ReaderSec.iCurrThemeStyle.iNightReadBg = szTmp;
					Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = !((Boolean) item
							.get("usebgcolor")).booleanValue();
					Config.ReaderSec.iNightUseImgBg = Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg;

					if (Config.ReaderSec.iNightUseImgBg) {
						Config.ReaderSec.iNightReadBgImgPath = item.get("bgimage")
								.toString();
						Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath;
					} else {
						Config.ReaderSec.iNightBgColor = (Integer) item
								.get("bgcolor");
						Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor;
					}
					Config.ReaderSec.iNightTextColor = (Integer) item
							.get("textcolor");
					Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor;

					Config.ReaderSec.iNightTitleTextColor = (Integer) item
							.get("titletextcolor");
					Config.ReaderSec.iCurrThemeStyle.iNightTitleTextColor = Config.ReaderSec.iNightTitleTextColor;
					if (Config.ReaderSec.iNightUseImgBg) {
						applyBackgroundImage( false);
					} else {
						bookView.setPageColor(Config.ReaderSec.iNightBgColor);
					}
					bookView.setColorScheme(Config.ReaderSec.iNightTextColor,
							Config.ReaderSec.iNightTitleTextColor, true);
				} else {
					Config.ReaderSec.iCurrThemeStyle.iReadBg = szTmp;

					Config.ReaderSec.iCurrThemeStyle.iUseImgbg = !((Boolean) item
							.get("usebgcolor")).booleanValue();
					Config.ReaderSec.iUseImgBg = Config.ReaderSec.iCurrThemeStyle.iUseImgbg;

					if (Config.ReaderSec.iUseImgBg) {
						Config.ReaderSec.iReadBgImgPath = item.get("bgimage")
								.toString();
						Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;
					} else {
						Config.ReaderSec.iBgColor = (Integer) item.get("bgcolor");
						Config.ReaderSec.iCurrThemeStyle.iBgColor = Config.ReaderSec.iBgColor;
					}
					Config.ReaderSec.iTextColor = (Integer) item.get("textcolor");
					Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor;

					Config.ReaderSec.iTitleTextColor = (Integer) item
							.get("titletextcolor");
					Config.ReaderSec.iCurrThemeStyle.iTitleTextColor = Config.ReaderSec.iTitleTextColor;
					if (Config.ReaderSec.iUseImgBg) {
						applyBackgroundImage( false);
					} else {
						bookView.setPageColor(Config.ReaderSec.iBgColor);
					}
					bookView.setColorScheme(Config.ReaderSec.iTextColor,
							Config.ReaderSec.iTitleTextColor, true);
				}
				// The new colours are saved into both the global fields and the theme style before
				// the view and chrome are updated.
				bookView.advancePageState();

				applyThemeColors();
				applyThemeColors();
			}

			if (szTmp != null) {
				showTipBar(4, "", szTmp);
			}
			return;
		}
	}

	/**
	 * Maps a free-form category to one of the fixed shelf categories. Most tests check whether the
	 * category is a substring of the fixed label, so a shorter, partial label matches; a few also
	 * accept exact short names. Empty or unmatched input gives the unknown category.
	 */
	private static String classifyCategory(String cat) {
		if (TextUtils.isEmpty(cat)) {
			return "未知分类";
		}
		if ("现代都市出版".contains(cat)) {
			return "现代都市";
		}
		if ("玄幻奇幻".contains(cat)) {
			return "玄幻奇幻";
		}
		if ("武侠仙侠".contains(cat)) {
			return "武侠仙侠";
		}
		if ("历史军事".contains(cat)) {
			return "历史军事";
		}
		if ("官场职场".contains(cat) || cat.contains("官场")) {
			return "官场职场";
		}
		if ("游戏竞技".contains(cat)) {
			return "游戏竞技";
		}
		if ("科幻小说".contains(cat)) {
			return "科幻小说";
		}
		if ("灵异悬疑".contains(cat)) {
			return "灵异悬疑";
		}
		if ("言情小说".contains(cat) || cat.equalsIgnoreCase("古言")
				|| cat.equalsIgnoreCase("现言") || cat.equalsIgnoreCase("幻言")) {
			return "言情小说";
		}
		if ("穿越幻想".contains(cat)) {
			return "穿越幻想";
		}
		if ("浪漫青春".contains(cat)) {
			return "浪漫青春";
		}
		if ("时尚生活".contains(cat) || cat.equalsIgnoreCase("幽默")
				|| cat.equalsIgnoreCase("旅游")) {
			return "时尚生活";
		}
		if ("经管励志".contains(cat) || cat.equalsIgnoreCase("理财")) {
			return "经管励志";
		}
		if ("名著传记".contains(cat) || cat.equalsIgnoreCase("纪实")) {
			return "名著传记";
		}
		if ("影视剧本".contains(cat)) {
			return "影视剧本";
		}
		if ("社科科普".contains(cat)) {
			return "社科科普";
		}
		if ("短篇小品".contains(cat)) {
			return "短篇小品";
		}
		if ("教育教辅".contains(cat)) {
			return "教育教辅";
		}
		if ("当代美文故事".contains(cat)) {
			return "文学小说";
		}

		return "未知分类";
	}

	/**
	 * Maps a status string to one of three fixed labels. An empty status, or one that is neither a
	 * substring of the serialising label nor contains either finished marker, gives the default
	 * finished label.
	 */
	private static String classifyFinishState(String cat) {
		if (TextUtils.isEmpty(cat)) {
			return "完本";
		}
		if ("在线连载中".contains(cat)) {
			return "连载";
		}
		if (cat.contains("完本")) {
			return "完本";
		}
		if (cat.contains("完结")) {
			return "完结";
		}
		return "完本";
	}

	/**
	 * Ends read-aloud. When accepted is false it also stops auto reading and may show a rating
	 * prompt. The popup is then hidden, released and dropped, and the floating menu shown again.
	 */
	private void dismissFeedback(boolean accepted) {
		if (!accepted) {
			bookView.stopAutoRead();
			ReaderPromptManager.getInstance().showCommentPrompt(
					"能看又能听的读书软件可能不少，但我们应该做的最细致完善。所以请不要吝啬对我们的肯定，马上来一发吧（评价越多，优质发音人会更多哦）",
					TextReader.this);
		}
		if (feedbackDialog != null) {
			feedbackDialog.setPanelVisible(false);
			feedbackDialog.release(accepted);
			feedbackDialog = null;
			setMenuVisible(true);
		}
	}
	DownloadState lastPageState = null;
	
	/**
	 * Left and right page padding of the current theme; relative steps stay within 0..100. The
	 * view returns to bytePosition after the layout changes.
	 */
	private void changeHorizontalMargin(int value,boolean delta)
	{
		if(delta)
		{
			value += Config.ReaderSec.iHorizontalMargin;
			if(value < 0)
			{
				Toast.makeText(this, "已到最小边距", Toast.LENGTH_SHORT).show();
				return;
			}
			if(value > 100)
			{
				Toast.makeText(this, "已到最大边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iHorizontalMargin = value;
		}
		else Config.ReaderSec.iHorizontalMargin = value;
		Config.ReaderSec.iCurrThemeStyle.iLeftPadding = Config.ReaderSec.iHorizontalMargin;
		Config.ReaderSec.iCurrThemeStyle.iRightPadding = Config.ReaderSec.iHorizontalMargin;
		bookView.clearInfoBounds();			
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	/**
	 * Opens or closes the menu; trial reads never show it. In immersive full screen the system
	 * bars are handled first: with flipPage true, opening defers the layout by 300 ms, and closing
	 * lays out at once and reloads after 300 ms.
	 */
	void toggleFullScreen2(boolean flipPage)
	{
		if(isTrial)
			return;
		isMenuShown = !isMenuShown;
		if(Config.ReaderSec.iFullScreen && canUseSystemUi())
		{
			if(flipPage)
			{
				if(isMenuShown)
				{
					flipPage(isMenuShown);
					bookView.postDelayed(new ReaderRefreshRunnable(this),300);
					return;
				}
				refreshMenuVisibility();
				bookView.postDelayed(new ReloadChapterRunnable(this),300);
				return;
			}
			flipPage(isMenuShown);
		}		
		refreshMenuVisibility();
	}
	
	/**
	 * Character spacing; relative steps clamp silently to -6..30.
	 */
	private void setCharDistance(int value,boolean delta)
	{
		if(delta)
		{
			value += Config.ReaderSec.iCharDistance;
			if(value < -6)
				Config.ReaderSec.iCharDistance = -6;
			else if(value > 30)
				Config.ReaderSec.iCharDistance = 30;
			else
				Config.ReaderSec.iCharDistance = value;
		}
		else Config.ReaderSec.iCharDistance = value;
		Config.ReaderSec.iCurrThemeStyle.iWordSpace = Config.ReaderSec.iCharDistance;
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	// returns {offset inside the segment, segment index}
	private int[] locateChapter(int offsetStart) {
		// Walks the cumulative segment sizes: sizes [1000, 2000] and offset 1500 give {500, 1}. An
		// offset past all segments leaves {0, 0}, and a negative one gives a negative offset in
		// segment 0.
		int posInfo[] = new int[2];
		int size = bookLoader.getSize();
		int index = 0;
		int gStart,gEnd;
		gStart = gEnd = 0;
		while(index<size)
		{
			gEnd += bookLoader.get(index);
			if(offsetStart < gEnd)
			{
				posInfo[0] = offsetStart - gStart;
				posInfo[1] = index;
				break;
			}
			gStart = gEnd;
			index ++;
		}
		return posInfo;
	}

	/**
	 * Writes the shelf record and the last-read position of the open book and returns
	 * AddReadRecord's result. [0] is -10 for a new record (then replaced by the group id unless
	 * [1] marks a finished book) and -1 on failure; [1] is Integer.MIN_VALUE when the book counts
	 * as finished; [2] is the record id, also stored in bookId. Without a position, or for a trial
	 * read, nothing is saved and {-1, -1, -1} is returned.
	 */
	private long[] saveReadRecord(boolean savewatchtime) 
	{
		long incorporate[] = {-1,-1,-1};
		DownloadState mCachedPages = buildPageInfo(false);
		if(mCachedPages == null || isTrial)
			return incorporate;
		mCachedPages.key = bookView.getCurrentPageText();
		mCachedPages.name = bookView.getAnchorName();
		ItemInfo record = new ItemInfo();
		// savewatchtime marks a save made while closing the book.
		record.selected = savewatchtime;
		record.visible = true;
		record.position = groupId;					
		record.count = readMode;
		record.title = bookFilePath;
		record.rating = mCachedPages.progress;
		record.enabled = infoUpdated;
		
		record.active = !Config.isBookshelfIsMonthPkg(groupId);
		if(readMode == 0)
		{
			// Modes 0 and 3 store the file size text and a 1-based chapter level.
			record.author  = FileUtils.formatFileSize(ContentsLoader.getInstance().getFileSize());	
			
			int scCount = ContentsLoader.getInstance().getChapterIndex(mCachedPages.status+mCachedPages.errorCode*2);
			record.level = scCount + 1;
		}
		else if(readMode == 3)
		{
			record.author  = FileUtils.formatFileSize(BitmapLoader.getInstance().getFileSize());	
			
			record.level = mCachedPages.status+1;
		}
		else if(readMode != 5 && readMode != 4)
		{
			long fileLen = TxtPager.getInstance().getFileLength();
			// A preview file covers only part of the real book: progress is rescaled by the file
			// length over the total length, the record points at the real path, and the temporary
			// file is deleted. A 1MB preview read to 50% of a 4MB book stores 12.5.
			if(indexValid)
			{
				BookPreviewInfo tmp_info = BookPreviewLoader.getInstance().getPendingBook();
				record.rating = fileLen * mCachedPages.progress / tmp_info.totalLength;
				mCachedPages.progress = record.rating;
				record.title = tmp_info.path;
				record.author  = FileUtils.formatFileSize(tmp_info.totalLength);
				FileUtils.deleteFile(tmp_info.tempFile);
			}
			else
				record.author  = FileUtils.formatFileSize(fileLen);
			mCachedPages.size = TxtPager.getInstance().getChapterMode();
			
			int posInfo[] = {mCachedPages.status, mCachedPages.errorCode};
			// TXT stores the 1-based chapter of the position, or 0 when none is found.
			int chapterIndex = (readMode == 2 && TxtPager.getInstance().findChapter(posInfo) != null) ? posInfo[0] : -1;
			++chapterIndex;
			record.level = chapterIndex;
			if(bookInfo != null)
				bookInfo.chapterCount = TxtPager.getInstance().getChapterCount();
			// A change of encoding since opening is saved on close; otherwise the forced encoding
			// is kept.
			if(savewatchtime && bomType != -1 && bomType != TxtPager.getInstance().getEncodingType())
				mCachedPages.order = TxtPager.getInstance().getEncodingType();
			else
				mCachedPages.order = forceEncode;
		}
		else
		{
			// Online books store a fixed label as the size text and the 1-based chapter.
			record.author  = "\u5728\u7ebf\u9605\u8bfb";	
			
			record.level = mCachedPages.status+1;
		}
		// ensureBookInfo fills bookInfo so the record always has book details.
		if(bookInfo == null)ensureBookInfo();
		incorporate = Config.AddReadRecord(bookId, record,bookInfo);
		bookId = incorporate[2];
		Config.SaveLastReadInfo(bookId, mCachedPages);
		Config.Save();
		if(incorporate[0] == -10L && incorporate[1] != -2147483648L)
		{
			incorporate[0] = record.position;
		}
		return incorporate;
	}
	
	/**
	 * Horizontal text scale in percent; relative steps stay within 50..200.
	 */
	private void setFontScaleX(int value,boolean delta)
	{
		if(delta)
		{
			value += Config.ReaderSec.iFontScaleX;
			if(value < 50)
			{
				Toast.makeText(this, "已到最小变形", Toast.LENGTH_SHORT).show();
				return;
			}
			if(value > 200)
			{
				Toast.makeText(this, "已到最大变化", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iFontScaleX = value;
		}
		else Config.ReaderSec.iFontScaleX = value;
		Config.ReaderSec.iCurrThemeStyle.iFontScalex = Config.ReaderSec.iFontScaleX;
		bookView.applyTextScale(Config.ReaderSec.iFontScaleX/100f,true);
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	/**
	 * finished true closes the book: it saves with savewatchtime, releases the parser, updates the
	 * shelf, caches the read record for syncing, logs the session time and schedules the read
	 * logs. finished false only saves the position. Both require bookView.hasNextPage() to be
	 * true.
	 */
	private void reportReadProgress(boolean finished) {
		if(bookView.hasNextPage())
		{
			long incorporate[];
			if(finished)
			{
				if(readMode == 2)
				{
					incorporate = saveReadRecord(true);
					TxtPager.release();
				}
				else if(readMode == 4)
				{
					incorporate = saveReadRecord(true);
					if(onlineType == 1)BatchDownloader.release();					
					else BookContentCache.release();
				}
				else if(readMode == 3)
				{
					if(onlineType == 0)BitmapLoader.getInstance().savePosition();
					incorporate = saveReadRecord(true);
					BitmapLoader.getInstance().clearCache();
					BitmapLoader.release();
				}
				else
				{
					if(onlineType == 0)ContentsLoader.getInstance().prepareClose();
					incorporate = saveReadRecord(true);
					ContentsLoader.release();
				}
				if(incorporate[0] != -1)
				{
					MyApplication.getInstance();
					MyApplication.stopHelperService();
				}
				// bookFinished stays true unless the book was read to the end and the shelf hint
				// was shown.
				bookFinished = true;
				if(incorporate[1] == -2147483648L && BookshelfFragment.getInstance() != null)
				{
					bookFinished = false;
					BookshelfFragment.getInstance().showHint(String.format("您已阅读完《%s》，小星已将该书移动到您的\"历史阅读\"分组中~",bookTitle), bookId);
				}
				if(bookId>0 && bookView.hasNextPage())
				{
					if(incorporate[1] == -2147483648L)
					{
						Config.CacheReadRecord(bookId,bookTitle,classifyCategory(bookInfo.category),classifyFinishState(bookInfo.status),1);
					}
					else if(!hasSync)
						Config.CacheReadRecord(bookId,bookTitle,classifyCategory(bookInfo.category),classifyFinishState(bookInfo.status),0);					
					if(!hasSync)Config.UpdateSynByBookId(bookId, true);
				}
				Time endTime = new Time();
				endTime.setToNow();
				// The session runs from onCreate's time to now, formatted to the second.
				Config.CacheReadTime(time.format("%Y-%m-%d %H:%M:%S"), endTime.format("%Y-%m-%d %H:%M:%S"));
				ReadLogManager.schedule(true,1);
				// Online reads also schedule log type 2.
				if(readMode == 4 || readMode == 5)
					ReadLogManager.schedule(true,2);
			}
			else
				saveReadRecord(false);
		}	
	}

	/**
	 * Loads the day or night background: a value containing '/' is a file decoded at screen size,
	 * anything else a drawable resource name. When loading fails, night mode falls back to a plain
	 * dark colour scheme and day mode to the built-in read_bg1 image with dark text, both written
	 * to Config.
	 */
	final void applyBackgroundImage(boolean isNightmode)
	{
		String szPath;
		if(isNightmode)
			szPath = Config.ReaderSec.iNightReadBgImgPath;
		else
			szPath = Config.ReaderSec.iReadBgImgPath;
		int rid;
		if(szPath.indexOf('/') != -1)
		{
			Bitmap bmp=null;
			if(isNightmode)
			{
				bmp = AppUtils.decodeSampledFile(Config.ReaderSec.iNightReadBgImgPath, AppPaths.getDisplayMetrics().widthPixels, AppPaths.getDisplayMetrics().heightPixels);
			}else
			{
				bmp = AppUtils.decodeSampledFile(Config.ReaderSec.iReadBgImgPath, AppPaths.getDisplayMetrics().widthPixels, AppPaths.getDisplayMetrics().heightPixels);
			}
			if(bmp != null)
				bookView.setBackgroundImage(bmp);
			else if(isNightmode)
			{
				Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = false;
				Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = Color.argb(0xff,11,12,16);
				Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = Color.argb(0xff,0x7f,0x7f,0x7f);
				bookView.setPageColor(Config.ReaderSec.iNightBgColor);
			}
			else
			{
				Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
				Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = "read_bg1";
				Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = Color.argb(0xff,0x1A,0x1A,0x1A);
				rid = getResources().getIdentifier(Config.ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if(rid != 0)
				{
					BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(rid);
					bookView.setBackgroundImage(bd.getBitmap());
				}
			}
		}else
		{
			rid = getResources().getIdentifier(szPath, "drawable", MyApplication.packageName);
			if(rid != 0)
			{
				BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(rid);
				bookView.setBackgroundImage(bd.getBitmap());
			}
			else if(isNightmode)
			{
				Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = false;
				Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = Color.argb(0xff,11,12,16);
				Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = Color.argb(0xff,0x7f,0x7f,0x7f);
				bookView.setPageColor(Config.ReaderSec.iNightBgColor);
			}
			else
			{
				Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
				Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = "read_bg1";
				Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = Color.argb(0xff,0x1A,0x1A,0x1A);
				rid = getResources().getIdentifier(Config.ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if(rid != 0)
				{
					BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(rid);
					bookView.setBackgroundImage(bd.getBitmap());
				}
			}
		}
	}
	
	/**
	 * Switches the page mode along with its animation and gesture type: 0 → 1/1, 1 → 3/3, 2 → 5/3,
	 * 3 → 0/0. Other values keep the current types.
	 */
	private void setReadMode(int iReadMode)
	{
		Config.ReaderSec.iReadMode = iReadMode;
		// each read mode selects a page animation and a gesture type
		switch(iReadMode)
		{
			case 0:
				Config.ReaderSec.iPageAnimType = 1;
				Config.ReaderSec.iGestureType = 1;
				break;
			case 1:
				Config.ReaderSec.iPageAnimType = 3;
				Config.ReaderSec.iGestureType = 3;
				break;
			case 2:
				Config.ReaderSec.iPageAnimType = 5;
				Config.ReaderSec.iGestureType = 3;
				break;
			case 3:
				Config.ReaderSec.iPageAnimType = 0;
				Config.ReaderSec.iGestureType = 0;
				break;
			default:
				break;
		}
		int iReadMode1 = Config.ReaderSec.iReadMode;
		bookView.advancePageState();
		bookView.advancePageState();
	}
	
	/**
	 * reset flips font shadow for the current day or night style; either way the shadow is
	 * reapplied to the view.
	 */
	private void toggleFontShadow(boolean reset)
	{
		if(reset)
		{
			 Config.ReaderSec.iFontShadow = !Config.ReaderSec.iFontShadow;
			 if(Config.ReaderSec.iNightmode)
				 Config.ReaderSec.iCurrThemeStyle.iNightFontShadow = Config.ReaderSec.iFontShadow;
			 else
				 Config.ReaderSec.iCurrThemeStyle.iFontShadow = Config.ReaderSec.iFontShadow;
		}
		bookView.setFontShadow(Config.ReaderSec.iFontShadow,Config.ReaderSec.iFontShadowColor);
		bookView.advancePageState();
	}
	
	public static TextReader getInstance()
	{
		return instance;
	}
	
	private void refreshPages()
	{
		bookView.advancePageState();
	}
	
	void setGestureType(int iGestureType)
	{
		Config.ReaderSec.iGestureType = iGestureType;
		int iReadMode = Config.ReaderSec.iReadMode;
		bookView.advancePageState();
	}

	/**
	 * Restores the rotation that setOrientationLocked suspended and stops auto reading.
	 * cancelDialog true always shows the end-of-reading toast; false shows the exit toast only if
	 * auto reading was running.
	 */
	final void finishReading(boolean cancelDialog){
		setOrientationLocked(true);
		if(cancelDialog){
			bookView.stopAutoRead();
			Toast.makeText(this, "本篇阅读结束", Toast.LENGTH_SHORT).show();
		}
		else if(bookView.stopAutoRead())
		{
			Toast.makeText(this, "退出自动阅读", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows a purchase verification dialog filled from StoreRecords.homeRecord: account name,
	 * order message, a code image and four answer images. Their URLs are a fixed host plus the
	 * record's paths, with "&amp;" turned back into "&". Any missing field ends the setup
	 * silently.
	 */
	void showOrderVerifyDialog()
	{
		try
		{
			ReaderDialog dialog = ReaderDialog.showWithLayout(this, R.layout.cmcc_dialog_verifycodeconfirm, true).setCancelable(Config.ReaderSec.iFullScreen)
					.setButtonTexts(null, null, new String[0]).show();
			TextView titleView = (TextView) dialog.findViewById(R.id.account_tv);
			titleView.setTextColor(bookView.getPageBgColor());
			titleView.setText(StoreRecords.homeRecord.getString("showName"));
			AlignedTextView msgView = (AlignedTextView) dialog.findViewById(R.id.tip_tv);
			String orderMsg = StoreRecords.homeRecord.getString("orderMsg");
			msgView.setText("\u60a8\u6b63\u5728\u9605\u8bfb\u3010" + bookTitle + "\u3011\n" + orderMsg);
			TextView sourceView = (TextView) dialog.findViewById(R.id.exttip_tv);
			sourceView.setTextColor(bookView.getPageBgColor());
			sourceView.setText("\u3010\u4e66\u7c4d\u6765\u6e90: \u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u3011");
			sourceView.setVisibility(View.GONE);
			SurveyAnswerClick answerListener = new SurveyAnswerClick(this, dialog.getDialog());
			ImageView codeView = (ImageView) dialog.findViewById(R.id.verifycode_iv);
			codeView.setTag(R.id.tag_first,
					("http://wap.cmread.com" + StoreRecords.homeRecord.getString("verifyCodePicUrl"))
					.replaceAll("&amp;", "&"));
			codeView.setTag(R.id.tag_eight, false);
			ImageCache.getInstance().displayAsync(codeView, new Object[0]);
			ImageView answerView1 = (ImageView) dialog.findViewById(R.id.answer1_iv);
			answerView1.setTag(R.id.tag_first,
					("http://wap.cmread.com" + StoreRecords.homeRecord.getArray("answerList").getObject(0).getString("PicUrl1"))
					.replaceAll("&amp;", "&"));
			ImageCache.getInstance().displayAsync(answerView1, new Object[0]);
			answerView1.setOnClickListener(answerListener);
			ImageView answerView2 = (ImageView) dialog.findViewById(R.id.answer2_iv);
			answerView2.setTag(R.id.tag_first,
					("http://wap.cmread.com" + StoreRecords.homeRecord.getArray("answerList").getObject(1).getString("PicUrl2"))
					.replaceAll("&amp;", "&"));
			ImageCache.getInstance().displayAsync(answerView2, new Object[0]);
			answerView2.setOnClickListener(answerListener);
			ImageView answerView3 = (ImageView) dialog.findViewById(R.id.answer3_iv);
			answerView3.setTag(R.id.tag_first,
					("http://wap.cmread.com" + StoreRecords.homeRecord.getArray("answerList").getObject(2).getString("PicUrl3"))
					.replaceAll("&amp;", "&"));
			ImageCache.getInstance().displayAsync(answerView3, new Object[0]);
			answerView3.setOnClickListener(answerListener);
			ImageView answerView4 = (ImageView) dialog.findViewById(R.id.answer4_iv);
			answerView4.setTag(R.id.tag_first,
					("http://wap.cmread.com" + StoreRecords.homeRecord.getArray("answerList").getObject(3).getString("PicUrl4"))
					.replaceAll("&amp;", "&"));
			ImageCache.getInstance().displayAsync(answerView4, new Object[0]);
			answerView4.setOnClickListener(answerListener);
		}
		catch (Exception e) {}
	}
	
	/**
	 * Paragraph indent; the view returns to the current line after relayout.
	 */
	void setNewParagraphIndent(int iNewPrgInded)
	{
		Config.ReaderSec.iNewPrgInded = iNewPrgInded;
		bytePosition = bookView.getCurrentLine().offset;
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	/**
	 * reset flips sensor rotation. With sensor rotation on the screen follows the sensor.
	 * Otherwise it is locked to the stored orientation, which is taken from the current screen
	 * when reset is true or nothing is stored yet; landscape uses reverse landscape for rotation
	 * 270.
	 */
	private void toggleOrientation(boolean reset) {
		if(reset)
			Config.ReaderSec.iGravity = !Config.ReaderSec.iGravity;
		if(Config.ReaderSec.iGravity)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
		{
			if(reset)
			{
				Config.ReaderSec.iLayoutOrientation = getResources().getConfiguration().orientation;
				Config.ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? getWindowManager().getDefaultDisplay().getOrientation() : getWindowManager().getDefaultDisplay().getRotation();
			}
			else
			if(Config.ReaderSec.iLayoutOrientation == Configuration.ORIENTATION_UNDEFINED)
			{
				Config.ReaderSec.iLayoutOrientation = getResources().getConfiguration().orientation;
				Config.ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? getWindowManager().getDefaultDisplay().getOrientation() : getWindowManager().getDefaultDisplay().getRotation();
			}
			if(Config.ReaderSec.iLayoutOrientation == Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(Config.ReaderSec.iLayoutRotation == Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
			{
				Config.ReaderSec.iLayoutRotation = Surface.ROTATION_0;
				setRequestedOrientation(Config.ReaderSec.iLayoutRotation == Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
	ReaderSettingsPanel mSettingsPanel;
	int ttsIndex;
	String encryptKey;
	/**
	 * Text of the last selection, used by the copy, search, share and dictionary commands.
	 */
	String selectedText;
	boolean isJdBook = false;
	/**
	 * Whether FLAG_KEEP_SCREEN_ON was last set by setKeepScreenOn.
	 */
	private boolean mIsDownloading = false;
	int lastConvertMode = 0;
	/**
	 * Direction the convert dialog offers: true converts to traditional.
	 */
	boolean toTraditional = false;
	boolean mIsAutoReading = false;

	/**
	 * Underline style from the theme settings, applied and saved to the current style.
	 */
	static void applyUnderline(TextReader reader, int iFontunderline) {
		Config.ReaderSec.iFontunderline = iFontunderline;
		reader.bookView.setUnderlineStyle(Config.ReaderSec.iFontunderline);
		reader.bookView.relayout();
		Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
		reader.bookView.advancePageState();
	}

	/**
	 * Suspends and restores sensor rotation. false with sensor rotation on saves the current
	 * orientation and locks the screen there; true later turns sensor rotation back on if
	 * something was saved. Menu item 10 calls it with false before auto reading starts, and
	 * finishReading calls it with true.
	 */
	final void setOrientationLocked(boolean locked){
		if(locked) {
			if(mLastTouchedPage != -1) {
				mLastTouchedPage = -1;
				toggleOrientation(true);
			}
		}else {
			if(Config.ReaderSec.iGravity){
				mLastTouchedPage = getResources().getConfiguration().orientation;
				toggleOrientation(true);
			}
		}
	}

	/**
	 * Changes the convert mode and rebuilds the window in the background: task 2 seeks to the
	 * current snapshot with chapterMode set, and onTaskFinished reloads the view at bytePosition.
	 */
	static void convertChinese(TextReader reader, int mode) {
		reader.convertMode = mode;
		reader.lastConvertMode = mode;
		DownloadState info = reader.buildPageInfo(false);
		reader.bookView.setProgressPercent(info.progress);
		Object[] params = {2, info.status, info.errorCode};
		new BackgroundTask(reader, "\u6b63\u5728\u8f6c\u6362...", 3, reader, 0).start(params);
	}

	/**
	 * Touches the window only when the wanted state differs from the last one set.
	 */
	final void setKeepScreenOn(boolean keepOn){
		if(keepOn != mIsDownloading) {
			if (keepOn) {
				WindowManager.LayoutParams attrParam = getWindow().getAttributes();
				attrParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrParam);
			}else {
				WindowManager.LayoutParams attrParam = getWindow().getAttributes();
				attrParam.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrParam);
			}
			this.mIsDownloading = keepOn;
		}
	}

	static void updatePageState(TextReader reader) {
		reader.bookView.openStorePage(1);
	}

	/**
	 * Dispatches menu command ids: 0 second settings panel, 1 brightness, 2 convert and encoding,
	 * 3 search, 4 and 8 contents, 5 theme panel, 6 settings panel, 9 menu tip, 10 auto read, 11
	 * batch download, 12 read aloud, 13 comments.
	 */
	static void handleMenuItem(TextReader reader, int item) {
		switch (item) {
		case 0:
			initPageRenderer(reader);
			break;
		case 1: {
			View parent = (View) ReaderDialog.showAnchored(reader, R.layout.themesetting_adjustlight, -1, false)
					.setCancelable(Config.ReaderSec.iFullScreen).show().findViewById(R.id.seekbar_entry).getParent();
			parent.findViewById(R.id.adjust_entry).setBackgroundResource(R.drawable.toast_bg);
			SkinSeekBar bar = (SkinSeekBar) parent.findViewById(R.id.seekbar_entry);
			int iconColor;
			if (Config.ReaderSec.iNightmode) {
				iconColor = -11316397;
			} else {
				iconColor = -5329234;
			}
			int titleColor = reader.bookView.getPageTextColor();
			bar.setProgressDrawables(reader.getResources().getDrawable(R.drawable.seekbar_fg), titleColor,
					reader.getResources().getDrawable(R.drawable.seekbar_bg), iconColor);
			bar.setThumbDrawables(reader.getResources().getDrawable(R.drawable.seekbar_thumb).mutate(), titleColor,
					reader.getResources().getDrawable(R.drawable.seekbar_thumb_disable).mutate(), iconColor);
			// Brightness uses the raw 0..255 value; the controls are disabled while auto
			// brightness is on.
			bar.setMax(255);
			if (Config.ReaderSec.iNightmode) {
				bar.setProgress(Config.ReaderSec.iNightBrightness);
			} else {
				bar.setProgress(Config.ReaderSec.iBrightness);
			}
			bar.setOnSeekBarChangeListener(new BrightnessSeekListener(reader));
			ImageView brightnessDown = (ImageView) parent.findViewById(R.id.seekbar_prev);
			brightnessDown.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.tp_powersave_small, iconColor));
			ImageView brightnessUp = (ImageView) parent.findViewById(R.id.seekbar_next);
			brightnessUp.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.tp_powersave_big, iconColor));
			brightnessDown.setOnClickListener(new BrightnessDecreaseListener(reader, bar));
			brightnessUp.setOnClickListener(new BrightnessIncreaseListener(reader, bar));
			CheckSwitchBox box = (CheckSwitchBox) parent.findViewById(R.id.auto_chkbtn);
			box.setChecked(Config.ReaderSec.iAutoBrightness);
			box.setLabelColor(iconColor);
			box.setTrackColor(titleColor);
			box.setLabelText("\u7cfb\u7edf");
			box.setListener(new AutoBrightnessSwitchListener(reader, box, bar, brightnessDown, brightnessUp));
			bar.setEnabled(!Config.ReaderSec.iAutoBrightness);
			brightnessDown.setEnabled(!Config.ReaderSec.iAutoBrightness);
			brightnessUp.setEnabled(!Config.ReaderSec.iAutoBrightness);
			break;
		}
		case 2: {
			// The dialog offers conversion to traditional unless the current mode already converts
			// to it or the TXT file is in the BIG5 charset.
			reader.toTraditional = reader.convertMode != 2;
			if (reader.readMode == 2 && reader.convertMode == 0 && TxtPager.getInstance().getEncodingType() == 0
					&& TxtPager.getInstance().getCharset().equalsIgnoreCase("BIG5")) {
				reader.toTraditional = false;
			}
			ReaderDialog builder = ReaderDialog.showWithLayout(reader, R.layout.dialog_change_encode, false);
			builder.clearContentPadding().setCancelable(Config.ReaderSec.iFullScreen)
					.setButtonTexts(reader.toTraditional ? "\u8f6c\u7e41\u4f53\u4e2d\u6587" : "\u8f6c\u7b80\u4f53\u4e2d\u6587",
							"\u4fee\u590d\u9519\u8bef\u65ad\u884c", new String[0])
					.setListener(new ToggleConvertCallback(reader, builder));
			ReaderDialog dialog = builder.show();
			dialog.getDialog().setOnDismissListener(new ConfigSaveOnDismiss(reader));
			dialog.getDialog().setBackground(SkinManager.getThemeDrawable(R.drawable.dlg_subbg));
			RadioGroup group = (RadioGroup) dialog.findViewById(R.id.encodetype_rg);
			((SkinRadioButton) group.findViewById(R.id.utf8_rb)).setTintColor(reader.bookView.getPageTextColor());
			((SkinRadioButton) group.findViewById(R.id.ucs2_rb)).setTintColor(reader.bookView.getPageTextColor());
			((SkinRadioButton) group.findViewById(R.id.ansi_rb)).setTintColor(reader.bookView.getPageTextColor());
			// Encoding types 1 and 2 check UTF-8, 3 and 4 UCS-2, and the rest ANSI. Books that are
			// not TXT hide the encoding group.
			if (reader.readMode == 2) {
				int encodingType = TxtPager.getInstance().getEncodingType();
				if (encodingType == 1 || encodingType == 2) {
					group.check(R.id.utf8_rb);
				} else if (encodingType == 3 || encodingType == 4) {
					group.check(R.id.ucs2_rb);
				} else {
					group.check(R.id.ansi_rb);
				}
			} else {
				((View) group.getParent()).setVisibility(View.GONE);
			}
			group.setOnCheckedChangeListener(new ReaderCheckedListener(reader));
			break;
		}
		case 3:
			reader.openGlobalSearch(false);
			break;
		case 4:
			handleMenuItem(reader, 8);
			break;
		case 5:
			reader.showThemePanel();
			break;
		case 6:
			if (reader.isMenuShowing() && Config.ReaderSec.iFullScreen) {
				reader.fullScreenPending = true;
				reader.scheduleMenuHide(false, 0L);
			}
			reader.mPageListener = new ReaderSettingsPanel(reader, reader, reader.rootLayout);
			break;
		case 8: {
			// Online books open the contents at the current chapter index. Other modes pass
			// {status, errorCode}, mapped through the link map in mode 3.
			if (reader.readMode == 4) {
				DownloadState info = reader.buildPageInfo(false);
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", reader.bookId);
				bundle.putString("filename", reader.bookFilePath);
				bundle.putString("simplefilename", reader.bookTitle);
				bundle.putString("encrypt_key", reader.encryptKey);
				bundle.putInt("onlinetype", reader.onlineType);
				bundle.putInt("curindex", info.status);
				bundle.putBoolean("isjd", reader.isJdBook);
				bundle.putString("author", reader.ensureBookInfo().author);
				bundle.putInt("title_color", reader.bookView.getPageTextColor());
				bundle.putInt("text_color", reader.bookView.getPageBgColor());
				ActivityStack.getInstance();
				ActivityStack.startTopActivityOfClass(GroupBookContent.class, bundle);
				break;
			}
			DownloadState info = reader.buildPageInfo(false);
			if (info != null) {
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", reader.bookId);
				bundle.putString("filename", reader.bookFilePath);
				bundle.putString("simplefilename", reader.bookTitle);
				bundle.putInt("readtype", reader.readMode);
				bundle.putString("author", reader.ensureBookInfo().author);
				bundle.putInt("title_color", reader.bookView.getPageTextColor());
				bundle.putInt("text_color", reader.bookView.getPageBgColor());
				int[] position = {info.status, info.errorCode};
				if (reader.readMode == 3) {
					reader.bookView.findLinkMap(position);
				}
				bundle.putIntArray("position", position);
				ActivityStack.getInstance();
				ActivityStack.startTopActivityOfClass(GroupBookContent.class, bundle);
			}
			break;
		}
		case 9:
			reader.onDragEnd();
			break;
		case 10:
			reader.setOrientationLocked(false);
			reader.bookView.startAutoRead();
			break;
		case 11: {
			DownloadState info = reader.buildPageInfo(false);
			BatchDownloadManager.getInstance().showChapterPicker(reader.onlineType, info.status);
			break;
		}
		case 12: {
			if (reader.mIsAutoReading) {
				reader.bookView.stopAutoRead();
			}
			// Engine 4 falls back to 2 when its service is not installed; the popup receives
			// iDefTts - 2 as its engine type.
			if (Config.ReaderSec.iDefTts == 4) {
				if (com.iflytek.cloud.SpeechUtility.getUtility() == null) {
					com.iflytek.cloud.SpeechUtility.createUtility(reader, "appid=YOUR_APP_ID,engine_mode=plus");
				}
				if (!com.iflytek.cloud.SpeechUtility.getUtility().checkServiceInstalled()) {
					Config.ReaderSec.iDefTts = 2;
				}
			}
			int engine = Config.ReaderSec.iDefTts - 2;
			reader.showPopupMenu(reader.bookView.getVisibleText(), engine);
			if (reader.isMenuShown) {
				reader.toggleFullScreen2(false);
			}
			reader.scheduleMenuHide(true, 0L);
			reader.ttsIndex = 0;
			reader.setKeepScreenOn(true);
			break;
		}
		case 13:
			reader.openCommentTopics((BookMeta.MBookStoreStyle) null);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the current position into currentMark and opens the search screen with the mode and
	 * root height. The slide-in transition is applied by reflection.
	 */
	final void openGlobalSearch(boolean autoSearch) {
		DownloadState info = buildPageInfo(false);
		if (info != null) {
			if (currentMark == null) {
				currentMark = new DownloadState();
			}
			currentMark.copyFrom(info);
			Intent forGlobalSearch = new Intent(this, GlobalTextSearch.class);
			forGlobalSearch.putExtra("readtype", readMode);
			forGlobalSearch.putExtra("onlinetype", onlineType);
			forGlobalSearch.putExtra("height", rootLayout.getHeight());
			forGlobalSearch.putExtra("auto", autoSearch);
			startActivity(forGlobalSearch);
			try {
				Activity.class.getMethod("overridePendingTransition", int.class, int.class).invoke(this, R.anim.translate_in_from_bottom, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static void onSourceNotUpdated(TextReader reader) {
		reader.bookView.cancelPageTurn(false);
		Toast.makeText(reader, "\u8be5\u4e66\u6e90\u8fd8\u672a\u66f4\u65b0\u81f3\u672c\u7ae0\u8282", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads an online chapter through the loader for onlineType; other modes are ignored.
	 */
	static void openOnlineChapter(TextReader reader, int chapterIndex) {
		if (reader.readMode == 4) {
			if (reader.onlineType == 1) {
				BatchDownloader.getInstance().loadChapter(chapterIndex, false);
			} else {
				BookContentCache.getInstance().loadChapter(chapterIndex, false);
			}
		}
	}

	private void setMenuVisible(boolean visible){
		if(null != autoReadTimer){
			autoReadTimer.setVisible(visible);
		}
	}

	/**
	 * Shares selectedText to one of five targets. 0 builds a post capped at 140 characters, 1 and
	 * 2 share text to a chat or a timeline after checking that the app can take it, and 3 and 4
	 * share with the app icon saved as a temporary JPEG.
	 */
	static void shareExcerpt(TextReader reader, int target) {
		switch (target) {
		case 0: {
			String suffix = "----\u6458\u81ea\u300a" + reader.bookTitle.replaceAll("\u300a|\u300b", "") + "\u300b\uff0c"
					+ OnlineParams.iWxShareMsg;
			// Cap: text longer than 140 - suffix - 2 is cut 3 characters shorter and given "...",
			// so the quotes, text and suffix total 140. With a 30-character suffix the text
			// becomes 105 + 3 = 108 characters.
			if (reader.selectedText.length() > 140 - suffix.length() - 2) {
				reader.selectedText = reader.selectedText.substring(0, 140 - suffix.length() - 2 - 3);
				reader.selectedText = reader.selectedText + "...";
			}
			String content = "\"" + reader.selectedText + "\"" + suffix;
			Bundle bundle = new Bundle();
			bundle.putBoolean("istext", true);
			bundle.putString("wbcontent", content);
			ActivityStack.getInstance();
			ActivityStack.launchActivity(reader, WBShareActivity.class, 1000, bundle);
			break;
		}
		case 1: {
			String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
			String content = "\"" + reader.selectedText + "\"----\u6458\u81ea\u300a" + title + "\u300b\uff0c"
					+ OnlineParams.iWxShareMsg;
			WeChatShare.registerApi(reader);
			if (!WeChatShare.isApiAvailable(reader)) {
				Toast.makeText(reader,
						"\u60a8\u8fd8\u6ca1\u88c5\u5fae\u4fe1\u6216\u8005\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c",
						Toast.LENGTH_SHORT).show();
				break;
			}
			WeChatShare.shareText(reader, content, false);
			break;
		}
		case 2: {
			String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
			String content = "\"" + reader.selectedText + "\"----\u6458\u81ea\u300a" + title + "\u300b\uff0c"
					+ OnlineParams.iWxShareMsg;
			WeChatShare.registerApi(reader);
			if (WeChatShare.isApiAvailable(reader) && WeChatShare.isTimelineSupported(reader)) {
				WeChatShare.shareText(reader, content, true);
				break;
			}
			Toast.makeText(reader,
					"\u60a8\u8fd8\u6ca1\u88c5\u5fae\u4fe1\u6216\u8005\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c",
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 3:
			try {
				String imagePath = AppPaths.rootPath + "/.iBook_tmp123/qqshare";
				// the temporary folder is there only once something made it
				new File(imagePath).getParentFile().mkdirs();
				Bitmap bitmap = BitmapFactory.decodeResource(reader.getResources(), R.drawable.icon);
				if (bitmap != null) {
					FileOutputStream stream = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
				}
				String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
				String iShareDownloadUrl = OnlineParams.iShareDownloadUrl;
				QqShareManager.shareToQq(reader, "\u300a" + title + "\u300b\u4e66\u6458", reader.selectedText, iShareDownloadUrl,
						imagePath, reader.getResources().getString(R.string.app_title));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				String imagePath = AppPaths.rootPath + "/.iBook_tmp123/qqshare";
				// the temporary folder is there only once something made it
				new File(imagePath).getParentFile().mkdirs();
				Bitmap bitmap = BitmapFactory.decodeResource(reader.getResources(), R.drawable.icon);
				if (bitmap != null) {
					FileOutputStream stream = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
				}
				String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
				String iShareDownloadUrl = OnlineParams.iShareDownloadUrl;
				String shareTitle = "\u300a" + title + "\u300b\u4e66\u6458";
				String text = reader.selectedText;
				reader.getResources().getString(R.string.app_title);
				QqShareManager.shareToQzone(reader, shareTitle, text, iShareDownloadUrl, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks BatchDownloader for the chapter next to currentBookIndex.
	 */
	final void loadBatchChapter(boolean nextChapterFromBatch){
		DebugLog.logWithCaller("iCurCharpterIndex = "+currentBookIndex);
		BatchDownloader.getInstance().loadAdjacentChapter(currentBookIndex, nextChapterFromBatch);
	}

	static void changeAutoReadType(TextReader reader, int iAutoReadType) {
		reader.bookView.stopAutoRead();
		Config.ReaderSec.iAutoReadType = iAutoReadType;
		reader.bookView.startAutoRead();
	}

	/**
	 * Asks BookContentCache for the chapter next to currentBookIndex.
	 */
	final void loadCacheChapter(boolean nextChapterFromCache){
		DebugLog.logWithCaller("+++++iCurCharpterIndex = "+currentBookIndex);
		BookContentCache.getInstance().loadAdjacentChapter(currentBookIndex, nextChapterFromCache);
	}
	
	/**
	 * true hides the seek panel and the top bar and schedules message 13 in 2 s, replacing a
	 * pending one when the bar is already hidden. false forces the status bar on and slides the
	 * top bar in.
	 */
	final void setContentVisible(boolean visible){
		if(visible){
			setProgressPanelVisible(false);
			if(mContentLayout.getVisibility() == View.VISIBLE){
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				mContentLayout.setVisibility(View.GONE);
				mContentLayout.startAnimation(SkinManager.getInstance().animFadeOut);
				uiHandler.sendEmptyMessageDelayed(13, 2000);
			}else{
				uiHandler.removeMessages(13);
				uiHandler.sendEmptyMessageDelayed(13, 2000);
			}
		}else{
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mContentLayout.setVisibility(View.VISIBLE);
			mContentLayout.startAnimation(SkinManager.getInstance().animSlideIn);
		}
	}
	
	/**
	 * Previous or next chapter from the bottom bar. Online books ask their loader for the adjacent
	 * chapter; other modes look up the contents list, step mLastVisibleIndex and seek to that
	 * entry's pos and offset. The seek bar is updated at the end.
	 */
	private void navigateChapter(boolean nextChapterFromBatch)
	{
		setContentVisible(true);
		if (readMode == 4) {
			if(onlineType == 1)
				loadBatchChapter(nextChapterFromBatch);
			else
				loadCacheChapter(nextChapterFromBatch);
		}else
		{
			int[] index1 = null;
			// The chapter key depends on the mode: {status} for mode 3, {status, errorCode} for
			// TXT, and status + 2 × errorCode for mode 0.
			if(mLastVisibleIndex == -1) {
				DownloadState info = buildPageInfo(false);
				if(readMode == 3){
					index1 = new int[1];
					index1[0] = info.status;
				} else if (readMode == 2) {
					index1 = new int[2];
					index1[0] = info.status;
					index1[1] = info.errorCode;
				} else {
					index1 = new int[1];
					index1[0] = info.status+info.errorCode*2;
				}
			}
			List<Map<String, Object>> chapters;
			if (readMode == 2) {
				TxtPager.getInstance().setHandler(uiHandler);
                chapters = TxtPager.getInstance().getChapters(index1);
            }else if(readMode == 3)
            	chapters = BitmapLoader.getInstance().getItems();
			else
				chapters = ContentsLoader.getInstance().getChapters(index1);
			
			String message;
			if(chapters != null){
				// TXT books with no chapters ask for a rescan every time; books with 3 or fewer
				// chapters ask at most 3 times.
				if(readMode == 2 && chapters.size()<=0){
					message = "本书目录不规范，请重新扫描"; 
	        		Toast toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
	        		showRescanDialog();
				} else if(readMode == 2 && chapters.size()<=3 && mRetry < 3){
					message = "本书目录不规范，建议重新扫描"; 
	        		Toast toast=Toast.makeText(this, message, Toast.LENGTH_SHORT);
	        		toast.setGravity(Gravity.CENTER, 0, 0);
	        		toast.show();
	        		mRetry ++;
	        		showRescanDialog();
				} else {
					if(mLastVisibleIndex == -1)
						mLastVisibleIndex = index1[0];
					
					// Stops with a toast at the last or first chapter.
					if(nextChapterFromBatch){
						if(mLastVisibleIndex >= (chapters.size()-1)){
							message = "~已到本书最后一章~"; 
			        		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
						} else {
							Map<String, Object> map = chapters.get(++mLastVisibleIndex);
							showSeekPosition(((Integer)map.get("pos")).intValue(),((Integer)map.get("offset")).intValue());
						}
					}else {
						if(mLastVisibleIndex <= 0){
							message = "~已到本书第一章~"; 
			        		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
						} else {
							Map<String, Object> map = chapters.get(--mLastVisibleIndex);
							showSeekPosition(((Integer)map.get("pos")).intValue(),((Integer)map.get("offset")).intValue());
						}
					}
				}
            }
		}
		if(readMode == 4 || readMode == 5){
			buildPageInfo(false);
			seekBar.setProgress(currentBookIndex);
		}
		else{
			DownloadState info = buildPageInfo(false);
        	BigDecimal b = new BigDecimal(info.progress);
        	b = b.setScale(2, BigDecimal.ROUND_HALF_UP);	
			seekBar.setProgress(((int)(b.doubleValue()*100)));
		}
	}

	/**
	 * Opens recommendations for the book's store id and title.
	 */
	static void openBookRecommend(TextReader reader) {
		Intent intent = new Intent(reader, activity_BookRecommend.class);
		// the screen reads the store's book id as a long; bookBid, a string, is unset when the book's page opened it
		intent.putExtra("default_intent_key", reader.ensureBookInfo().bookId);
		intent.putExtra("default_intent_key3", reader.bookTitle);
		ActivityStack.getInstance();
		ActivityStack.startTopActivity(intent);
	}
	private TextView mReadPecentView;
	private int readState = 0;
	private TextView mLoadTip = null;

	private View menuView;
	/**
	 * Tick counters raised by onReadTimerTick. readMinutes drives the rest reminder and ttsMinutes
	 * the read-aloud timer exit.
	 */
	int ttsMinutes;
	int readMinutes;

	/**
	 * @note 处理翻页
	 */
	private void advancePages(boolean forward) {
		// Keeps more than 800 units loaded ahead (forward) or behind (backward) of the current
		// line, loading as many segments as needed. If anything was loaded the view is placed back
		// at the current line.
		boolean hasChapterLoading = false;
		TextItem curItem = bookView.getCurrentLine();
		if (curItem == null) {
			return;
		}

		bytePosition = curItem.offset;
		if (forward) {
			while (loadNextPage()) {
				hasChapterLoading = true;
				if (!this.hasLongTextAfter()) {
					continue;
				}
				break;
			}
		} else {
			while (loadPrevPage()) {
				hasChapterLoading = true;
				if (!this.hasLongTextBefore()) {
					continue;
				}
				break;
			}
		}

		if (hasChapterLoading) {
			bookView.resetAtOffset(bytePosition);
		}
	}

	/**
	 * In immersive full screen, hides the system bars now; fullScreenPending follows isMenuShown
	 * and !forward is passed as the hide style.
	 */
	final void flipPage(boolean forward) {
		if (this.canUseSystemUi()) {
			this.fullScreenPending = this.isMenuShown;
			this.scheduleMenuHide(!forward, 0L);
		}
	}

	// Periodic update of the reading counters, rest reminder and idle / read-aloud auto exit.
	static void onReadTimerTick(TextReader reader) {
		// Exit timers of 0 or less mean never.
		int unlimited = Integer.MAX_VALUE;
		if (reader.isReading) {
			reader.idleCount++;
		} else {
			reader.stopReading();
		}
		reader.readMinutes++;
		reader.bookView.updateClock();
		reader.ttsMinutes++;
		// Rest reminder every iReadRestTime ticks (45 fires at 45, 90 and so on), unless a
		// selection, read-aloud, a dialog or the rating prompt is in the way.
		if (Config.ReaderSec.iReadRestTime > 0 && reader.readMinutes % Config.ReaderSec.iReadRestTime == 0
				&& !reader.mHasSelection && !reader.hasMenu() && !ReaderDialog.isShowing()
				&& !ReaderPromptManager.getInstance().showCommentPrompt(
						"读书伤眼，又到做眼保健操的时候了。不想看书眼睛累，请发出您内心的呐喊，让我们听到，我们会推出更多的护眼主题",
						reader)) {
			ReaderDialog.showDefault(reader, true).setTitle("休息提醒\n" +
					String.format("您已连续阅读超过（%d）分钟，请注意休息。\n您可以使用朗读听书功能，解放您的双手和双眼，体验丰富的语音乐趣。",
							Integer.valueOf(reader.readMinutes))).setButtonTexts("知道了", null);
		}
		// During auto reading the idle counter is reset every tick.
		if (reader.bookView.isAnimating() && !reader.bookView.isAutoReading()) {
			reader.stopReading();
		} else if (reader.hasMenu()) {
			// Read-aloud timer exit: after the set number of ticks a toast is shown and message 5
			// sent after 2 s. A one-shot timer switches itself off.
			if (Config.ReaderSec.iTtsIdleQuit) {
				int iTtsIdleExitMode = Config.ReaderSec.iTtsIdleExitMode;
				int exitMinutes = iTtsIdleExitMode > 0 ? iTtsIdleExitMode : unlimited;
				if (reader.ttsMinutes >= exitMinutes) {
					if (Config.ReaderSec.iTtsTimeQuitOnlyOne) {
						Config.ReaderSec.iTtsIdleQuit = false;
					}
					Toast toast = Toast.makeText(reader, "~朗读定时时间已到，即将退出阅读星~",
							Toast.LENGTH_LONG);
					((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
					toast.show();
					reader.exitScheduled = true;
					reader.uiHandler.sendEmptyMessageDelayed(5, 2000L);
				}
			}
		} else {
			// Idle exit: message 12 after 3.5 s, which a key or touch cancels. The shorter
			// screen-on limit only releases FLAG_KEEP_SCREEN_ON.
			int iIdleExitMode = Config.ReaderSec.iIdleExitMode;
			int exitMinutes = iIdleExitMode > 0 ? iIdleExitMode : unlimited;
			if (reader.idleCount >= exitMinutes) {
				Toast toast = Toast.makeText(reader, "~阅读空闲时间已到，即将退出阅读星~",
						Toast.LENGTH_LONG);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
				toast.show();
				reader.exitScheduled = true;
				reader.uiHandler.sendEmptyMessageDelayed(12, 3500L);
			} else if (Config.ReaderSec.iLightOnTime > 0 && reader.idleCount >= Config.ReaderSec.iLightOnTime) {
				reader.setKeepScreenOn(false);
			}
		}
	}

	/**
	 * Adds a bookmark at the current page, or removes it when one already exists there
	 * (AddBookMark then returns Integer.MAX_VALUE). A book without a record is saved first, and
	 * trial reads are refused.
	 */
	public final void toggleBookmark() {
		if (this.bookId <= 0L) {
			if (this.isTrial) {
				Toast.makeText(this, "试读书籍请先加入书架，才能添加书签!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			this.saveReadRecord(false);
		}

		DownloadState mark = this.buildPageInfo(true, new Object[0]);
		if (mark != null) {
			mark.startTime = this.bookId;
			int result = Config.AddBookMark(mark);
			if (result == Integer.MAX_VALUE) {
				boolean retval = Config.DeleteBookmark(mark.startTime, mark.status, mark.errorCode);
				if (retval) {
					this.bookmarkButton.setVisibility(View.GONE);
					this.bookmarkButton.startAnimation(SkinManager.getInstance().animFadeOut);
				}
			} else if (result == -1) {
				Toast.makeText(this.getBaseContext(), "添加书签失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				this.bookmarkButton.setVisibility(View.VISIBLE);
				this.bookmarkButton.startAnimation(SkinManager.getInstance().animSlideIn);
			}
		}
	}

	/**
	 * Updates the progress percentage shown by the view; online modes stop auto reading instead.
	 */
	public final void updateReadProgress() {
		if (this.readMode != 4 && this.readMode != 5) {
			DownloadState mark = this.buildPageInfo(false, new Object[0]);
			if (mark != null) {
				this.bookView.setProgressPercent(mark.progress);
			}
		} else {
			this.bookView.stopAutoRead();
		}
	}

	/**
	 * Handles store replies. 100114 brings page styles; 100014 a purchase result (0 a download
	 * URL, MAX_VALUE the order dialog, MAX_VALUE - 1 the charge dialog, MIN_VALUE a login); 26 a
	 * book search (MIN_VALUE a retry dialog, several results a cover gallery, one result merged).
	 * Other services report a network error unless retCode is 0 or MIN_VALUE. Always returns true.
	 */
	@Override
	public boolean OnNewDataArrived(int serviceType, int retCode,
			Object result, Object... params) {
		if (!this.isFinishing()) {
			dismissDialog();
			if (serviceType == 100114) {
				if (retCode == 0) {
					List catalogs = (List) result;
					if (catalogs.size() > 0) {
						bookView.setStyles(catalogs);
						// New styles change the layout, so the view returns to the current line.
						if (bookView.getCurrentLine() != null) {
							bytePosition = bookView.getCurrentLine().offset;
							bookView.jumpToOffset(bytePosition);
						}
					}
				}
			} else if (serviceType == 100014) {
				if (retCode == 0) {
					((BookMeta.MYdxBookDetailInfo) this.bookInfo).downloadUrl = (String) result;
					this.requestBookDownload();
				} else if (retCode == Integer.MAX_VALUE) {
					boolean hasBatchlink = StringUtils
							.isNotEmpty(BookStoreLinks.batchOrderUrl);
					ReaderDialog purchase = ReaderDialog
							.showWithLayout(this, R.layout.cmcc_dialog_orderconfirm, true)
							.setButtonTexts(
									"确认订购",
									hasBatchlink ? "批量订购更优惠" : "取消",
									new String[0])
							.setCancelable(Config.ReaderSec.iFullScreen)
							.setLeftButtonColors(-1, -2302756).dismiss()
							.setListener(new PurchaseResultCallback(this, hasBatchlink));
					if (hasBatchlink) {
						purchase.setRightButtonColor(-2302756);
					}
					AnimatedDialog purchaseDialog = purchase.getDialog();
					TextView nameView = (TextView) purchaseDialog.findViewById(R.id.account_tv);
					nameView.setTextColor(bookView.getPageBgColor());
					nameView.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) purchaseDialog
							.findViewById(R.id.tip_tv))
							.setRichText(BookStoreLinks.message);
					TextView linkView = (TextView) purchaseDialog.findViewById(R.id.exttip_tv);
					linkView.setTextColor(bookView.getPageBgColor());
					linkView.setText("【书籍来源: 开放书城】");
				} else if (retCode == Integer.MAX_VALUE - 1) {
					AnimatedDialog loginDialog = ReaderDialog
							.showWithLayout(this, R.layout.cmcc_dialog_chargeconfirm, true)
							.setCancelable(Config.ReaderSec.iFullScreen)
							.setButtonTexts(
									"去充值",
									InforSyn.getInstance().isLogin(this) ? "注销账号"
											: "取消", new String[0]).setLeftButtonColors(-1,
									-2302756).dismiss()
							.setListener(new LoginLogoutCallback(this))
							.getDialog();
					TextView nameView = (TextView) loginDialog.findViewById(R.id.account_tv);
					nameView.setTextColor(bookView.getPageBgColor());
					nameView.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) loginDialog
							.findViewById(R.id.tip_tv))
							.setRichText(BookStoreLinks.message);
					TextView linkView = (TextView) loginDialog.findViewById(R.id.exttip_tv);
					linkView.setTextColor(bookView.getPageBgColor());
					linkView.setText("【书籍来源: 开放书城】");
				} else if (retCode == Integer.MIN_VALUE) {
					FileSynHelper.getInstance().login(this,
							"all", 206);
				}
			} else if (retCode == 0 || retCode == Integer.MIN_VALUE) {
				if (serviceType == 26) {
					if (retCode == Integer.MIN_VALUE) {
						ReaderDialog dialog = ReaderDialog
								.showNameDialog(this, R.layout.dialog_single_text_edit_bookface)
								.setButtonTexts("重试", "取消", new String[0])
								.setCancelable(
										Config.ReaderSec.iFullScreen)
								.setLeftButtonColors(-11776948, -7829368)
								.dismiss();
						AnimatedDialog bookDialog = dialog.getDialog();
						EditText nameEdit = (EditText) bookDialog
								.findViewById(R.id.edit_entry);
						nameEdit.setText(bookTitle);
						TextView textView = (TextView) bookDialog
								.findViewById(R.id.title_tv);
						textView.setTextColor(SkinManager.getInstance().colors[4].iValue);
						textView.setText("下载完美扉页");
						textView = (TextView) bookDialog
								.findViewById(R.id.content_tv);
						textView.setTextColor(0xff666666);
						textView.setText("书库中暂时没有本书籍完美信息。请检查书名是否正确或者稍候再试");
						dialog.setListener(new TextInputCallback(this, nameEdit));
					} else if (((List) result).size() > 1) {
						List books = (List) result;
						galleryContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.customcoverinfo_pannel, null);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rootLayout.addView(galleryContainer, layoutParams);
						int padding = getResources().getDimensionPixelSize(R.dimen.cover_grid_spacing);
						galleryContainer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
						galleryContainer.setPadding(galleryContainer.getPaddingLeft() + padding,
								galleryContainer.getPaddingTop() + padding,
								galleryContainer.getPaddingRight() + padding,
								padding + galleryContainer.getPaddingBottom());
						int spacing = getResources().getDimensionPixelSize(R.dimen.cover_grid_spacing);
						getResources().getDimensionPixelSize(R.dimen.cover_grid_padding);
						// five covers per row in landscape, three in portrait
						int itemWidth = getResources().getConfiguration().orientation == 2
								? (rootLayout.getWidth() - spacing * 6) / 5
								: (rootLayout.getWidth() - spacing * 4) / 3;
						MyGallery gallery = (MyGallery) galleryContainer.findViewById(R.id.gallery);
						// Cover width: portrait fits 3 covers with 4 gaps and landscape 5 with 6,
						// so a 1080px root with spacing 12 gives (1080 - 48) / 3 = 344.
						gallery.setAdapter(new BookListAdapter(this, this, books, itemWidth));
						gallery.refresh();
						gallery.reset();
						gallery.setOnItemPickedListener(new BookItemClickListener(this, books));
					} else {
						updateBookInfo((BookMeta.MBookSimpleInfo) ((List) result)
								.get(0));
					}
				}
			} else {
				Toast.makeText(this, "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
			}
		}

		return true;
	}

	@Override
	public final void onDataChanged() {
		if (this.layoutStatus == 0) {
			this.layoutStatus = 1;
		}
	}

	/**
	 * Called after menu items were dragged. It marks the change so the next close checks the item
	 * count, and shows a tip.
	 */
	@Override
	public final void onDragEnd() {
		this.mIsReading = true;
		this.showTipBar(3, new String[] { "个性菜单", "单击菜单可上下交换\n长按拖动可调整位置" });
	}

	/**
	 * Task body for BackgroundTask: type 1 builds TXT chapters, 2 seeks without updating the view,
	 * and 3 loads TXT chapters. Returns a map with "type" and "result", or null if anything
	 * throws, which onTaskFinished treats as an unsupported file.
	 */
	@Override
	public final Object doInBackground(Object... params) {
		Map<String, Object> result = null;

		try {
			result = new HashMap<String, Object>();
			int taskType = (Integer) params[0];
			result.put("type", taskType);
			switch (taskType) {
			case 1:
				TextSearcher searcher = new TextSearcher();
				result.put("result",
						TxtPager.getInstance().buildChapters(searcher));
				break;
			case 2:
				this.seekToPosition((Integer) params[1],
						(Integer) params[2],
						new boolean[] { true });
				break;
			case 3:
				result.put("result",
						TxtPager.getInstance().loadChapters());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Fills params with the current position key for the mode and returns that chapter's name, or
	 * null when none is found.
	 */
	public final String getChapterTitle(int[] params) {
		DownloadState mark = this.buildPageInfo(false, new Object[0]);
		Map<String, Object> chapter = null;
		if (readMode == 2) {
			params[0] = mark.status;
			params[1] = mark.errorCode;
			if (readMode != 2) {
				chapter = null;
			} else {
				chapter = TxtPager.getInstance().findChapter(params);
			}
		} else if (readMode == 4) {
			this.currentBookIndex = params[0] = mark.status;
			chapter = this.bookView.getCurrentChapterInfo();
		} else if (readMode == 3) {
			params[0] = mark.status;
			chapter = this.bookView.findLinkMap(params);
		} else {
			params[0] = mark.status + 2 * mark.errorCode;
			chapter = ContentsLoader.getInstance().getChapters(params).get(params[0]);
		}

		return chapter != null ? (String) chapter.get("name") : null;
	}

	public final void setReadPosition(int pageIndex, int offset) {
		this.bookView.selectRangeInPage(pageIndex, offset);
	}

	/**
	 * Rescans the TXT chapters with the given chapter mode in the background (task 1) after saving
	 * the current position; onTaskFinished posts message 2 or 3.
	 */
	public final void generateCatalog(int type, Context context) {
		if (this.currentMark == null) {
			this.currentMark = new DownloadState();
		}

		DownloadState mark = this.buildPageInfo(true, new Object[0]);
		this.currentMark.copyFrom(mark);
		TxtPager.getInstance().setChapterMode(type);
		new BackgroundTask(context, "正在分析生成目录...",
				3, this, 0)
				.execute(new Object[] { Integer.valueOf(1) });
	}

	/**
	 * Events from other screens. 100 and 101 jump to a contents entry (mode 3 follows "#" links
	 * with seekToText), 107 jumps to a note, and 104 loads an online chapter.
	 */
	@Override
	public final void onEvent(int eventId, Bundle extra) {
		if (eventId == 101 || eventId == 100) {
			if (this.readMode == 2) {
				this.showSeekPosition(extra.getInt("pos"),
						extra.getInt("offset"));
			} else if (this.readMode == 4) {
				this.showSeekPosition(extra.getInt("pos"),
						extra.getInt("offset"));
			} else if (this.readMode == 3) {
				int pos = extra.getInt("pos");
				if (eventId == 101) { //show first page of chapter
					String href = extra.getString("href");
					if (href.indexOf("#") != -1) { //seek to link
						this.seekToText(pos, href);
					} else { //show first page of chapter
						this.showSeekPosition(pos, 0);
					}
				} else {
					//show page at specified offset
					this.showSeekPosition(pos, extra.getInt("offset"));
				}
			} else {
				this.showSeekPosition(extra.getInt("pos"), 0);
			}
		} else if (eventId == 107) {
			long before = extra.getLong("id");
			boolean layoutNeeded = true;
			long layoutParam = extra.getLong("layout_param");
			// layout_param is the bookView layout key saved with the note. A match means the
			// stored page position is still valid; otherwise the source position is used.
			if (bookView.matchesLayoutKey(layoutParam)) {
				layoutNeeded = false;
			}

			int pos = extra.getInt(layoutNeeded ? "pos" : "page_pos");
			int offset = extra
					.getInt(layoutNeeded ? "offset" : "page_offset");
			if (layoutNeeded) {
				this.bookView.getBookRemark(before);
			}

			this.showSeekPosition(pos,
					this.readMode == 0 ? 0 : offset);
		} else if (eventId == 104) {
			int nextIndex = extra.getInt("nextindex");
			boolean override = extra.getBoolean("override");
			if (this.onlineType == 1) {
				BatchDownloader.getInstance().loadChapter(nextIndex, override);
			} else {
				BookContentCache.getInstance().loadChapter(nextIndex, override);
			}
		}

	}

	/**
	 * Headset and media keys. Play/pause toggles read-aloud speech or turns pages, next and
	 * previous skip sentences or pages, and 10000 (unplugged) can stop read-aloud.
	 */
	public final void onKeyEvent(int eventType, boolean isDown) {
		// mStyleIndex 0 means the play and pause key codes have not been looked up yet; -1 means
		// they are not available.
		if (this.mStyleIndex == 0) {
			// media play/pause key codes are looked up reflectively
			try {
				this.mStyleIndex = KeyEvent.class.getField(
						"KEYCODE_MEDIA_PLAY").getInt(null);
				this.mFontIndex = KeyEvent.class.getField(
						"KEYCODE_MEDIA_PAUSE").getInt(null);
			} catch (Exception e) {
				this.mStyleIndex = -1;
				this.mFontIndex = -1;
			}
		}

		if (eventType == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| eventType == KeyEvent.KEYCODE_HEADSETHOOK
				|| eventType == mStyleIndex
				|| eventType == mFontIndex) {
			if (this.feedbackDialog != null) {
				this.feedbackDialog.toggleSpeech();
				return;
			}

			// otherwise a press turns to the next page and a long press back, as the volume keys do
			if (isDown) {
				this.bookView.turnPage(true, true);
				return;
			}

			this.bookView.advancePage(true);
			return;
		}

		switch (eventType) {
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			if (this.feedbackDialog != null) {
				this.feedbackDialog.skipSegment(true);
				return;
			}

			this.bookView.advancePage(true);
			return;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			if (this.feedbackDialog != null) {
				this.feedbackDialog.skipSegment(false);
				return;
			}

			this.bookView.turnPage(true, true);
			return;
		case 10000:
			if (Config.ReaderSec.iTtsAutoStopWhenUnplug) {
				dismissFeedback(false);
				Toast.makeText(this, "耳塞被拔出，停止当前朗读", Toast.LENGTH_SHORT)
						.show();
			}
			return;
		default:
			return;
		}
	}

	@Override
	public final void onTaskFinished(Object result, boolean cancelled) {
		if (!cancelled) {
			if (result == null) {
				Toast.makeText(this, "文件格式不支持！", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Map loaded = (Map) result;
				int taskType = (Integer) loaded.get("type");
				// Type 1 posts message 2 on success and 3 on failure, type 3 posts 4 unless
				// closing has started, and type 2 reloads the view at bytePosition.
				if (taskType == 1) {
					if ((Boolean) loaded.get("result")) {
						this.uiHandler.sendEmptyMessage(2);
					} else {
						this.uiHandler.sendEmptyMessage(3);
					}
				} else if (taskType == 3) {
					if ((Boolean) loaded.get("result") && !this.downloading) {
						this.uiHandler.sendEmptyMessage(4);
					}
				} else if (taskType == 2) {
					bookView.reloadAtOffset(bytePosition);
				}

			}
		}
	}

	public final boolean isChapterLoaded(long offset) {
		return this.bookView.hasRemark(offset);
	}

	/**
	 * @note 处理书籍阅读完成
	 */
	public final boolean isLastPage(boolean show) {
		boolean isLastPage = false;
		// Only online books at their last chapter and near its last page count; show posts message
		// 20002.
		if (this.readMode == 4 && this.currentBookIndex >= this.bookType - 1
				&& this.bookView.isNearLastPage()) {
			isLastPage = true;
		}

		if (isLastPage && show) {
			uiHandler.sendEmptyMessage(20002);
		}

		return isLastPage;
	}
    Toast toast;
    LayoutAnimationController layoutAnim;

    /**
     * Commands from panels and menus: 0 close, 20 save the edited colours as a custom theme, 21
     * discard the colour preview, 22 save and pick an image, 33 to 36 relayout and info toggles,
     * 41 to 46 selection actions (copy, search, share, note with editor, note, dictionary), 200031
     * login done.
     */
    @Override
    public final void notifyPreviousActivity(int cmd)
    {
        switch(cmd)
        {
            case 0:
                DebugLog.logWithCaller("密码失败，强制退出");
                finish();
                break;
            case 20:
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = useImgBg;
                    Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = textColor;
                    Config.ReaderSec.iCurrThemeStyle.iNightTitleTextColor = Config.ReaderSec.iNightTitleTextColor = mSecondaryValue;
                    Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = bgColor;
                    Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = bgImagePath;
                    Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor,
                            !useImgBg, Config.ReaderSec.iNightBgColor,
                            Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = useImgBg;
                    Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = textColor;
                    Config.ReaderSec.iCurrThemeStyle.iTitleTextColor = Config.ReaderSec.iTitleTextColor = mSecondaryValue;
                    Config.ReaderSec.iCurrThemeStyle.iBgColor = Config.ReaderSec.iBgColor = bgColor;
                    Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = bgImagePath;
                    Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor,
                            !useImgBg, Config.ReaderSec.iBgColor,
                            Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);

                }
                applyThemeColors();
                break;
            case 21:
                if (Config.ReaderSec.iNightmode)
                {
                    // Restores the stored colours only where the preview differs from them.
                    if (Config.ReaderSec.iNightTextColor != textColor
                        || Config.ReaderSec.iNightTitleTextColor != mSecondaryValue)
                    {
                        bookView.setColorScheme(Config.ReaderSec.iNightTextColor,
                                Config.ReaderSec.iNightTitleTextColor, false);
                    }
                    if (Config.ReaderSec.iNightUseImgBg)
                    {
                        if (!useImgBg || bgImagePath != Config.ReaderSec.iNightReadBgImgPath)
                        {
                            applyBackgroundImage(true);
                        }
                    } else
                    {
                        if (useImgBg || bgColor != Config.ReaderSec.iNightBgColor)
                        {
                            bookView.setPageColor(Config.ReaderSec.iNightBgColor);
                        }
                    }
                } else
                {
                    if (Config.ReaderSec.iTextColor != textColor
                        || Config.ReaderSec.iTitleTextColor != mSecondaryValue)
                    {
                        bookView.setColorScheme(Config.ReaderSec.iTextColor,
                                Config.ReaderSec.iTitleTextColor, false);
                    }
                    if (Config.ReaderSec.iUseImgBg)
                    {
                        if (!useImgBg || bgImagePath != Config.ReaderSec.iReadBgImgPath)
                        {
                            applyBackgroundImage(false);
                        }
                    } else
                    {
                        if (useImgBg || bgColor != Config.ReaderSec.iBgColor)
                        {
                            bookView.setPageColor(Config.ReaderSec.iBgColor);
                        }
                    }
                }
                bookView.advancePageState();
                break;
            case 22:
                notifyPreviousActivity(20);
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent1, 103);
                break;
            case 33:
                bookView.advancePageState();
                break;
            case 34:
                bookView.relayout();
                break;
            case 35:
                Config.ReaderSec.iTopReadInfo = !Config.ReaderSec.iTopReadInfo;
                bookView.updateTopInfo();
                break;
            case 36:
                Config.ReaderSec.iBottomReadInfo = !Config.ReaderSec.iBottomReadInfo;
                bookView.updateBottomInfo();
                break;
            case 41:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    ((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setText(selectedText);
                else
                    ((android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setText(selectedText);
                Toast.makeText(TextReader.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                break;
            case 42:
                chapterTitle = selectedText;
                bookmarks.clear();
                openGlobalSearch(true);
                break;
            case 43:
                AnimatedDialog dlgShare = new AnimatedDialog(this, R.layout.custom_share_activity);
                dlgShare.setAnimations(R.anim.anim_dialog_enter, R.anim.anim_dialog_leave);
                View root = getWindow().getDecorView();
                View content = root.findViewById(android.R.id.content);
                dlgShare.show(Gravity.BOTTOM, 0, content.getHeight() + 0, true);
                dlgShare.show();
                dlgShare.dim();
                dlgShare.setBackground(SkinManager.getThemeDrawable(R.drawable.menu_bg));
                ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("name", "微博");
                item.put("image", R.drawable.weibo_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "微信好友");
                item.put("image", R.drawable.wxhy_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "朋友圈");
                item.put("image", R.drawable.wxpyq_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "QQ");
                item.put("image", R.drawable.qq_icon);
                data.add(item);
                item = new HashMap<String, Object>();
                item.put("name", "QQ空间");
                item.put("image", R.drawable.qqkj_icon);
                data.add(item);
                GridViewContainer gvc = (GridViewContainer)dlgShare.getContentView();
                gvc.setItems(data);
                gvc.setOnItemClickListener(new ChapterMenuItemClickListener(this, dlgShare));
                break;
            case 44:
                if (bookId <= 0)
                {
                    if (isTrial)
                    {
                        Toast.makeText(this,
                                "试读书籍请先加入书架，才能添加备注!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    } else
                    {
                        saveReadRecord(false);
                    }
                }
                BookRemark br = createSelectedRemark();
                if (br != null)
                {
                    br.bookId = bookId;
                    br.comment = "";
                    // The note is stored by getPositionOffset, which returns its id. A positive id
                    // opens the comment editor for it.
                    long id = bookView.getPositionOffset(br);
                    if (id > 0)
                    {
                        showNoteEditor(id, br.comment);
                    }
                }
                break;
            case 45:
                if (bookId <= 0)
                {
                    if (isTrial)
                    {
                        Toast.makeText(this,
                                "试读书籍请先加入书架，才能添加备注!",
                                Toast.LENGTH_SHORT).show();
                        break;
                    } else
                    {
                        saveReadRecord(false);
                    }
                }
                BookRemark br3 = createSelectedRemark();
                if (br3 != null)
                {
                    br3.bookId = bookId;
                    br3.comment = "";
                    bookView.getPositionOffset(br3);
                }
                break;
            case 46:
                AlleniaDictionary.ensureSplitData();
                if (AlleniaDictionary.lookupWord(this, selectedText,
                        Config.ReaderSec.iFullScreen))
                {
                    StatReporter.reportAppDownClick(
                            this, "海词词典查词");
                }
                break;
            case 200031:
                Toast.makeText(this, "~登录成功~", Toast.LENGTH_SHORT).show();
                UserSession.getInstance().setLoggedIn(true);
                break;
            default:
                break;
        }
    }

    /**
     * Page callback telling which way reading moved: curValue above deltaY means forward. Forward
     * resumes a paused seek, or loads ahead near the end of the window unless the source ran out;
     * backward loads behind unless the start was reached.
     */
    @Override
    public final void onSizeChanged(int curValue, int deltaY)
    {
        if(curValue > deltaY)
        {
            if(mIsPaused)
            {
                mIsPaused = false;
                showSeekPosition(currentPos.status, currentPos.errorCode);
            }
            else if(!autoFlip)
            {
                if(bookView.isNearLastPage())
                    advancePages(true);
            }
        }
        else
        {
            if(!bottomBlocked)
            {
                if(bookView.hasPreviousPages())
                    advancePages(false);
            }
        }
    }

    /**
     * Called at either end of the loaded text. Online books move to the adjacent chapter (store
     * trials with cacheValid go to the shelf flow instead). Other books show a bottom bar at the
     * end offering the next step, handled by ChapterPayClickListener.
     */
    public final void showEndPage(boolean forward)
    {
        boolean isOnline = false;
        if(!isFinishing())
        {
            if(readMode == 4 || readMode == 5)
            {
                if(onlineType == 1)
                {
                    navigateChapter(forward);
                }
                else
                {
                    if(cacheValid)
                        addBookToShelf();
                    else
                        navigateChapter(forward);
                }
            }
            else
            {
                if(readMode == 4 || readMode == 5)
                    isOnline = true;
                if((dialog2 == null || !dialog2.isShowing()) && (isOnline || forward))
                {
                    dialog2 = null;
                    dialog2 = new Dialog(this, R.style.menu_dialog);
                    dialog2.setCanceledOnTouchOutside(true);
                    TextView tv6 = new TextView(this);
                    tv6.setClickable(true);
                    tv6.setSingleLine();
                    tv6.setEllipsize(TextUtils.TruncateAt.END);
                    tv6.setBackgroundResource(R.drawable.clickable_bg);
                    if(Config.ReaderSec.iNightmode)
                        tv6.setTextColor(0xffc4c4c4);
                    else
                        tv6.setTextColor(0xffffffff);
                    tv6.setTextSize(16);
                    tv6.setGravity(Gravity.CENTER);
                    if(forward)
                    {
                        if(isOnline)
                        {
                            if(cacheValid)
                                tv6.setText("本书免费章节预览结束，点击购买书籍");
                            else
                                tv6.setText("预读未完成，点击加载下一章");
                        }
                        else
                        {
                            tv6.setText("本书阅读结束，继续阅读下一书籍？");
                        }
                    }
                    else
                    {
                        if(isOnline)
                            tv6.setText("预读未完成，点击加载上一章");
                    }
                    dialog2.setContentView(tv6);
                    Window tvWin = dialog2.getWindow();
                    WindowManager.LayoutParams lp1 = tvWin
                            .getAttributes();
                    lp1.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp1.height = AppUtils.dpToPx(this, 50);
                    lp1.gravity = Gravity.BOTTOM;
                    tvWin.setAttributes(lp1);
                    dialog2.show();
                    tv6.setOnClickListener(new ChapterPayClickListener(this, isOnline, forward));
                }
            }
        }
    }

    @Override
    public final void onTaskProgress(Object... params)
    {
    }

    /**
     * Per-open setup: creates the segment stacks, sets brightness (-1 follows the system) and the
     * keep-screen-on flag, and starts the 60 s tick (message 10).
     */
    @Override
    public final void resetDrawingRect()
    {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        bookLoader = new IntStack(3);
        bookSource = new IntStack(3);
        autoReading = false;
        layoutAnim = new LayoutAnimationController(SkinManager.getInstance().animSlideOut);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Config.ReaderSec.iNightmode)
        {
            if (Config.ReaderSec.iAutoBrightness)
            {
                lp.screenBrightness = -1f;
            } else
            {
                lp.screenBrightness = Config.ReaderSec.iNightBrightness / 255.0f;
            }
        } else
        {
            if (Config.ReaderSec.iAutoBrightness)
            {
                lp.screenBrightness = -1f;
            } else
            {
                lp.screenBrightness = Config.ReaderSec.iBrightness / 255.0f;
            }
        }
        getWindow().setAttributes(lp);
        lp = getWindow().getAttributes();
        if (Config.ReaderSec.iKeepScreenOn)
        {
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else
        {
            lp.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().setAttributes(lp);
        delayHandler.sendEmptyMessageDelayed(10, 60000);
        lastPage = 0;
        stopReading();
    }

    //dstStatus 为 Integer.MAX_VALUE / Integer.MIN_VALUE 时表示加一档 / 减一档
    @Override
    public final void onTransitionChanged(int curStatus, int dstStatus)
    {
        // curStatus selects the setting: 0 font size, 1 line space, 2 side margins, 3 character
        // spacing, 4 underline style, 5 text scale, 6 to 8 italic, bold and smoothing, 13
        // selection, 14 full screen, 16 rotation, 17 key light, 30 to 32 selection and search
        // results, 101 to 109 paragraph space, margins, shadow and info/title sizes.
        switch(curStatus)
        {
            case 0:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeFontHeight(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeFontHeight(-1, true);
                } else
                {
                    changeFontHeight(dstStatus, false);
                }
                break;
            case 1:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    applyLineSpace(+1, true, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    applyLineSpace(-1, true, true);
                } else
                {
                    applyLineSpace(dstStatus, false, true);
                }
                break;
            case 2:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeHorizontalMargin(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeHorizontalMargin(-1, true);
                } else
                {
                    changeHorizontalMargin(dstStatus, false);
                }
                break;
            case 3:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setCharDistance(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setCharDistance(-1, true);
                } else
                {
                    setCharDistance(dstStatus, false);
                }
                break;
            case 4:
                // The underline style cycles through 6 values: 5 + 1 wraps to 0.
                Config.ReaderSec.iFontunderline += 1;
                Config.ReaderSec.iFontunderline = Config.ReaderSec.iFontunderline % 6;
                bookView.setUnderlineStyle(Config.ReaderSec.iFontunderline);
                bookView.rebuildPageLayout();
                Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
                bookView.advancePageState();
                break;
            case 5:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setFontScaleX(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setFontScaleX(-1, true);
                } else
                {
                    setFontScaleX(dstStatus, false);
                }
                break;
            case 6:
                Config.ReaderSec.iFontItalic = !Config.ReaderSec.iFontItalic;
                bookView.setItalic(Config.ReaderSec.iFontItalic);
                bookView.advancePageState();
                break;
            case 7:
                Config.ReaderSec.iFontBold = !Config.ReaderSec.iFontBold;
                bookView.setBold(Config.ReaderSec.iFontBold);
                Config.ReaderSec.iCurrThemeStyle.iFontBold = Config.ReaderSec.iFontBold;
                bookView.advancePageState();
                break;
            case 8:
                Config.ReaderSec.iFontAntiAlias = !Config.ReaderSec.iFontAntiAlias;
                bookView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
                Config.ReaderSec.iCurrThemeStyle.iFontSmooth = Config.ReaderSec.iFontAntiAlias;
                bookView.advancePageState();
                break;
            case 13:
                toggleAutoRead();
                break;
            case 14:
                toggleFullScreen(true);
                break;
            case 16:
                toggleOrientation(true);
                break;
            case 17:
            {
                Config.ReaderSec.iKeyboardLightOff = !Config.ReaderSec.iKeyboardLightOff;
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Button brightness is set by reflection: 0 turns the keypad lights off and -1
                // leaves them to the system.
                float brightness = Config.ReaderSec.iKeyboardLightOff ? 0.0f : -1.0f;
                try
                {
                    Field buttonBrightness = lp.getClass().getField("buttonBrightness");
                    buttonBrightness.set(lp, brightness);
                    window.setAttributes(lp);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, "~需OS2.2及以上系统版本支持~", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 30:
                bookView.resetSelectionAndRefresh();
                break;
            case 31:
                bookView.resetSelection();
                if(currentMark != null)
                    seekToPosition(currentMark.status, currentMark.errorCode);
                break;
            case 32:
                bookView.resetSelection();
                final SearchResult sr = bookmarks.get(dstStatus);
                seekToPosition(sr.chapter, sr.offset);
                // The hit is selected from its start offset plus bytePosition, for the length of
                // the searched text.
                bookView.selectRange(sr.start + bytePosition, chapterTitle.length());
                break;
            case 101:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setParaSpaceRate(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setParaSpaceRate(-1, true);
                } else
                {
                    setParaSpaceRate(dstStatus, false);
                }
                break;
            case 102:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setPageMargin(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setPageMargin(-1, true);
                } else
                {
                    setPageMargin(dstStatus, false);
                }
                break;
            case 103:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    setPageBottomMargin(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    setPageBottomMargin(-1, true);
                } else
                {
                    setPageBottomMargin(dstStatus, false);
                }
                break;
            case 104:
                Config.ReaderSec.iFontShadowXOffset = dstStatus;
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset
                            = Config.ReaderSec.iFontShadowXOffset;
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset
                            = Config.ReaderSec.iFontShadowXOffset;
                }
                toggleFontShadow(false);
                break;
            case 105:
                Config.ReaderSec.iFontShadowYOffset = dstStatus;
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset
                            = Config.ReaderSec.iFontShadowYOffset;
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset
                            = Config.ReaderSec.iFontShadowYOffset;
                }
                toggleFontShadow(false);
                break;
            case 106:
                Config.ReaderSec.iFontShadowRadius = dstStatus;
                if (Config.ReaderSec.iNightmode)
                {
                    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius
                            = Config.ReaderSec.iFontShadowRadius;
                } else
                {
                    Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius
                            = Config.ReaderSec.iFontShadowRadius;
                }
                toggleFontShadow(false);
                break;
            case 107:
                toggleFontShadow(true);
                break;
            case 108:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeReadInfoFontHeight(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeReadInfoFontHeight(-1, true);
                } else
                {
                    changeReadInfoFontHeight(dstStatus, false);
                }
                break;
            case 109:
                if (dstStatus == Integer.MAX_VALUE)
                {
                    changeTitleFontHeight(1, true);
                } else if (dstStatus == Integer.MIN_VALUE)
                {
                    changeTitleFontHeight(-1, true);
                } else
                {
                    changeTitleFontHeight(dstStatus, false);
                }
                break;
            default:
                break;
        }
    }
	private int savedState;


	/**
	 * toggle flips the saved setting and updates the view; the window flags, translucent status
	 * and top inset are applied every time.
	 */
	public final void toggleFullScreen(boolean toggle) {
		if (toggle) {
			Config.ReaderSec.iFullScreen = !Config.ReaderSec.iFullScreen;
			if (bookView != null) {
				bookView.setPageIndexHint(Config.ReaderSec.iFullScreen ? 1 : -1);
			}
			if (isMenuShowing()) {
				scheduleMenuHide(Config.ReaderSec.iFullScreen, 0L);
			}
		}
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		AppUtils.setFullScreen(attributes, Config.ReaderSec.iFullScreen);
		AppUtils.enableTranslucentStatus(attributes);
		getWindow().setAttributes(attributes);
		// reserve the top inset from KitKat on, or in full screen
		boolean reserveTop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || Config.ReaderSec.iFullScreen;
		((RelativeLayout.LayoutParams) contentView.getLayoutParams()).height = reserveTop ? AppPaths.topInset : 0;
		((RelativeLayout.LayoutParams) mContentLayout.getChildAt(1).getLayoutParams()).topMargin = reserveTop ? AppPaths.topInset : 0;
		if (toggle) {
			bookView.setHardwareLayer(Config.ReaderSec.iFullScreen);
		}
	}

	@Override
	public final void onReset() {
		stopReading();
	}

	@Override
	public final void onShutdown() {
		reportReadProgress(false);
	}

	public final void onCancel() {
	}

	/**
	 * Shows the page menu with the book's store id, source, title, author and shelf type.
	 */
	public final void saveReadingProgress() {
		if (!this.isFinishing()) {
			BookMeta.MBookSimpleInfo info = this.ensureBookInfo();
			long bookFrom = -1;
			String groupid = "" ;
			if (info != null) {
				bookFrom = info.bookId;
			    groupid = info.author ;
			}
			int topType = 0;
			if(this.bookId > 0)
				topType = Config.getLocalBookType(this.bookId);
			
			bookView.showPageMenu(bookFrom, info.origin, this.bookTitle, groupid, topType) ;
		}
	}
	public final int getBookType() {
		return this.readMode;
	}

	/**
	 * Title of the chapter before or after currentBookIndex from the online loader in use.
	 */
	public final String getAdjacentPage(boolean nextOrPre) {
		int adjPage = nextOrPre ? this.currentBookIndex + 1 : this.currentBookIndex - 1;
		if(this.onlineType == 1)
			return BatchDownloader.getInstance().getChapterTitle(adjPage);
		else
			return BookContentCache.getInstance().getChapterTitle(adjPage);
	}

	/**
	 * Applies full screen and the rotation lock when the opening animation starts.
	 */
	@Override
	protected final void onAnimStart() {
		toggleFullScreen(false);
		toggleOrientation(false);
	}

	/**
	 * Returns bookInfo. It is created from the title and loader data when missing, refilled when
	 * the record lacks an intro, author or category, and its format label is always set from
	 * readMode.
	 */
	public final BookMeta.MBookSimpleInfo ensureBookInfo() {
		if (this.bookInfo == null) {

			this.bookInfo = new BookMeta.MBookSimpleInfo();
			this.bookInfo.name = bookTitle;
			this.bookInfo.author = this.bookAuthor2;
			if (this.readMode == 0)
				ContentsLoader.getInstance().fillBookInfo(this.bookInfo);
			else if (this.readMode == 3)
				BitmapLoader.getInstance().fillBookInfo(this.bookInfo);
			else if (readMode == 2)
				TxtPager.getInstance().fillBookInfo(bookInfo);
			this.bookAuthor2 = this.bookInfo.author;
		} else if (!StringUtils.isEmpty(this.bookInfo.author)
				&& !StringUtils.isEmpty(this.bookInfo.category)){
			if (StringUtils.isEmpty(this.bookInfo.intro)){
				this.bookInfo.name = bookTitle;
				this.bookInfo.author = this.bookAuthor2;
				if (this.readMode == 3)
					BitmapLoader.getInstance().fillBookInfo(this.bookInfo);
				this.bookAuthor2 = this.bookInfo.author;
			}
		} else {
			this.bookInfo.name = bookTitle;
			this.bookInfo.author = this.bookAuthor2;
			if (this.readMode == 0)
				ContentsLoader.getInstance().fillBookInfo(this.bookInfo);
			else if(this.readMode == 3)
				BitmapLoader.getInstance().fillBookInfo(this.bookInfo);
			this.bookAuthor2 = this.bookInfo.author;

		}
		if(readMode == 3)
			bookInfo.format = "EPUB";
		else if(readMode == 4)
			bookInfo.format = "在线阅读";
		else if(readMode == 0)
			bookInfo.format = "UMD文字";
		else
			bookInfo.format = "TXT";
		return this.bookInfo;
	}
	@Override
	public boolean isFinishing() {
		return super.isFinishing() || this.isClosing ;
	}

	@Override
	public final void onOpenAnimEnd() {
		if (this.isClosing) return ;
		// a book that failed to open closes now that the opening animation, which held it, is done
		if (mRequestDiffering) {
			finish();
			return;
		}
		if(bookView.getParent() == null){//this will attach bookview
			bookView.pendingTurn = false;
			// Index 0 puts the page under every other child of rootLayout.
			rootLayout.addView(bookView, 0);
		}
		super.onOpenAnimEnd();
		if(hasOpenRect){
			showAddToShelfButton();
			toggleFullScreen(false);
			this.applyThemeColors();
			showGuidance(0);
		}
	}

	/**
	 * The cover closes the reader once both open tasks have finished (waiting for TXT loading
	 * first). The cover image opens source switching, the header icon toggles night mode, page
	 * info reloads the online chapter, and the bottom buttons step chapters or start read-aloud.
	 */
	@Override
	public void onClick(View v) {
		if (v == coverView) {
			if (readMode == 2) {
				downloading = true;
				TxtPager.getInstance().waitIfLoading();
			}
			boolean bookSave = bookSettings == null || bookSettings.getStatus() == AsyncTask.Status.FINISHED;
			boolean pageRender = infoLoader == null || infoLoader.getStatus() == AsyncTask.Status.FINISHED;
			if (bookSave && pageRender) {
				closeReader();
			}
		}
		else if (v == coverImage) {
			openOriginPanel(bookInfo.origin);
		} else if (v == headerIcon) {
			applyReadTheme(true, true);
			applyThemeColors();
			MyApplication.getInstance().updateNightMode(false);
		} else if (v == pageInfoView) {
			BookContentCache.getInstance().loadChapter(this.currentBookIndex, true);
		} else {
			int i = v.getId();
			if (i == R.id.prevchap_btn) {
				navigateChapter(false);
			}
			else if (i == R.id.nextchap_btn) {
				navigateChapter(true);
			}
			else if (i == R.id.activity_reader_menu_bottombar_read) {
				handleMenuItem(this, 12);
			}
		}
	}
	/**
	 * Live colour preview from the picker: type 0 is the text colour, 2 the title colour, and
	 * anything else the background colour, which also drops the image.
	 */
	public final void setSettingValue(int settingType, int settingValue) {
		if (settingType == 0) {
			this.textColor = settingValue;
			bookView.setColorScheme(this.textColor, this.mSecondaryValue, false);
		} else if (settingType == 2) {
			this.mSecondaryValue = settingValue;
			bookView.setColorScheme(this.textColor, this.mSecondaryValue, false);
		} else {
			this.useImgBg = false;
			this.bgColor = settingValue;
			bookView.setPageColor(settingValue);
		}
		bookView.advancePageState();
		applyThemeColors();
	}


	/**
	 * HTTP results. Id 0 is a downloaded cover; 99999 is a downloaded book file, which is added to
	 * the shelf and reopened in this reader through onNewIntent. Results are ignored once closing
	 * has started.
	 */
	@Override
	public void onComplete(int taskId, int errCode, Object param3, Object param4) {
		if(exitScheduled) return ;
		dismissDialog();
		if (taskId == 0) {
			if (errCode == 200) {
				DebugLog.logWithCaller("2 thumb = " + param3);
				this.bookInfo.coverUrl = (String) param3;
				bookView.advancePageState() ;
			}
		}
		else if(taskId == 99999){
			if(errCode == 200){
				BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo)bookInfo;
				String filepath = (String)param4 ;
				ItemInfo i = new ItemInfo();
				i.selected = false;
				i.visible = false;
				i.position = groupId;
				i.count = 3;
				i.title = filepath ;
				i.rating = 0.0;
				i.index = detailInfo.onlineType;
				i.author = FileUtils.formatFileSize(FileUtils.getFileSize(i.title));
				long[] uniqueId = Config.AddReadRecord(-1, i, detailInfo);
				if (uniqueId[0] == -10) {
					MyApplication.stopHelperService();//更新服务
					Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
				} else if (uniqueId[0] >= 0)
					Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
				TaskReporter.reportBookshelfUse(detailInfo.bookId, detailInfo.name, detailInfo.author);
				rootLayout.removeView(infoView);
				infoView = null ;
				
				Map<String, Object> bookinfomap = Config.getBookInfoByUniqueId(uniqueId[2]);
				if(bookinfomap != null)
				{
					BookMeta.MBookSimpleInfo book = new BookMeta.MBookSimpleInfo() ;
					AppUtils.copyFromMap(book, bookinfomap);
					Bundle bundle = new Bundle();
					bundle.putLong("uniqueid", uniqueId[2]);
					bundle.putBoolean("hasSyn", (Boolean)bookinfomap.get("hasSyn"));
					bundle.putString("filename", filepath);
					bundle.putInt("onlinetype", detailInfo.onlineType);
					bundle.putParcelable("bookinfo", book);
					bundle.putInt("groupid", groupId);
					bundle.putString("bid", "" + detailInfo.bookId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					this.onNewIntent(intent);
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "~书籍下载失败~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * Results: 0 speech data check, 206 login, 103 picked background image, 204 settings changed,
	 * 205 delayed refresh, 203 settings panel, 9 password (cancel closes), 202 voice input for the
	 * note dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QqShareManager.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				switch(resultCode){
				case 1:
					feedbackDialog.initTts();
					break;
				case -1:
				case -2:
				case -3:
					feedbackDialog.showTtsDataError();
					break;
				}
				break;
			case 206:
				if(resultCode == RESULT_OK){
					BookStoreRequester.getInstance().requestUserInfo(this);
				}
				break;
			case 103:
				if(resultCode == RESULT_OK) {  
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					InputStream is = null ;
					try {
						is = cr.openInputStream(uri);
						//得到图片的宽，高
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(is, null, opts);
						is.close();
						// The sample size keeps the image near screen size: a 4000×3000 picture on
						// a 1080×1920 screen gives max(4, 2) = 4.
						int size = (int)Math.max(Math.ceil((float)opts.outWidth/AppPaths.getDisplayMetrics().widthPixels), Math.ceil((float)opts.outHeight/AppPaths.getDisplayMetrics().heightPixels));
						size = Math.max(size, 1);
						opts.inSampleSize = size;
						opts.inJustDecodeBounds = false;
						is = cr.openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
						is.close();
						if(bitmap != null){
							// The gallery path is used when the provider has one; otherwise the
							// bitmap is saved as a theme JPEG.
							Cursor cursor = this.managedQuery(uri, new String[] {MediaStore.Images.Media.DATA }, null, null, null);
							String imgpath = null;
							if (cursor != null)
							{
								cursor.moveToFirst();
								imgpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							}
							if(StringUtils.isEmpty(imgpath))
							{

								if(Config.ReaderSec.iNightmode)
									imgpath = saveThemeImage(bitmap, true, Config.ReaderSec.iCurrThemeStyle.iNightReadBg);
								else
									imgpath = saveThemeImage(bitmap, false, Config.ReaderSec.iCurrThemeStyle.iReadBg);
							}
							if(StringUtils.isNotEmpty(imgpath))
							{
								if(Config.ReaderSec.iNightmode)
								{
									Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = imgpath;
									Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = true;
									Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor,
											false, Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
								}
								else
								{
									Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = imgpath;
									Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
									Config.AddCustomTheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, 
											false, Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
								}

								bookView.setBackgroundImage(bitmap);
								bookView.advancePageState() ;
								
							}
						}
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(),e);
					}finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
	            	}
				}
				break;
			case 204:
				if(resultCode == RESULT_OK){
					// After the settings screen returns, every text setting is reapplied and the
					// view placed back at the current line.
					bytePosition = bookView.getCurrentLine().offset;
					bookView.applyTextScale(Config.ReaderSec.iFontScaleX/100.0f, false);

					if (!Config.ReaderSec.iNightmode) {
						if (Config.ReaderSec.iUseImgBg) 
							applyBackgroundImage(false);
						else
							bookView.setPageColor(Config.ReaderSec.iBgColor);
						bookView.setColorScheme(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, true);
					} else {
						if (Config.ReaderSec.iNightUseImgBg) 
							applyBackgroundImage(true);
						else
							bookView.setPageColor(Config.ReaderSec.iNightBgColor);
						
						bookView.setColorScheme(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor,
								true);
					}

					if (Config.ReaderSec.iFontName != null
							&& Config.ReaderSec.iFontName.length() > 0) {
						if (!bookView.setTypefaceFromFile(Config.ReaderSec.iFontName, true)) {
							Config.ReaderSec.iFontName = "";
							Config.ReaderSec.iCurrThemeStyle.iFontPath = "";
							Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
						}
					} else
						bookView.setTypefaceFromFile(null, true);
					bookView.setLineSpace(Config.ReaderSec.iLineSpace);
					bookView.setScaleFactor(Config.ReaderSec.iParaSpaceRate / 10.0f, false);
					bookView.setPaddingTop(Config.ReaderSec.iPageTopMargin);
					bookView.setMarginWidth(Config.ReaderSec.iPageBottomMargin, false);
					bookView.setUnderlineStyle(Config.ReaderSec.iFontunderline);
					bookView.setFontShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
					bookView.setBold(Config.ReaderSec.iFontBold);
					bookView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
					bookView.setTextSizeAndLayout(Config.ReaderSec.iReadInfoFontHeight, false);
					bookView.setTextSize(Config.ReaderSec.iFontHeight);
					bookView.resetAtOffset(bytePosition);
					bookView.relayout();
					bookView.advancePageState();
				}
				break;
			case 205:
				uiHandler.postDelayed(new ReaderTaskRunnable(TextReader.this), 200);
				break;
			case 203:
				mMenuHelper.populateSettings();
				break ;
			case 9:
				if(resultCode == RESULT_CANCELED){
					DebugLog.logWithCaller("密码失败，强制退出");
					finish();
				}
				break;
			case 202:
				if(resultCode == RESULT_OK){
					ArrayList<String> nbest = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					if (nbest != null && nbest.size() > 0){
						String word = nbest.get(0);
						if(word.length() > 0 && mInputDialog != null){
							((EditText)mInputDialog.findViewById(R.id.content_et)).setText(word);
						}
					}
				}
				break;
		}
	}
	/**
	 * Read-aloud page turn: returns the text of the new page, or null, after refreshing, when
	 * there is no page that way. Message 11 follows a turn while mHasSelection is set.
	 */
	public final String getPageText(boolean nextOrPre) {

		bookView.stopFling();
		// The sentence read aloud is marked by line and column on the page being left; the mark
		// is dropped before the turn draws the other page's lines against it.
		bookView.resetSelection();

		if ((nextOrPre ? bookView.turnPageForward() :
				bookView.turnPage(false, false))) {
			if (mHasSelection)
				uiHandler.sendEmptyMessage(11);
			return bookView.getVisibleText();
		}
		bookView.advancePageState();
		return null;
	}
	/**
	 * Closes once, guarded by isClosing and by a running open animation. The trial button is
	 * removed; an open or animating menu is closed first and ReaderUpdateTask posted after 300 ms,
	 * otherwise closeReader runs.
	 */
	@Override
	public void finish() {
		if(isClosing) return ;
		if(hasOpenRect && isAnimating){
			return ;
		}
		isClosing = true;
		
		if(isTrial && infoView != null && infoView.getParent() != null){
			rootLayout.removeView(infoView);
			infoView = null ;
		}
		Animation footbarAnimation = bottomBar.getAnimation();
		boolean footbar_animing = footbarAnimation != null && !footbarAnimation.hasEnded();
		
		if(isMenuShown || footbar_animing){
			if(!footbar_animing)
				toggleFullScreen2(true);
			decorView.postDelayed(new ReaderUpdateTask(TextReader.this), 300);
		}
		else{
			closeReader();
		}
	}
	String autor2;
	private int minFlingVelocity;
	private boolean isPageAnimating = false;
	PageView bookPage;
	boolean isJDaoRead = false;
	boolean isYunPreview = false;
	/**
	 * Back-key state between down and up: 0 after a press that closed something, while 1 to 19
	 * means key up closes the reader.
	 */
	private int keyRepeatCount = 0;

	/**
	 * Binds views and menu grids, creates the PageView at screen size minus the navigation bar,
	 * and applies font settings. It then reads the book from a VIEW intent or the extras, merges
	 * the shelf record and starts OpenBookTask.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mRetry = 0;
		TextReader.bookFinished = false;
		mContentLayout = (RelativeLayout) findViewById(R.id.activity_reader_content);
		mContentLayout.setOnClickListener(this);
		contentView = findViewById(R.id.activity_reader_content_real);
		bottomMenuGrid = (DragGrid)findViewById(R.id.page_bottommenu_grid);
		dragGrid = (DragGrid)findViewById(R.id.page_topmenu_grid);
		bottomBar = (LinearLayout) findViewById(R.id.page_menu_bottombar);
		bottomBar.setOnClickListener(this);
		final int f = AppUtils.dpToPx(1.0F);
		View bottom1 = bottomBar.findViewById(R.id.activity_reader_menu_bottombar_setting);
		bottom1.setPadding(8*f, 5*f, 8*f, 5*f);
		View bottom2 = bottomBar.findViewById(R.id.activity_reader_menu_bottombar_read);
		bottom2.setPadding(8*f, 5*f, 8*f, 5*f);
		coverView = (ImageView) findViewById(R.id.reader_menu_topbar_cover);
		coverView.setOnClickListener(this);
		coverView.setImageResource(R.drawable.booktype_par_epub);
		hintTextView = (TextView) findViewById(R.id.reader_hint);
		coverImage = (ImageView) findViewById(R.id.reader_cover_image);
		coverImage.setOnClickListener(this);
		headerIcon = (ImageView) findViewById(R.id.reader_menu_topbar_icon);
		headerIcon.setOnClickListener(this);
		headerText = (TextView) findViewById(R.id.reader_menu_topbar_text);
		mBrightnessButton = (ImageView) findViewById(R.id.reader_menu_topbar_brightness);
		mSeekLayout = (RelativeLayout) findViewById(R.id.activity_reader_content_seck);
		mSeekLayout.setOnTouchListener(new ReaderTouchListener(this));
		
		pageInfoView = (TextView) findViewById(R.id.activity_reader_catalog_showpageinfo);
		pageInfoView.setOnClickListener(this);
		bookmarkButton = (ImageView) findViewById(R.id.reader_menu_marker);
		Drawable selector = getResources().getDrawable(R.drawable.bookmark).mutate();
		bookmarkButton.setImageDrawable(selector);
		seekBar = (SkinSeekBar) findViewById(R.id.menu_seek_bar);
		List<DataMeta.ChannelItem> data1 = ReadMenuManager.getInstance().getItems(1);
		ReaderMenuAdapter adapter = new ReaderMenuAdapter(this, data1);
		adapter.viewMode = 1;
		adapter.setListener(this);
		dragGrid.setAdapter(adapter);
		dragGrid.setSwapEnabled(Config.ReaderSec.iCanMoveMenuItem);
		List<DataMeta.ChannelItem> data2 = ReadMenuManager.getInstance().getItems(0);
		ReaderMenuAdapter adapter2 = new ReaderMenuAdapter(this, data2);
		adapter2.viewMode = 0;
		bottomMenuGrid.setAdapter(adapter2);
		bottomMenuGrid.setSwapEnabled(Config.ReaderSec.iCanMoveMenuItem);

		bottomBar.findViewById(R.id.activity_reader_menu_bottombar_setting)
				.setOnClickListener(this);
		bottomBar.findViewById(R.id.activity_reader_menu_bottombar_read)
				.setOnClickListener(this);
		bottomBar.findViewById(R.id.prevchap_btn).setOnClickListener(this);
		bottomBar.findViewById(R.id.nextchap_btn).setOnClickListener(this);
		dragGrid.setOnItemClickListener(new TopMenuItemClickListener(this));
		bottomMenuGrid
				.setOnItemClickListener(new BottomMenuItemClickListener(this));
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		int navigationBarHeight = AppUtils.getNavigationBarHeight(this);
		bookView = new PageView(this, widthPixels, heightPixels-navigationBarHeight);
		bookView.setOnTouchListener(this);
		bookView.setPageTurner(this);
		// the book opens on a background thread, which already reports to this handler
		bookView.setPageHandler(uiHandler);
		final ViewConfiguration configuration = ViewConfiguration.get(TextReader.this);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		int scaledPagingTouchSlop = configuration.getScaledTouchSlop();
		// Squared threshold: with a touch slop of 24px the value is 1152, so a move of about 34px
		// ends the tap.
		mMinFlingVelocity = (scaledPagingTouchSlop*scaledPagingTouchSlop +scaledPagingTouchSlop*scaledPagingTouchSlop);
		fullScreenMargin = Config.ReaderSec.iFullScreen?AppUtils.dpToPx(60.0F):0;
		velocityTracker = VelocityTracker.obtain();
		bookView.setHardwareLayer(Config.ReaderSec.iFullScreen);
		applyFontSettings(this);
		time = new Time();
		time.setToNow();
		
		try{
			Intent intent = getIntent();
			if(Intent.ACTION_VIEW.equals(intent.getAction())){
				Activity activity = ActivityStack.getInstance().findActivity(ReaderOfUmdCartoon.class);
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
				Uri uri = intent.getData();
				 
				if("file".equalsIgnoreCase(uri.getScheme())){
					bookFilePath = uri.getPath();
				}else if("content".equalsIgnoreCase(uri.getScheme())){
					try {
						// Copy the shared content into the download folder under its display name
						Cursor cursor = getContentResolver().query(uri,new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
						if(cursor!=null){
							cursor.moveToFirst();
							String displayName = cursor.getString(0);
							// Only the last path part of the display name is kept.
							if(displayName != null)
								displayName = new File(displayName).getName();
		
							String path = FileUtils.getDownloadPath()+displayName;
							if(FileUtils.copyStreamToPath(getContentResolver().openInputStream(uri), path))
								bookFilePath = path;
							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onlineType = 0;
				groupId = Integer.MAX_VALUE;
			
				// A stored user token whose type has bit 2 set asks for the password when the
				// reader is the only screen; request 9 returns the result.
				if(Config.GetString("syspref_usertoken_v4", "").length()>0){
					if((Config.GetInt("syspref_usertoken_type", 2)&2)!=0){
						int vCount = ActivityStack.getInstance().getStackSize();
						DebugLog.logWithCaller("activity vCount = "+vCount);
						if(vCount<=1){
							Intent intentPass = new Intent(this, SetPasswordActivity.class);
							intentPass.putExtra("default_intent_key", 0);
							intentPass.putExtra("default_intent_key2", 3);
							ActivityStack.getInstance().startTopActivityForResult(intentPass, 9);
						}
					}
				}
			}else{
				Bundle bundle = intent.getExtras();
				bookId = bundle.getLong("uniqueid");
				hasSync = bundle.getBoolean("hasSyn");
				bookFilePath = bundle.getString("filename");
				isTrial = bundle.getBoolean("tryread", false);
				bookBid = bundle.getString("bid");
				onlineType = bundle.getInt("onlinetype", -1);
				groupId = bundle.getInt("groupid", Integer.MAX_VALUE);
				isJDaoRead = bundle.getBoolean("isjd");
				isYunPreview = bundle.getBoolean("yunpreview");
				MyApplication.reserved = bundle.getInt("entertype",0);
				forceEncode = bundle.getInt("forceEncode",-1);
				bookInfo = bundle.getParcelable("bookinfo");
				if(bookInfo!=null){
					bookTitle =  bookInfo.name;
					bookAuthor2 =  bookInfo.author;
					bookType =  bookInfo.chapterCount;
					autor2 = bookInfo.author;
					bookExtra = bookInfo.format;
				}
			}
			lastChapterIndex = 0;
			lastPageIndex = 0; 
			PathUtils pathUtils = new PathUtils(bookFilePath);
			readMode = Ydx_BsBookDetail_v2.readModeOf(bookFilePath);
			if(bookTitle==null) bookTitle = pathUtils.getName();
			Map<String, Object> bookInfo;
			// Local books are looked up by path and online books by numeric store id.
			if ((onlineType == 0) || !StringUtils.isNumeric(bookBid))
				bookInfo = Config.getBookInfoByFilePath(bookFilePath);
			else
				bookInfo = Config.getBookInfoByBid(Long.parseLong(bookBid));
			if(bookInfo!=null){
				if(this.bookInfo == null){
					this.bookInfo = new BookMeta.MBookSimpleInfo();
				}
				AppUtils.copyFromMap(this.bookInfo, bookInfo);
				
				bookFilePath = (String) bookInfo.get("file_fullname");
				bookId = (Long)bookInfo.get("uniqueid");
                hasSync = (Boolean) bookInfo.get("hasSyn");
				 bookType = this.bookInfo.chapterCount;
				 autor2 = this.bookInfo.author;
					 groupId = (Integer) bookInfo.get("group_id");
							 coverPath = (String) bookInfo.get("cover_path");
				isLoading2 = this.bookInfo.status.contains("连载");
				 bookTitle = this.bookInfo.name;
				bookAuthor2 = this.bookInfo.author;
			}
			// A shelf record means the book is neither a trial nor a cloud preview.
			if(bookId>0){
				isTrial = false;
				isYunPreview = false;
			}
			this.bookSettings = new OpenBookTask(this);
			this.bookSettings.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		this.mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
		ShutdownWatcher.getInstance().addListener(this);
	}

	/**
	 * Stops listening, releases the view and the velocity tracker, and removes the tick before the
	 * activity goes.
	 */
	@Override
	protected void onDestroy() {
		ShutdownWatcher.getInstance().removeListener(this);
		unregisterMediaButton();
		this.uiHandler.removeCallbacksAndMessages(null);
		this.bookView.recycleResources();
		TranslateUtils.destroy();
		velocityTracker.recycle();
		velocityTracker = null;
		delayHandler.removeMessages(10);
		super.onDestroy();
		System.gc();
	}
	


	/**
	 * Any key cancels a pending idle exit. Back closes one layer at a time on the first press;
	 * menu opens panels or the menu; volume keys change the auto-read speed or turn pages when set
	 * to; the D-pad turns pages; search stops auto reading and hides the floating menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;

		if (uiHandler.hasMessages(12)) {
			uiHandler.removeMessages(12);
			exitScheduled = false;
		}
		if (!exitScheduled) {
			stopReading();

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				keyRepeatCount = event.getRepeatCount();
				if (keyRepeatCount == 0) {
					if (isMenuShowing()) {
						hideMenu();
					} else if (hasPageStyle()) {
						hideThemePanel();
					} else if (hasPageListener()) {
						hidePageListener();
					} else if (hasMenuHelper()) {
						hideMenuHelper();
					} else if (bookView.isAnimating()) {
						finishReading(false);
					} else if (isMenuShown) {
						toggleFullScreen2(true);
						if (!(!canUseSystemUi() || !Config.ReaderSec.iFullScreen))
							keyRepeatCount = 1;
					} else if (autoReading) {
						toggleAutoRead();
					} else if (isAutoScrollRunning()) {
						hideMenu();
					} else if (hasMenu()) {
						dismissFeedback(false);
						Toast.makeText(this, "退出语音朗读", Toast.LENGTH_SHORT).show();
					} else {
                       // Nothing else was open, so key up will close the reader.
                       keyRepeatCount = 1;
                    }
				} else if (keyRepeatCount >= 20) {
					keyRepeatCount = 1;
				}
			} else {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0) {
					if (bookView.hasNextPage() && (bookLoader.getSize() > 0)) {
						if (hasPageStyle()) {
							hideThemePanel();
							return res;
						}
						if (hasMenuHelper()) {
							hideMenuHelper();
							return res;
						}
						if (bookView.isAnimating()) {
							showAutoReadDialog();
							return res;
						}
						if (isAutoScrollRunning()) {
							hideMenu();
							return res;
						}
						if (hasMenu()) {
							showPopupMenu(null, -1);
							return res;
						}
						if (!autoReading && !bookView.autoReadEnabled) {
							toggleFullScreen2(true);
							return res;
						}
					}
				} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
						|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
					if (bookView.hasNextPage() && (bookLoader.getSize() > 0)) {
						if (bookView.isAnimating()) {
							if (bookView.isAutoReading())
								bookView.resumeAutoRead();
							if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
								if (bookView.adjustAutoReadSpeed(true)) {
									toast.setDuration(0);
									toast.setText("正在加速: 当前速度"
											+ PageView.getAutoReadInterval());
									toast.show();
								} else {
									toast.setText("已达到最大速度");
									toast.show();
								}
							} else {
								if (bookView.adjustAutoReadSpeed(false)) {
									toast.setDuration(0);
									toast.setText("正在减速: 当前速度"
											+ PageView.getAutoReadInterval());
									toast.show();
								} else {
									toast.setText("已达到最小速度");
									toast.show();
								}
							}
							return res;
						}
						if (!hasMenu()) {
							if (Config.ReaderSec.iVolumePageAction == 2) {
								if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
									bookView.advancePage(true);
								else
									bookView.turnPage(true, true);
								return res;
							}
							if(canUseSystemUi() && Config.ReaderSec.iFullScreen&&!fullScreenPending)
								this.scheduleMenuHide(true, 3500L);
							// Returning false lets the system change the volume.
							return false;
						}
						if(canUseSystemUi() && Config.ReaderSec.iFullScreen&&!fullScreenPending)
							this.scheduleMenuHide(true, 3500L);
					}
				} else if (keyCode >= KeyEvent.KEYCODE_DPAD_UP
						&& keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (!isMenuShowing()) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
								|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
							bookView.advancePage(true);
						else
							bookView.turnPage(true, true);
						return res;
					}
				} else if ((keyCode == KeyEvent.KEYCODE_SEARCH)
						&& (event.getRepeatCount() == 0)
						&& bookView.hasNextPage() && (bookLoader.getSize() > 0)) {
					if (isMenuShown)
						toggleFullScreen2(true);
					this.finishReading(false);
					this.setMenuVisible(false);
					return res;
				}
				res = super.onKeyDown(keyCode, event);
			}
		}

		return res;
	}

	/**
	 * Back closes the reader when the matching key down left keyRepeatCount between 1 and 19 and
	 * no open task is running. Volume keys reach the system only while the menu shows or no book
	 * is loaded.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean res = true;

		if (!exitScheduled) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (keyRepeatCount > 0
						&& (keyRepeatCount > 0 && keyRepeatCount < 20) ) {
					if(readMode==2)
					{
						downloading = true;
						TxtPager.getInstance().waitIfLoading();
					}
					if (!(infoLoader != null && infoLoader.getStatus() != AsyncTask.Status.FINISHED)
							&& !(bookSettings != null
							&& bookSettings.getStatus() != AsyncTask.Status.FINISHED))
						closeReader();
				}
			} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
					|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				if (bookView.hasNextPage() && (bookLoader.getSize() > 0)) {
					if (isMenuShowing()) {
						res = super.onKeyUp(keyCode, event);// 是否降声音
					}
				} else {
					res = super.onKeyUp(keyCode, event);
				}
			}
			else
				res = super.onKeyUp(keyCode, event);
		}

		return res;
	}
    /**
     * The 30dp edge strip, set in onResume.
     */
    private int edgeTouchWidth;

    /**
     * Opens another book in this reader. It parses the intent like onCreate, saves and releases
     * the current book the way openBook does, resets state and opens the new book by mode.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logWithCaller(">>>>>>>>>>>>>>>onNewIntent");
        this.mRetry = 0;
        try {
            String bookTit2 = null;
            String bookAut2 = "";
            String bid2 = null;
            BookMeta.MBookSimpleInfo bookinfo;
            int onlinetype2;
            int bookType2;
            String bookExtra2;
            String bookAuthor3;
            int groupid2;
            String filename;
            long uniqueID;
            boolean hasSyn2;
            if ("android.intent.action.VIEW".equals(intent.getAction())) {
                Uri uri = intent.getData();
                filename = "";
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filename = uri.getPath();
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // Content URIs are copied into the download folder under their display name
                    try {
                        Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String name = displayFileName(cursor.getString(0));
                            String path = "";
                            if (name != null) {
                                path = String.valueOf(FileUtils.getDownloadPath()) + name;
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
                StringUtils.isEmpty(bundle.getString("groupname"));
                bookinfo = (BookMeta.MBookSimpleInfo) bundle.getParcelable("bookinfo");
                if (bookinfo != null) {
                    bookTit2 = bookinfo.name;
                    bookAut2 = bookinfo.author;
                    bookType2 = bookinfo.chapterCount;
                    bookAuthor3 = bookinfo.author;
                    bookExtra2 = bookinfo.format;
                } else {
                    bookType2 = 0;
                    bookExtra2 = "";
                    bookAuthor3 = "";
                }
            }
            if (filename != null && filename.trim().length() > 0) {
                bookView.resetSeekState();
                bookView.clearPageCache();
                bookView.resetSelection();
                stopReading();
                dismissFeedback(false);
                long[] saveResult;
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
                    BitmapLoader.getInstance().prepareClose();
                    saveResult = saveReadRecord(true);
                    BitmapLoader.getInstance().close();
                    BitmapLoader.release();
                } else {
                    ContentsLoader.getInstance().prepareClose();
                    saveResult = saveReadRecord(true);
                    ContentsLoader.release();
                }
                if (saveResult[0] != -1L) {
                    MyApplication.getInstance();
                    MyApplication.stopHelperService();
                }
                // -2147483648 marks a book that has been read to the end
                if (saveResult[1] == -2147483648L && BookshelfFragment.getInstance() != null) {
                    BookshelfFragment.getInstance().showHint(String.format("\u60a8\u5df2\u9605\u8bfb\u5b8c\u300a%s\u300b\uff0c\u5c0f\u661f\u5df2\u5c06\u8be5\u4e66\u79fb\u52a8\u5230\u60a8\u7684\"\u5386\u53f2\u9605\u8bfb\"\u5206\u7ec4\u4e2d~",
                            this.bookTitle), this.bookId);
                }
                if (this.bookId > 0L && this.bookView.hasNextPage()) {
                    if (saveResult[1] == -2147483648L) {
                        Config.CacheReadRecord(this.bookId, this.bookTitle, classifyCategory(this.bookInfo.category), classifyFinishState(this.bookInfo.status), 1);
                    } else if (!this.hasSync) {
                        Config.CacheReadRecord(this.bookId, this.bookTitle, classifyCategory(this.bookInfo.category), classifyFinishState(this.bookInfo.status), 0);
                    }
                    if (!this.hasSync) {
                        Config.UpdateSynByBookId(this.bookId, true);
                    }
                }
                lastChapterIndex = 0;
                lastPageIndex = 0;
                this.chapterTitle = "";
                this.bookmarks.clear();
                this.currentIndex = -1;
                this.bookView.resetSeekState();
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
                this.readMode = Ydx_BsBookDetail_v2.readModeOf(this.bookFilePath);
                this.bookTitle = bookTit2;
                this.bookAuthor2 = bookAut2;
                Map<String, Object> bookMap;
                if (this.onlineType != 0 && StringUtils.isNotEmpty(this.bookBid)) {
                    bookMap = Config.getBookInfoByBid(Long.parseLong(this.bookBid));
                } else {
                    bookMap = Config.getBookInfoByFilePath(this.bookFilePath);
                }
                if (bookMap != null) {
                    if (this.bookInfo == null) {
                        this.bookInfo = new BookMeta.MBookSimpleInfo();
                    }
                    AppUtils.copyFromMap(this.bookInfo, bookMap);
                    this.bookId = (Long) bookMap.get("uniqueid");
                    this.hasSync = (Boolean) bookMap.get("hasSyn");
                    this.bookType = this.bookInfo.chapterCount;
                    this.bookAuthor = this.bookInfo.author;
                    this.groupId = (Integer) bookMap.get("group_id");
                    this.coverPath = (String) bookMap.get("cover_path");
                    this.bookTitle = this.bookInfo.name;
                    this.bookAuthor2 = this.bookInfo.author;
                }
                if (this.readMode == 0) {
                    // A ContentsLoader that is already open (status not 0) is used as it is.
                    boolean opened = ContentsLoader.getInstance().status != 0;
                    if (!opened) {
                        opened = ContentsLoader.getInstance().open(this.bookFilePath) == 0;
                    }
                    if (opened) {
                        if (ContentsLoader.getInstance().status == 1) {
                            this.bookView.resetSeekState();
                            String title = ContentsLoader.getInstance().getTitle();
                            if (title != null && title.length() > 0) {
                                this.bookTitle = title;
                            }
                            DownloadState downloadState = new DownloadState();
                            Config.GetLastReadInfo(this.bookId, downloadState);
                            this.convertMode = this.mRetryCount = downloadState.position;
                            this.fullScreenFlag = this.currentFlag = downloadState.finished;
                            this.bookView.setLineBreakFix(this.fullScreenFlag);
                            this.bookView.setProgressPercent(downloadState.progress);
                            seekToPosition(downloadState.status, Integer.valueOf(0), new boolean[0]);
                            saveReadingProgress();
                        } else if (ContentsLoader.getInstance().status == 2) {
                            // The book has to be opened by another reader: hand it over and close this one
                            Bundle readArgs = new Bundle();
                            readArgs.putString("default_intent_key", this.bookFilePath);
                            readArgs.putLong("default_intent_key2", this.bookId);
                            readArgs.putBoolean("hasSyn", this.hasSync);
                            Message message = handler.obtainMessage(1, readArgs);
                            handler.sendMessageDelayed(message, 200L);
                            finish();
                        }
                    } else {
                        this.onTaskFinished(null, false);
                    }
                } else if (this.readMode == 3) {
                    this.infoLoader = new LoadLastReadTask(this);
                    this.infoLoader.execute(new String[0]);
                } else if (this.readMode == 4) {
                    this.bookView.resetSeekState();
                    if (this.onlineType == 1) {
                        BatchDownloader.getInstance().open(this.bookFilePath, Integer.valueOf((int) this.bookInfo.bookId), this.bookInfo.chapterCount);
                        BatchDownloader.getInstance().setContext(this);
                        BatchDownloader.getInstance().setHandler(this.uiHandler);
                    } else {
                        BookContentCache.getInstance().open(this.bookFilePath, this.bookInfo.origin, Long.valueOf(this.bookInfo.bookId), this.bookInfo.chapterCount, false);
                        BookContentCache.getInstance().setContext(this);
                        BookContentCache.getInstance().setHandler(this.uiHandler);
                    }
                    DownloadState downloadState2 = new DownloadState();
                    Config.GetLastReadInfo(this.bookId, downloadState2);
                    this.bookView.setProgressPercent((double) this.bookType);
                    this.convertMode = this.mRetryCount = downloadState2.position;
                    this.fullScreenFlag = this.currentFlag = downloadState2.finished;
                    this.bookView.setLineBreakFix(this.fullScreenFlag);
                    // A missing saved chapter is taken from the file's base name when that is a
                    // number.
                    if (downloadState2.status == 0) {
                        try {
                            downloadState2.status = Integer.parseInt(bpa.getBaseName());
                        } catch (Exception e2) {
                        }
                    }
                    seekToPosition(downloadState2.status, Integer.valueOf(downloadState2.errorCode), new boolean[0]);
                    saveReadingProgress();
                } else {
                    DownloadState downloadState3 = new DownloadState();
                    Config.GetLastReadInfo(this.bookId, downloadState3);
                    this.forceEncode = downloadState3.order;
                    TxtPager.getInstance().setPendingEncoding(this.forceEncode);
                    if (TxtPager.getInstance().open(this.bookFilePath, downloadState3.lastAccess)) {
                        if (TxtPager.getInstance().getContentLength() <= 0L) {
                            DebugLog.logWithCaller("Emtty File");
                            this.onTaskFinished(null, false);
                        } else {
                            this.bookView.resetSeekState();
                            DownloadState downloadState4 = new DownloadState();
                            Config.GetLastReadInfo(this.bookId, downloadState4);
                            this.convertMode = this.mRetryCount = downloadState4.position;
                            // Drop a conversion that the file's own charset already matches
                            if (this.convertMode == 2 && TxtPager.getInstance().getEncodingType() == 0
                                    && TxtPager.getInstance().getCharset().equalsIgnoreCase("BIG5")) {
                                this.mRetryCount = 0;
                                this.convertMode = 0;
                            } else if (this.convertMode == 1 && TxtPager.getInstance().getEncodingType() == 0
                                    && TxtPager.getInstance().getCharset().equalsIgnoreCase("GB2312")) {
                                this.mRetryCount = 0;
                                this.convertMode = 0;
                            }
                            this.bomType = TxtPager.getInstance().getEncodingType();
                            this.fullScreenFlag = this.currentFlag = downloadState4.finished;
                            this.bookView.setLineBreakFix(this.fullScreenFlag);
                            this.bookView.setProgressPercent(downloadState4.progress);
                            TxtPager.getInstance().setChapterMode(downloadState4.size);
                            seekToPosition(downloadState4.status, Integer.valueOf(downloadState4.errorCode), new boolean[0]);
                            if (this.readMode == 2) {
                                startBackgroundTask();
                            }
                            saveReadingProgress();
                        }
                    } else {
                        this.onTaskFinished(null, false);
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Stops receivers and auto reading and releases batch downloads while the reader is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.mHasSelection = true;
        unregisterReceiver(this.batteryReceiver);
        if (!hasMenu()) {
            unregisterMediaButton();
        }
        finishReading(false);
        BatchDownloadManager.getInstance().release();
        if (!isFinishing() && useFullSnapshot) {
            reportReadProgress(false);
        } else if (isFinishing()) {
            ShutdownWatcher.getInstance().removeListener(this);
            unregisterMediaButton();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Keeps the part after the last '/' or '\': "a/b\c.txt" gives "c.txt", while empty, "." and
     * ".." give null.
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

    /**
     * Reloads the edge settings and registers the battery receiver. When page turning by headset
     * is on it also registers the media button receiver, by reflection if available, else as a
     * broadcast receiver with top priority.
     */
    @Override
    protected void onResume() {
        setKeepScreenOn(true);
        BatchDownloadManager.getInstance().checkAccount();
        this.mHasSelection = false;
        this.leftEdgeEnabled = Config.ReaderSec.iLeftEdgeRespFunc;
        this.mRightEdge = Config.ReaderSec.iRightEdgeRespFunc;
        this.edgeTouchWidth = AppUtils.dpToPx(this, 30.0f);
        this.dividerWidth = AppUtils.dpToPx(this, 3.0f);
        registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (Config.ReaderSec.iPageBywire) {
            try {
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
            unregisterMediaButton();
        }
        if (this.mIsDragging) {
            this.mIsDragging = false;
            this.uiHandler.postDelayed(new ReaderUpdateRunnable(this), 200L);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
	private boolean layoutPending = false;
	private int mTapCount = 0;
	private int dragZone; 

	public final int getOnlineType() {
		return onlineType;
	}
	
	/**
	 * Relays the pages out at the current line after a settings change.
	 */
	public final void relayoutPages() {
		this.bytePosition = this.bookView.getCurrentLine().offset;
		this.bookView.clearPageCache();
		this.bookView.resetAtOffset(this.bytePosition);
		this.bookView.advancePageState();
		this.bookView.advancePageState();
	}
	
	/**
	 * Routes a touch in priority order: gallery, open panels, the menu, auto flip, read-aloud
	 * gestures, auto reading, text selection and finally normal reading. Returning false lets the
	 * touch fall through.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (this.uiHandler.hasMessages(12)) {
			this.uiHandler.removeMessages(12);
			this.exitScheduled = false;
		}

		// No touches are handled while exiting, without a loaded book, during the open animation
		// or while closing.
		if (this.exitScheduled || !this.bookView.hasNextPage() || bookLoader.getSize()<=0 || this.isAnimating
				|| this.isClosing)
			return false;
		
		int action = event.getAction();
		float x = 0, y = 0;
		
		if(action == MotionEvent.ACTION_DOWN)
			velocityTracker.clear();
		
		if (this.isGalleryVisible()) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.removeGallery();
				return false;
			default:
				break;
			}
			
		}else if(this.hasPageListener()){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				int x1=(int)event.getRawX();
				int y1=(int)event.getRawY();
				if (!this.mPageListener.containsPoint(x1, y1)) {
					this.hidePageListener();
					return false;
				}
				break;
			default:
				
				break;
			}
			return true;
		}else if(this.hasMenuHelper()){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				int x1=(int)event.getRawX();
				int y1=(int)event.getRawY();
				if(!this.mMenuHelper.containsPoint(x1, y1)){
					this.hideMenuHelper();
					return false;
				}
				break;
			default:
				break;
			}
			return true;
		}
		else if(this.hasPageStyle()){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				int x1=(int)event.getRawX();
				int y1=(int)event.getRawY();
				if(!this.mPageStyle.containsPoint(x1, y1)){
					this.hideThemePanel();
					return false;
				}
				break;
			default:
				break;
			}
		}else if(this.isMenuShown){
			switch(action){
			case MotionEvent.ACTION_UP:
				this.toggleFullScreen2(true);
				break;
			default:
				break;
			}
			return true;
		}
		else if(this.bookView.isAutoFlipForward()){
			switch(action){
			case MotionEvent.ACTION_UP:
				if(this.bookView.isInTextArea(event.getRawX(), event.getRawY()))
					this.openOriginPanel(BookContentCache.getInstance().getFirstCached());
				break;
			}
			return true;
		}

		if (this.hasMenu()) {
			x = event.getX();
			y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:			
				
				this.lastX = x;
				this.lastY = y;
				this.downY = y;
				this.dragged = false;

				this.mIsFlinging = true;
				this.dragZone = 0;// unknown
				// A touch that starts in the top margin is marked so it starts no gesture.
				if (y <= this.fullScreenMargin) {
					this.dragZone = -1;/* in notification bar */
				}

				/* pause autoread if touch down in pageview */
				if (view == this.bookView && this.isAutoScrollRunning()) {
					this.hideMenu();
					/* eat this event */
					return false;
				}

				this.uiHandler.removeMessages(20);
				// Long press: message 20 fires at down time + tap timeout + long-press timeout
				// unless a move or lift removes it first.
				this.uiHandler.sendMessageAtTime(Message.obtain(uiHandler,20, MotionEvent.obtain(event)), event.getDownTime()+sTapTimeout+longPressTimeout);
				
				break;

			case MotionEvent.ACTION_MOVE:
				if(this.dragged)
					break;
				
				float moved_x = x - this.lastX;
				float moved_y = y - this.lastY;
				boolean doEvent = false;

				if (this.mIsFlinging) {
					if (moved_x * moved_x + moved_y * moved_y > this.mMinFlingVelocity) {
						this.lastX = x;
						this.lastY = y;
						this.mIsFlinging = false;
						this.uiHandler.removeMessages(20);
					}
					doEvent = false;

				} else {
					if(Math.abs(moved_x)>=this.dividerWidth||Math.abs(moved_y)>=this.dividerWidth){
						this.lastX = x;
						this.lastY = y;
						doEvent = true;
					}					
				}
				if (doEvent && this.dragZone != -1 && view == this.bookView) {

					// Read-aloud drags lock to one axis: vertical when |dx| < 0.84 |dy|,
					// horizontal when |dy| < 0.84 |dx|, and otherwise the gesture is locked off.
					if (Math.abs(moved_x) < Math.abs(moved_y) * 0.84
							&& (this.dragZone == 0 || this.dragZone == 1)) {
						this.dragZone = 1;
						this.feedbackDialog.onScroll((int)moved_y,false);

					} else if (Math.abs(moved_y) < Math.abs(moved_x)
							* 0.84
							&& (this.dragZone == 0 || this.dragZone == 2)) {
						this.dragZone = 2;
						
						// Horizontal drags below the top third change the volume; in the top third
						// they change the speech speed.
						if (downY > (this.bookView.viewHeight / 3f)) {
							/* adjust volume */
							int volumeLevel = this.feedbackDialog.adjustVolume((int)moved_x);
							if (volumeLevel != -1) {
								this.showTipBar(1,new String[] { "音量", String.format("%d%%", volumeLevel) });
							}

						} else if(this.feedbackDialog.adjustSpeed((int)moved_x)){
							/* adjust reading speed */
							int speed_rate;
							if (this.feedbackDialog.getEngineType()==2){
								speed_rate = Config.ReaderSec.iXunfeiTtsSpeakRate / 2;
							}else{
								// Speech rate 0.5..4.0 is shown as 0..100%: a rate of 2.25 gives
								// 50%.
								speed_rate = (int)((Config.ReaderSec.iTtsSpeakRate-0.5f)*100/3.5f);
							}
							this.showTipBar(1,
									new String[] { "语速",
											String.format(
													"%d%%",
													speed_rate<=0?1:speed_rate) });
						}

					} else if (this.dragZone == 0) {
						this.dragZone = -1;// lock
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				
				this.uiHandler.removeMessages(20);
				
				this.showTipBar(-1, new String[] {});				
				if (this.feedbackDialog.speedPaused) {
					this.feedbackDialog.resumeCurrent();
					this.feedbackDialog.speedPaused = false;
				} else if (this.dragZone == 1) {/* brightness */
					this.dragZone = 0;
					this.feedbackDialog.onScroll(0,true);
				}
				/* single click on screen */
				if (!this.dragged && this.mIsFlinging && !(this.feedbackDialog!=null&&view==this.feedbackDialog.floatButton))
					  toggleFullScreen2(true);
				break;
			}			
		}else if(bookView.isAnimating()){
			x = event.getX();
			y = event.getY();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				this.dragZone = 0;
				if (y <= this.fullScreenMargin) {
					this.dragZone = -1;/* in notification bar */
				}
				this.mIsFlinging = true;
				this.lastX = x;
				this.lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float moved_x = x - this.lastX;
				float moved_y = y - this.lastY;
				boolean doEvent = false;

				if (this.mIsFlinging) {
					// Past the slop the drag starts at once, so the first move already scrolls.
					if ((moved_x * moved_x) + (moved_y * moved_y) > this.mMinFlingVelocity) {
						this.lastX = x;
						this.lastY = y;
						this.mIsFlinging = false;
						doEvent = true;
					}

				} else {
					if(Math.abs(moved_x)>=1.0f||Math.abs(moved_y)>=1.0f){
						this.lastX = x;
						this.lastY = y;
						doEvent = true;
					}					
				}
				// Drags scroll the page only in scroll-type auto reading (types 0 and 1).
				if (doEvent && view == this.bookView && dragZone == 0
						&& (Config.ReaderSec.iAutoReadType == 0
								|| Config.ReaderSec.iAutoReadType == 1)) {
					this.bookView.scrollBy(moved_y);
				}	
				break;
			case MotionEvent.ACTION_UP:
				if (view == this.bookView && mIsFlinging) {
					// Page-turn auto reading: a tap in the bottom third turns forward, the top
					// third back, and the middle pauses and leaves auto reading.
					if (Config.ReaderSec.iAutoReadType == 2) {
						if (y > this.bookView.viewHeight * 2 / 3)
							this.bookView.autoReadNextPage(true);
						else if (y < this.bookView.viewHeight / 3)
							this.bookView.autoReadNextPage(false);
						else {
							this.bookView.pauseAutoRead();
							this.toggleAutoRead();
						}
					} else {
						this.bookView.pauseAutoRead();
						this.toggleAutoRead();
					}									
				}	
				break;
			}
			
		}else if (this.autoReading) {
			if (view == this.bookView) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (this.bookView.isInMenuArea(event.getX(), event.getY()))
						this.setMenuVisible(false);
					else
						this.bookView.resetSelectionAndRefresh();
					break;
				case MotionEvent.ACTION_MOVE:
					this.bookView.selectByTouch(event);
					break;
				case MotionEvent.ACTION_UP:
					this.bookView.cancelPendingFlip();
					this.selectedText = this.bookView.getSelectedText();
					this.setMenuVisible(true);
					break;
				}
			}
			return true;
		} else {
			x = event.getX();
			y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				
				this.velocityTracker.addMovement(event);
				this.edgeFlag = this.bookView.stopFling();
				/* to reset bitmap dock... */
				this.bookView.onTouchPageEvent(event);
				this.lastX = x;
				this.lastY = y;
				this.mIsFlinging = true;
				this.dragged = false;
				this.mTouchCount = 0;

				this.edgeSide = 0;
				// Touches in the 30dp edge strips adjust settings when that edge has a function;
				// the top margin overrides both strips.
				if (x <= this.edgeTouchWidth && this.leftEdgeEnabled!=0) {
					this.edgeSide = 1;/* left screen edge */
				} else if (x >= this.rootLayout.getWidth()-this.edgeTouchWidth&&this.mRightEdge!=0){
					this.edgeSide = 2;/* right screen edge */
				}
				if(y<=this.fullScreenMargin){
					this.edgeSide = -1;/*nor window*/
				}
				this.uiHandler.removeMessages(20);
				
				
				Message msg = Message.obtain(uiHandler,20, MotionEvent.obtain(event));
				this.uiHandler.sendMessageAtTime(msg, event.getDownTime()+sTapTimeout+longPressTimeout);
				
				break;

			case MotionEvent.ACTION_MOVE:
				this.velocityTracker.addMovement(event);
				if(this.dragged)
					break;
				int moved_x = (int) (this.lastX - x);
				int moved_y = (int) (this.lastY - y);

				if (this.mIsFlinging) {
					
					if (moved_x * moved_x + moved_y * moved_y > this.mMinFlingVelocity) {
						this.lastX = x;
						this.lastY = y;
						this.mIsFlinging = false;
						this.uiHandler.removeMessages(20);
						// Once past the slop, a drag inside the page goes to the view (as a scroll
						// in read mode 1). An edge drag that is more vertical starts the
						// adjustment; otherwise the edge is released.
						if (this.edgeSide == 0) {
							if(Config.ReaderSec.iReadMode==1)
								this.bookView.onDragEvent(moved_y,event);
							else
								this.bookView.onTouchPageEvent(event);
						} else if (!(Math.abs(moved_y) < Math.abs(moved_x)*0.84) && !this.bookView.isTurnModeActive()) {
							this.adjustByGesture(0);
						} else {
							this.edgeSide = 0;
						}
					}

				} else if (this.edgeSide!=0 && !this.bookView.isTurnModeActive()) {
					if (edgeSide==1&&x <= this.edgeTouchWidth) {
						/* adjust brightness */
						if(Math.abs(moved_y)>=this.dividerWidth){
							this.lastX = x;
							this.lastY = y;
							this.adjustByGesture(-moved_y);

						}
					}else if (edgeSide==2&&x >= this.rootLayout.getWidth()-this.edgeTouchWidth){
						if(Math.abs(moved_y)>=this.dividerWidth){
							this.lastX = x;
							this.lastY = y;
							this.adjustByGesture(-moved_y);

						}
					}else{
						this.lastX = x;
						this.lastY = y;
					}
				}else if(Math.abs(moved_x) > 0||Math.abs(moved_y) > 0){
					this.lastX = x;
					this.lastY = y;
					if(Config.ReaderSec.iReadMode==1){
						this.bookView.onDragEvent(moved_y,event);
					}else
						this.bookView.onTouchPageEvent(event);
				}
				break;
			case MotionEvent.ACTION_UP:						
				this.mTapCount = 0;				
				if(this.edgeSide!=0)
					this.showTipBar(-1, new String[] {});
				// Labelled block, so every tap outcome can jump to the velocity reset below.
				tapDone: {
				if(this.dragged)
					break tapDone;
				
				if (this.mIsFlinging) {
					this.uiHandler.removeMessages(20);
					
					if (this.isMenuShown) {
						this.toggleFullScreen2(true);
					} else if (this.bookView.autoReadEnabled) {
						if (this.bookView.isInActionRect((int) event.getX(),
								(int) event.getY())) {
							if (PageView.isInfoIncomplete(this.bookInfo))
								this.requestPageScanInfo(this.bookTitle);
						} else
							this.bookView.advancePage(true);

					} else if(this.bookView.isAutoFlipBackward()){
						if(this.bookView.isInTextArea(event.getRawX(), event.getRawY()))
							this.openOriginPanel(BookContentCache.getInstance().getLastCached());
						else
							this.bookView.onTouchPageEvent(event);
					}else if(this.bookView.isTurnModeActive()){
						/* go to edit mode */
						this.bookView.onTouchPageEvent(event);
					}else if (!this.bookView.onTapHotspot(event)){
						// On later pages the store regions are checked first: zone 1 opens account
						// or charge, zone 2 buys or subscribes and adds to shelf, the bottom rect
						// orders chapters, a style opens its page, and the centre opens the menu.
						if(this.bookView.pageIndex>0){

							int tapZone = this.bookView.getTapZoneAt((int)event.getX(), (int)event.getY());
					               if (tapZone == 1) {
					                   if (this.onlineType == 1) {
					                       this.startActivity(new Intent(this, Cmcc_PrepareCharge.class));
					                       break tapDone;
					                   }
					                   this.startActivity(new Intent(this, Activity_UserDetail.class));
					                   break tapDone;
					               }
					               
					               if(tapZone == 2){
						               if (this.onlineType == 1) {
				                       BatchDownloader.getInstance().purchaseAll();
				                       this.addBookToShelf();
				                       break tapDone;
										}
				                       BookContentCache.getInstance().subscribe();
				                       this.addBookToShelf();
				                       break tapDone;
					               }
					               if(this.bookView.hitsBottomRect(((int)event.getX()), ((int)event.getY()))){
						               	if (this.onlineType == 1) {
	    				                       BatchDownloader.getInstance().subscribe();
	    				                       break tapDone;
	    					    		}
	    				    	 		BookContentCache.getInstance().fetchBatchOrder(BookStoreLinks.batchOrderUrl);
	    				    	 		this.addBookToShelf();
	    				    	 		break tapDone;
					               }
			                        BookMeta.MBookStoreStyle style = this.bookView.getStoreStyleAt((int)event.getX(), (int)event.getY());
			                        if(style!=null){
			                            BookStoreStyleBaseFragment.startStyle(this, style,this.groupId);
			                            break tapDone;
			                        }				
			                					
							if(this.bookView.isInCenterRegion((int)event.getX(), (int)event.getY())){
								this.toggleFullScreen2(true);
								break tapDone;
							}
						}else{
							if(this.bookView.isInCenterRegion((int)event.getX(), (int)event.getY())){
								this.toggleFullScreen2(true);
								break tapDone;
							}
						}
						
						// Tap-to-turn in read mode 1 depends on iMovePageAction: 1 left/right
						// halves, 2 top/bottom halves, 3 the edge region, 4 the bottom-left and
						// top-right thirds, 5 always forward.
						if(Config.ReaderSec.iReadMode==1){
							if(!Config.ReaderSec.iNoClickPage){
								if(Config.ReaderSec.iMovePageAction==1){
									if(event.getRawX()>this.bookView.getWidth()/2)
										this.bookView.advancePage(false);
									else
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==2){
									if(event.getRawY()>this.bookView.getHeight()/2)
										this.bookView.advancePage(false);
									else
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==3){
									if(this.bookView.isInEdgeRegion((int)event.getRawX(), (int)event.getRawY()))
										this.bookView.advancePage(false);
									else
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==4){
									if(event.getRawY()>this.bookView.getHeight()*2/3&&event.getRawX()<this.bookView.getWidth()*4/5)
										this.bookView.advancePage(false);
									else if(event.getRawY()<this.bookView.getHeight()/3&&event.getRawX()>this.bookView.getWidth()/5)
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==5){
									this.bookView.advancePage(false);
								}
							}
						}else{
							this.bookView.onTouchPageEvent(event);
						}
					}
				} else {
					/* started at the edge */
					
					if(this.edgeSide!=0){
						int flingDistance=0;
						if(this.edgeSide == 1){
							flingDistance=this.leftEdgeEnabled;
						}else if(this.edgeSide==2){
							flingDistance=this.mRightEdge;
						}
					}else {
						// Scroll mode: a vertical velocity above the system minimum starts a
						// fling, otherwise the drag ends in place.
						if(Config.ReaderSec.iReadMode==1){
							this.velocityTracker
									.computeCurrentVelocity(1000,this.maxFlingVelocity);
							int initialVelocity = (int) this.velocityTracker.getYVelocity();
							if (Math.abs(initialVelocity) > this.minFlingVelocity) {
								this.bookView.onFlingEvent(initialVelocity,event);
							} else {
								this.bookView.onTouchDrag(event);
							}
						}else
							this.bookView.onTouchPageEvent(event);
					}
							
				}
				}
				this.velocityTracker.clear();
				break;
			}
		}
		
		
		return true;
	}
	/**
	 * Download progress for request 99999 as a percentage and total size: 512000 of 2048000 shows
	 * 25%.
	 */
	@Override
	public void onUpdate(int type, int total, int curPos, Object obj) {
	if(type==99999){

		this.showDialogMessage("正在下载书籍...",(total>0?(int)((double)curPos/total*100):0)+"%/"+FileUtils.formatFileSize((long)total));
	}
	}
/**
 * In immersive full screen, regaining focus hides the system bars again unless a panel is pending;
 * losing focus calls flipPage(true).
 */
@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	if (canUseSystemUi()
			&& Config.ReaderSec.iFullScreen) {
		if (hasFocus&&!fullScreenPending) {
			this.scheduleMenuHide(true, 0L);
			this.bookView.setPageIndexHint(1);

		} else if (!hasFocus)
			this.flipPage(true);
	}
}
/**
 * Jumps back to the current snapshot's chapter and offset.
 */
public final void showCurrentPosition(){

	DownloadState info = buildPageInfo(false,new Object[]{});
	this.showSeekPosition(info.status,info.errorCode);
}

public final Boolean hasCover(){
	
	return BitmapLoader.getInstance().hasCover(this.bookFilePath, this.bookAuthor);
}

/**
 * On page index 0 or below, with long press enabled and no turn mode active, starts a selection at
 * the down point and enters selection mode when one begins.
 */
public final void checkLongPress(){
	if(!this.exitScheduled && this.bookView.pageIndex<=0 && Config.ReaderSec.iLongPressResp && !this.bookView.isTurnModeActive()){
		// the press is where the finger went down: a move past the slop cancels it
		if(this.bookView.startSelection(this.lastX, this.lastY))
			this.toggleAutoRead();
	}

}

/**
 * Closes the end-of-book bar if it is open.
 */
public final void closeDialog(){
	if (this.dialog2 != null) {
		this.dialog2.dismiss();
		this.dialog2 = null;	
	}
}
/**
 * Leaves selection mode, clearing the selection and hiding the floating menu.
 */
public final void exitSelectMode(){
	this.autoReading = false;
	this.bookView.resetSelectionAndRefresh();
	this.setMenuVisible(false);		
}

public final void closeBook(){
	this.finishReading(true);
}
public final boolean isBookmarkShown(){
	if(this.bookmarkButton.getVisibility()==View.VISIBLE)
		return true;
	return false;
}
/**
 * Shows the bookmark icon when a bookmark exists at this page, animating only when its visibility
 * changes.
 */
public final void updateBookmarkButton(){
	/* check bookmark button */
	int flag = View.VISIBLE;
	
	DownloadState info = buildPageInfo(true,new Object[]{});
	if(info != null){
		info.startTime = this.bookId;
		boolean has_mark = Config.HasBookMark(info);
		if(has_mark)
			flag = View.VISIBLE;
		else
			flag = View.GONE;
		
		if(this.bookmarkButton.getVisibility()!=flag){
			this.bookmarkButton.setVisibility(flag);
			if(has_mark){
				this.bookmarkButton.startAnimation(SkinManager.getInstance().animSlideIn);
			}
			else
				this.bookmarkButton.startAnimation(SkinManager.getInstance().animFadeOut);
		}
	}	
}

/**
 * Throws any Throwable without declaring it: the cast to T is unchecked, so a checked exception
 * passes type checking and propagates as it is.
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	throw (T) thrown;
}

private void superFinish() {
	super.finish();
}
}
