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
import com.fenneLin.bookstore.BookMeta$MBookDetailInfo;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;
import com.fenneLin.bookstore.DownloadSource;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.config.Config$ThemeStyleItem;
import com.fenneLin.config.DataMeta$ChannelItem;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.history.ReadRecordInfo;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.misc.BookPreviewInfo;
import com.fenneLin.misc.BookPreviewLoader;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.DownloadState;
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

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
        DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
    private static TextReader instance;
    private static Method mediaButtonMethod;
    private static Method sUnregisterMediaButtonMethod;
    private static final int longPressTimeout;
    private static final int sTapTimeout;
    static int openState;
    public static int lastChapterIndex;
    public static int lastPageIndex;
    public static boolean bookFinished;
    static Handler handler;
    TtsController textSelector;
    Dialog mInputDialog;
    boolean isReading;
    private LinearLayout bottomBar;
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
    int bgColor;
    String bgImagePath;
    boolean useImgBg;
    BookMeta$MBookSimpleInfo bookInfo;
    int idleCount;
    int textColor;
    int groupId;
    int bookType;
    int currentIndex;
    int lastPage;
    private boolean mIsPaused;
    boolean currentFlag;
    boolean fullScreenFlag;
    AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    private ImageView mBrightnessButton;
    private RelativeLayout mSeekLayout;
    SkinSeekBar seekBar;
    private TextView headerText;
    int readMode;
    private boolean autoReading;
    private int dividerWidth;
    private Time time;
    String bookFilePath;
    String coverPath;
    private String bookExtra;
    String bookBid;
    DownloadState currentMark;
    int bytePosition;
    int convertMode;
    LoadLastReadTask infoLoader;
    private LinearLayout galleryContainer;
    private ImageView bookmarkButton;
    private OpenBookTask openBookTask;
    boolean downloaded;
    boolean pageTurned;
    String lastChapterName;
    private MediaButtonReceiver mMediaButtonReceiver;
    private VelocityTracker velocityTracker;
    private int mMinFlingVelocity;
    private int maxFlingVelocity;
    private int fullScreenMargin;
    private float downY;
    private float lastY;
    private float lastX;
    private boolean edgeFlag;
    boolean touchMoved;
    private boolean mIsFlinging;
    private int mScrollOffset;
    private int mSecondaryValue;
    private int mStatusBarHeight;
    private int fullScreenMode;
    private int leftEdgeEnabled;
    private int mTouchSlop;
    private int mPagingTouchSlop;
    private OpenBookMainTask openBookMainTask;
    ReaderInputPanel inputPanel;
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
    private int mLastTouchedPage = -1;
    private boolean isScrolling = false;
    private int pendingState = 0;
    private boolean downloading = false;
    private TextView infoView = null;
    boolean isLoading = false;
    public boolean isLoading2 = false;
    long bookId = -1L;
    boolean mIsSpeaking = false;
    public String bookAuthor = "";
    boolean isTrial = false;
    int jumpChapterIndex = -1;
    int sourceType = 0;
    public List<SearchResult> bookmarks = new ArrayList<>();
    public int selectedBookmark = -1;
    private DownloadState currentPos = new DownloadState();
    DownloadState mCachedPages = null;
    int mLastVisibleIndex = -1;
    int menuSelectedPosition = -1;
    boolean isMenuShown = false;
    boolean fullScreenPending = false;
    boolean cacheValid = false;
    boolean indexValid = false;
    private int mOffsetCount = 0;
    private boolean mHasBookmark = false;
    int mLastPosition = -1;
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
    private int mRetry = 0;
    private int mRetryCount = 0;
    boolean mRequestDiffering = true;
    boolean downloadPending = false;
    boolean infoUpdated = false;
    DownloadState mPageCache = new DownloadState();
    private int mTouchCount = 0;
    private FullscreenRunnable hideMenuRunnable = new FullscreenRunnable(this, (byte) 0);
    Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper());
    Handler delayHandler = new PeriodicTaskHandler(this);
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    private boolean autoFlip = false;
    private boolean bottomBlocked = false;
    boolean exitScheduled = false;

    static {
        // Look up the AudioManager media button methods by reflection.
        try {
            // If the first lookup throws, the second is never attempted, so both methods stay
            // null. A null unregister method makes unregisterMediaButton fall back to
            // unregisterReceiver.
            if (mediaButtonMethod == null) {
                mediaButtonMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver", ComponentName.class);
            }
            if (sUnregisterMediaButtonMethod == null) {
                sUnregisterMediaButtonMethod = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class);
            }
        } catch (NoSuchMethodException e) {
        }
        // These timeouts are read once per process, when the class is loaded.
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        sTapTimeout = ViewConfiguration.getTapTimeout();
        openState = 0;
        lastChapterIndex = 0;
        lastPageIndex = 0;
        bookFinished = false;
        handler = new ReaderLaunchHandler(Looper.getMainLooper());
    }

    static void refreshBookContents() {
        ActivityStack.popFinished();
        BookContentsManager manager = (BookContentsManager) ActivityStack.find(BookContentsManager.class);
        if (manager != null) {
            manager.refreshContents();
        }
    }

    static void applyFontSettings(TextReader reader) {
        reader.locatePage(false, false);
        reader.uiHandler.sendEmptyMessage(15);
        // An empty font name skips loading entirely. If a named font fails to load, the name and
        // path are cleared so that later calls do not retry it.
        if (Config$ReaderSec.iFontName.length() > 0 && !reader.pageRenderer.setFont(Config$ReaderSec.iFontName, false)) {
            // The configured font could not be loaded, fall back to the default font
            Config$ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
            Config$ThemeStyleItem iCurrThemeStyle = Config$ReaderSec.iCurrThemeStyle;
            Config$ReaderSec.iFontName = "";
            iCurrThemeStyle.iFontPath = "";
        }
        // The stored scale is a percentage, so 100 gives 1.0 and 80 gives 0.8.
        reader.pageRenderer.setFontScaleX(Config$ReaderSec.iFontScaleX / 100.0F, false);
        reader.pageRenderer.setFontItalic(Config$ReaderSec.iFontItalic);
        reader.pageRenderer.setFontUnderline(Config$ReaderSec.iFontunderline);
        reader.pageRenderer.setFontBold(Config$ReaderSec.iFontBold);
        reader.pageRenderer.setFontAntiAlias(Config$ReaderSec.iFontAntiAlias);
        reader.pageRenderer.setTitleFontHeight(Config$ReaderSec.iTitleFontHeight);
        reader.pageRenderer.setFontHeight(Config$ReaderSec.iFontHeight);
        reader.pageRenderer.setReadInfoFontHeight(Config$ReaderSec.iReadInfoFontHeight, false);
        reader.pageRenderer.setPageTopMargin(Config$ReaderSec.iPageTopMargin);
        reader.pageRenderer.setPageBottomMargin(Config$ReaderSec.iPageBottomMargin, false);
        // The paragraph space rate is stored in tenths, so 15 gives 1.5.
        reader.pageRenderer.setParaSpaceRate(Config$ReaderSec.iParaSpaceRate / 10.0F, false);
        // Line spacing is applied last, after every font and margin value has been set.
        reader.setLineSpace(0, true, false);
    }

    /**
     * This always returns false.
     */
    static boolean isFeatureEnabled() {
        return false;
    }

    final void applyThemeColors() {
        DataMeta$ChannelItem item = null;
        int nightColor = -4144960;
        SkinManager.iconColors[0] = AppUtils.getColor(2131230769);
        SkinManager.iconColors[1] = AppUtils.getColor(Config$ReaderSec.iNightmode ? 2131230771 : 2131230770);
        SkinManager.iconColors[2] = AppUtils.getColor(Config$ReaderSec.iNightmode ? 2131230773 : 2131230772);
        SkinManager.iconColors[3] = AppUtils.getColor(Config$ReaderSec.iNightmode ? 2131230775 : 2131230774);
        ((View) this.bottomBar.findViewById(2131166444).getParent())
                .setBackgroundColor(Config$ReaderSec.iNightmode ? 637534208 : 426404458);
        int i = AppUtils.withAlpha(SkinManager.iconColors[0], 40);
        int al = pageRenderer.getTextColor();
        Drawable progressDrawable = getResources().getDrawable(2130838024);
        Drawable secondaryDrawable = getResources().getDrawable(2130838023);
        this.seekBar.setProgressDrawables(progressDrawable, al, secondaryDrawable, i);
        Drawable d1 = getResources().getDrawable(2130838027).mutate();
        Drawable d2 = getResources().getDrawable(2130838028).mutate();
        this.seekBar.setThumbDrawables(d1, al, d2, SkinManager.iconColors[0]);

        this.coverImage.setBackgroundDrawable(SkinManager.tintDrawable(2130838218, al));
        // Night mode tints the icon with a grey, and day mode tints it white.
        Drawable d = SkinManager.tintDrawable(2130837654, Config$ReaderSec.iNightmode ? -4144960 : -1);
        this.coverImage.setImageDrawable(d);

        this.headerText.setTextColor(al);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(0);
        drawable.setStroke(2, al);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0x10000000);
        gradientDrawable.setStroke(2, al);
        // Only slots 0 and 2 are filled, and slot 1 stays null.
        Drawable[] drawables = new Drawable[3];
        drawables[0] = drawable;
        drawables[2] = gradientDrawable;
        Drawable sd = SkinManager.createStateDrawable(drawables);
        this.headerText.setBackgroundDrawable(sd);

        this.headerIcon.setBackgroundDrawable(SkinManager.tintDrawable(2130838218, al));
        Drawable d4 = SkinManager.tintDrawable(Config$ReaderSec.iNightmode ? 2130837697 : 2130837936,
                Config$ReaderSec.iNightmode ? -4144960 : -1);
        this.headerIcon.setImageDrawable(d4);

        this.pageInfoView.setTextColor(Config$ReaderSec.iNightmode ? -4144960 : -1);
        if (this.readMode != 4) {
            this.pageInfoView.setCompoundDrawablesWithIntrinsicBounds(SkinManager.tintDrawable(2130838003,
                    Config$ReaderSec.iNightmode ? -4144960 : -1), null, null, null);
        }
        this.pageInfoView.setBackgroundDrawable(SkinManager.tintDrawable(2130837813, al));

        Drawable d6 = SkinManager.tintDrawable(2130837814, !Config$ReaderSec.iNightmode ? -1 : nightColor);
        this.mBrightnessButton.setBackgroundDrawable(d6);

        // The bookmark icon is filtered with SRC_IN, so its shape is kept and it takes the page
        // text color.
        this.bookmarkButton.getDrawable().setColorFilter(pageRenderer.getTextColor(), PorterDuff.Mode.SRC_IN);
        this.bottomBar.setBackgroundDrawable(DrawableUtils.getSkinDrawable(2130837913));
        this.mContentLayout.setBackgroundDrawable(DrawableUtils.getSkinDrawable(2130837992));

        // colors[1] is left at 0, which is fully transparent. The gradient therefore runs from the
        // text color at alpha 70 at the top to nothing at the bottom.
        int[] colors = new int[2];
        colors[0] = AppUtils.withAlpha(al, 70);
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.contentView.setBackgroundDrawable(grad);

        // Both branches set the same padding. They differ only in the label given to the night
        // mode menu item.
        if (Config$ReaderSec.iNightmode) {
            int horizontal = AppUtils.dpToPx(this, 4.0F);
            int vertical = AppUtils.dpToPx(this, 12.0F);
            this.dragGrid.setPadding(horizontal, vertical, horizontal, vertical);
            ReaderMenuAdapter adapter = (ReaderMenuAdapter) this.dragGrid.getAdapter();
            if (adapter != null) {
                item = adapter.getNightModeItem();
            }
            // Without an adapter or a night mode item, the label is left unchanged.
            if (item != null) {
                item.iName = this.getString(2131361841);
                adapter.notifyDataSetChanged();
            }
        } else {
            int horizontal = AppUtils.dpToPx(this, 4.0F);
            int vertical = AppUtils.dpToPx(this, 12.0F);
            this.dragGrid.setPadding(horizontal, vertical, horizontal, vertical);
            ReaderMenuAdapter adapter = (ReaderMenuAdapter) this.dragGrid.getAdapter();
            DataMeta$ChannelItem dayItem;
            if (adapter == null) {
                dayItem = null;
            } else {
                dayItem = adapter.getNightModeItem();
            }
            if (dayItem != null) {
                dayItem.iName = this.getString(2131361840);
                adapter.notifyDataSetChanged();
            }
        }

        int bgColor = pageRenderer.getBackgroundColor();
        // 计算背景色的颜色值，如果小于64则用亮色图标
        if (Color.red(bgColor) < 64 && Color.green(bgColor) < 64 && Color.blue(bgColor) < 64) {
            StatusBarDarkIcon.setStatusBarDarkIcon(false, this.getWindow());
        } else {
            StatusBarDarkIcon.setStatusBarDarkIcon(true, this.getWindow());
        }
    }

    final void updateShelfButtonColors() {
        // This applies only to trial books that currently show the info view.
        if (this.isTrial && this.infoView != null) {
            this.infoView.setTextColor(Config$ReaderSec.iNightmode ? -2130706433 : -1);
            Drawable background = this.infoView.getBackground();
            int color = AppUtils.withAlpha(Config$ReaderSec.iNightmode ? Config$ReaderSec.iNightTitleTextColor
                    : Config$ReaderSec.iTitleTextColor, 80);
            ((StateListDrawable) background).selectDrawable(0);
            GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) ((StateListDrawable) background)
                    .getCurrent()).getDrawable(0);
            drawable.setColor(color);
            if (Config$ReaderSec.iNightmode) {
                drawable.setStroke(AppUtils.dpToPxDefault(1.0F), 1308622847);
            } else {
                drawable.setStroke(AppUtils.dpToPxDefault(1.0F), -1);
            }
            ((StateListDrawable) background).selectDrawable(1);
            Drawable current = ((StateListDrawable) background).getCurrent();
            ((GradientDrawable) current).setColor(color);
            if (Config$ReaderSec.iNightmode) {
                ((GradientDrawable) current).setStroke(AppUtils.dpToPxDefault(1.0F), 1308622847);
            } else {
                ((GradientDrawable) current).setStroke(AppUtils.dpToPxDefault(1.0F), -1);
            }
            // The drawables were changed in place, so the background is invalidated to redraw with
            // the new colors.
            background.invalidateSelf();
        }
    }

    final void addBookToShelf() {
        // This has no effect for books that are not in trial mode.
        if (this.isTrial) {
            if (this.cacheValid) {
                this.requestBookDownload();
            } else if (this.indexValid) {
                BookPreviewInfo pendingBook = BookPreviewLoader.getInstance().getPendingBook();
                boolean added;
                if (pendingBook != null) {
                    BookMeta$MBookDetailInfo dInfo = new BookMeta$MBookDetailInfo();
                    dInfo.author = "";
                    dInfo.hash = pendingBook.hash;
                    dInfo.intro = "";
                    dInfo.price = 0;
                    dInfo.category = "";
                    DownloadSource source = new DownloadSource();
                    source.url = pendingBook.url;
                    source.sizeText = FileUtils.formatFileSize(pendingBook.size);
                    dInfo.downloadSource = source;
                    DownloadTask task = BookDownloadManager.createTask(dInfo,
                            StringUtils.stripSuffix(pendingBook.title, '.'), null, pendingBook.coverUrl);
                    if (task != null && task.state != 5) {
                        long[] result = Config.AddReadRecord(-1L, pendingBook.title, pendingBook.hash,
                                FileUtils.getFileTypeByPath(pendingBook.title), 0.0,
                                FileUtils.formatFileSize(pendingBook.size), null, false, false,
                                pendingBook.type, 2, this.groupId);
                        // A first element of -10 means the record was newly added. In that case
                        // the helper service is stopped and the task takes the new record id from
                        // result[2]. Any other value except -1 means the book is already on the
                        // shelf. A value of -1 shows no message.
                        if (result[0] == -10L) {
                            MyApplication.getInstance();
                            MyApplication.stopHelperService();
                            task.uniqueId = result[2];
                            // The task is dispatched only when removeTask returns false.
                            if (!BookDownloadManager.removeTask(task)) {
                                BookDownloadManager.dispatchTask(task);
                            }
                            Toast.makeText(MyApplication.getInstance(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
                        } else if (result[0] != -1L) {
                            Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
                        }
                        // Any task that was created and is not in state 5 counts as added,
                        // whatever the record result was. This includes -1.
                        added = true;
                    } else {
                        added = false;
                    }
                } else {
                    added = false;
                }
                if (added) {
                    this.isTrial = false;
                    this.rootLayout.removeView(this.infoView);
                    this.infoView = null;
                    // Only this branch closes the reader after adding. The other branches keep it
                    // open and just drop the trial info view.
                    this.finish();
                }
            } else {
                ReadRecordInfo record = new ReadRecordInfo();
                record.isLocal = false;
                record.isSynced = false;
                record.groupId = this.groupId;
                int readMode = this.readMode;
                // One more for books that are not finished yet
                record.bookType = (this.bookInfo.status.contains("完本") ? 0 : 1) + readMode;
                record.bookPath = this.bookFilePath;
                record.progress = 0.0;
                record.sourceName = "在线阅读";
                record.sourceType = this.sourceType;
                long[] result = Config.AddReadRecord(this.bookId, record, this.bookInfo);
                // The book id is replaced by result[2] on every outcome, including failure.
                this.bookId = result[2];
                boolean added;
                // Both -10 (new) and any non-negative value (already on the shelf) end trial mode.
                // Only negative values other than -10 report a failure.
                if (result[0] == -10L) {
                    MyApplication.getInstance();
                    MyApplication.stopHelperService();
                    Toast.makeText(getApplicationContext(), "成功添加本书到书架", Toast.LENGTH_SHORT).show();
                    added = true;
                } else if (result[0] >= 0L) {
                    Toast.makeText(getApplicationContext(), "本书已存在书架中", Toast.LENGTH_SHORT).show();
                    added = true;
                } else {
                    EventReporter.reportShelfAddFailed(this.bookInfo.id, this.bookTitle, this.bookAuthor);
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

    private void unregisterMediaButton() {
        try {
            if (TextReader.sUnregisterMediaButtonMethod == null) {
                if (this.mMediaButtonReceiver != null) {
                    this.unregisterReceiver(this.mMediaButtonReceiver);
                }
            } else {
                // The reflective call is used whenever the method was found, and the receiver
                // fallback is then skipped.
                TextReader.sUnregisterMediaButtonMethod.invoke(this.audioManager, this.mediaButtonComponent);
            }
        } catch (Exception exp) {
        }
    }

    private void showRescanDialog() {
        this.toggleFullScreen(true);
        ReaderDialog dialog = ReaderDialog.showWithLayout(this, 2130903292, false)
                .setButtonTexts("重新扫描目录", null, new String[0])
                .setCancelable(Config$ReaderSec.iFullScreen)
                .setLeftButtonColors(-11316397, -8618884)
                .setBackgroundColor(Config$ReaderSec.iNightmode ? -13750738 : -65794);
        AnimatedDialog animatedDialog = dialog.getDialog();
        animatedDialog.setBackground(DrawableUtils.getSkinDrawable(2130837709));
        RadioGroup parseGroup = (RadioGroup) animatedDialog.findViewById(2131166080);
        ((SkinRadioButton) parseGroup.getChildAt(0)).setTintColor(pageRenderer.getTextColor());
        ((SkinRadioButton) parseGroup.getChildAt(1)).setTintColor(pageRenderer.getTextColor());
        ((SkinRadioButton) parseGroup.getChildAt(2)).setTintColor(pageRenderer.getTextColor());
        ((SkinRadioButton) parseGroup.getChildAt((TxtPager.getInstance().getChapterMode() + 1) % 3)).setChecked(true);
        dialog.setListener(new ReadModeCallback(this, parseGroup));
    }

    final void hideMenu() {
        if (this.textSelector != null) {
            this.textSelector.show(false);
        }
    }

    final boolean isMenuShowing() {
        // This is false whenever no text selector exists.
        return this.textSelector != null && this.textSelector.isShowing();
    }

    static void resetPageView(TextReader reader) {
        reader.updatePageView(false);
    }

    private boolean hasMenu() {
        return this.textSelector != null;
    }

    static void resetIdleCount(TextReader reader) {
        reader.idleCount = 0;
    }

    private boolean isAutoScrollRunning() {
        // Auto scroll counts as running only when a text selector exists and reports it.
        return this.textSelector != null && this.textSelector.isAutoScrolling();
    }

    final List<String[]> loadTtsVoices() {
        List<String[]> voices = new ArrayList<String[]>();
        try {
            if (com.iflytek.cloud.j.a() == null) {
                com.iflytek.cloud.j.a(this, "appid=YOUR_APP_ID,engine_mode=plus");
            }
            String reply = com.iflytek.cloud.j.a().a("tts");
            JsonObject jsonObject = new JsonObject(reply);
            if (jsonObject.getInt("ret") == 0) {
                JsonArray array = jsonObject.optObject("result").optArray("tts");
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JsonObject voice = array.getObject(i);
                    // Voices that have no language field default to zh_cn and are kept.
                    if (voice.optString("language", "zh_cn").equalsIgnoreCase("zh_cn")) {
                        voices.add(new String[]{voice.getString("nickname"), voice.getString("name"), voice.getString("sex")});
                    }
                }
            }
        } catch (Exception ex) {
        }
        // The default entry is always inserted first, so the list is never empty, even when the
        // lookup fails.
        voices.add(0, new String[]{"默认", "默认", "woman"});
        return voices;
    }
}
