package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.adapter.ListAdapterWrapper;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.config.Config$SystemSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.AlertBuilder;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.file.FileSorter;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ChapterRange;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.ScreenMetrics;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinSeekBar;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements
		View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback,
		ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
	private static TextReader instance;
	static Handler handler;
	ReaderPopup feedbackDialog;
	Dialog dialog;
	private TextView headerText;
	int idleCount;
	int bytePosition;
	boolean flagged;
	private RelativeLayout bottomPanel;
	SkinSeekBar seekBar;
	private TextView pageInfoView;
	int readMode;
	private int mScrollOffset;
	private Time time;
	String bookFilePath;
	String bookAuthor;
	private String bookExtra;
	ReaderSettingsPanel2 mMenuHelper;
	private LinearLayout galleryContainer;
	String bookBid;
	private ReaderThemePanel mPageStyle;
	ReaderSettingsPanel mPageListener;
	ReaderToolPanel toolPanel;
	ReaderNavPanel navPanel;
	IntStack bookLoader;
	IntStack bookSource;
	public String bookTitle;
	private TextView infoView = null;
	boolean isLoading = false;
	long bookId = -1L;
	boolean hasSync = false;
	boolean isTrial = false;
	int onlineType = 0;
	int currentBookIndex = -1;
	int mLastVisibleIndex = -1;
	boolean exitScheduled = false;
	Dialog mInputDialog = null;
	boolean isReading = true;
	boolean fullScreenPending = false;
	DownloadState mPageCache = new DownloadState();
	private boolean autoFlip = false;
	private boolean bottomBlocked = false;
	boolean isMenuShown = false;

	public static boolean launchTtsSettings(Context context) {
		boolean success = true;
		// Each of the three settings screens is tried in turn. startActivity throws if nothing
		// handles an intent, and that moves on to the next attempt. The method returns false only
		// if all three fail.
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

	final void applyOrientation() {
		Config$ReaderSec.iGravity = false;
		// Before API 8 only getOrientation exists, and later getRotation is used. A value of 0
		// means the display is in its natural rotation.
		if ((Build.VERSION.SDK_INT < 8 ? getWindowManager()
				.getDefaultDisplay().getOrientation() : getWindowManager()
				.getDefaultDisplay().getRotation()) == 0) {
			if (Config$ReaderSec.iRotationOrientation == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// iLayoutRotation counts quarter turns from 0 to 3. iLayoutOrientation is 1 for
				// portrait layout and 2 for landscape layout.
				Config$ReaderSec.iLayoutRotation = 1;
				Config$ReaderSec.iLayoutOrientation = 2;
			} else if (Config$ReaderSec.iRotationOrientation == 1) {
				// Requested orientations 9 (reverse portrait) and 8 (reverse landscape) need API 9
				// or later. Older devices fall back to plain portrait or landscape.
				if (Build.VERSION.SDK_INT > 8) {
					setRequestedOrientation(9);
					Config$ReaderSec.iLayoutRotation = 2;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Config$ReaderSec.iLayoutRotation = 0;
				}
				Config$ReaderSec.iLayoutOrientation = 1;
			} else {
				if (Build.VERSION.SDK_INT > 8) {
					setRequestedOrientation(8);
					Config$ReaderSec.iLayoutRotation = 3;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					Config$ReaderSec.iLayoutRotation = 1;
				}
				Config$ReaderSec.iLayoutOrientation = 2;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Config$ReaderSec.iLayoutRotation = 0;
			Config$ReaderSec.iLayoutOrientation = 1;
		}
		bookView.setLayoutMode(1);
	}

	final void showThemePanel() {
		// In full screen, the system bars are hidden right away while the theme panel opens.
		if (canUseSystemUi() && Config$ReaderSec.iFullScreen) {
			fullScreenPending = true;
			scheduleMenuHide(false, 0);
		}
		mPageStyle = new ReaderThemePanel(this, this, rootLayout);
	}

	// Moves the seek bar back to the current read position and jumps there.
	static void resetSeekProgress(TextReader reader) {
		// Clearing the last visible index makes the next visibility check start afresh after the
		// jump.
		reader.mLastVisibleIndex = -1;
		if (reader.readMode != 4 && reader.readMode != 5) {
			// The fraction is rounded to two decimals before scaling, so the progress is a whole
			// percent. For example, 0.456 becomes 0.46, which gives progress 46.
			BigDecimal decimal = new BigDecimal(reader.mPageCache.percent)
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			reader.seekBar.setProgress((int) (decimal.doubleValue() * 100.0));
		} else {
			reader.currentBookIndex = reader.mPageCache.chapterIndex;
			reader.seekBar.setProgress(reader.currentBookIndex);
		}
		reader.jumpToChapter(reader.mPageCache.chapterIndex,
				reader.mPageCache.chapterOffset);
	}

	// True when more than 800 characters lie before the current position.
	private boolean hasLongTextBefore() {
		int size = 0;
		int prevCache = 0;
		int currCache = 0;
		int i = 0;
		// Each bookLoader entry is the byte length of one segment. This loop finds the segment
		// that holds bytePosition. With lengths 100, 200, 300 and bytePosition 250, it stops at i
		// = 1 with size = 250 - 100 = 150.
		for (; i < bookLoader.getSize(); ++i) {
			currCache += bookLoader.get(i);
			if (currCache > bytePosition) {
				size = bytePosition - prevCache;
				break;
			}
			prevCache = currCache;
		}
		// Steps back to the segments before the one found and adds their bookSource counts. In the
		// example, only bookSource.get(0) is added. If no segment passes bytePosition, i equals
		// the segment count here, so every segment is summed.
		--i;
		for (; i >= 0; --i) {
			size += bookSource.get(i);
		}
		return size > 800;
	}

	// True when more than 800 characters lie after the current position.
	private boolean hasLongTextAfter() {
		int size = 0;
		int currCache = 0;
		int i = 0;
		// This is the same segment search as in hasLongTextBefore. With lengths 100, 200, 300 and
		// bytePosition 250, size = 300 - 250 = 50 is the remainder of segment 1.
		for (; i < bookLoader.getSize(); ++i) {
			currCache += bookLoader.get(i);
			if (currCache > bytePosition) {
				size = currCache - bytePosition;
				break;
			}
		}
		// Skips the segment already counted and adds the bookSource counts of all later segments,
		// here only bookSource.get(2).
		++i;
		for (; i < bookSource.getSize(); ++i) {
			size += bookSource.get(i);
		}
		return size > 800;
	}

	private void prepareChapterRange() {
		int endByte, startByte;
		if (readMode == 2) {
			int nCurrentPage = TxtPager.getInstance().getCurrentPage();
			startByte = (int) TxtPager.getInstance().getBlockPos(nCurrentPage);
			// The page ends one byte before the next page's start, so the range is inclusive.
			endByte = (int) TxtPager.getInstance().getBlockPos(nCurrentPage + 1) - 1;
		} else if (readMode == 4) {
			// In modes 3 and 4, only a single position is known, so the range collapses to one
			// point.
			if (onlineType == 1) {
				endByte = BatchDownloader.getInstance().getFirstCached();
				startByte = endByte;
			} else {
				endByte = BookContentCache.getInstance().getCurrentPosition();
				startByte = endByte;
			}
		} else if (readMode == 3) {
			endByte = BitmapLoader.getInstance().getCurrentPosition();
			startByte = endByte;
		} else {
			startByte = ContentsLoader.getInstance().getCurrentPosition();
			// Other modes use a fixed window of 16384 bytes from the current position, inclusive
			// of both ends.
			endByte = startByte + 16384 - 1;
		}
		ChapterRange chapterRange = new ChapterRange();
		chapterRange.startIndex = startByte;
		chapterRange.endIndex = endByte;
		// The count is taken from the first bookLoader entry, so bookLoader must not be empty
		// here.
		chapterRange.count = bookLoader.get(0);
		chapterRange.chapters = Config.GetBookRemarksData(bookId,
				startByte, endByte);
		bookView.setChapterRange(chapterRange);
	}

	static void clearFullScreenPending(TextReader reader) {
		reader.fullScreenPending = false;
	}

	private void pauseReading() {
		idleCount = 0;
		isReading = false;
		setDownloading(true);
	}

	static void hideMenuNow(TextReader reader) {
		reader.scheduleMenuHide(true, 0L);
	}

	final void stopReading() {
		idleCount = 0;
		isReading = true;
	}

	final void startBackgroundTask() {
		new BackgroundTask(this).execute(new Object[]{Integer.valueOf(3)});
	}

	final void closeReader() {
		finishOnce();
		// Below API 19, when the reader is full screen but the app is not, the window first drops
		// full screen. finish then runs 200 ms later from the posted runnable, not here.
		if (Config$ReaderSec.iFullScreen && !Config$SystemSec.iAppFullscreen
				&& Build.VERSION.SDK_INT < 19) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			decorView.postDelayed(new ReaderTaskRunnable2(this), 200);
		} else
			super.finish();
	}

	private void finishOnce() {
		// The isLoading check makes the shutdown steps run only once, even if closing is triggered
		// repeatedly. instance is cleared, so static callers no longer reach this activity.
		synchronized (handler) {
			if (!isLoading) {
				bookView.isClosing = true;
				dismissFeedback(true);
				reportReadProgress(true);
				isLoading = true;
				exitScheduled = true;
				instance = null;
			}
		}
	}

	final void pushChapterTail() {
		if (OnlineParams.iEnableChaptertailPush) {
			BookStoreRequester requester = BookStoreRequester.getInstance();
			// bookBid is parsed only for online books. A non-numeric bid there throws
			// NumberFormatException.
			requester.requestChapterTail((onlineType == 0 ? 0 : Long
					.parseLong(bookBid)), onlineType, bookTitle, this);
		}
	}

	static void setFlagged(TextReader reader) {
		reader.flagged = true;
	}

	final void showAddToShelfButton() {
		// The add-to-shelf button appears only for trial books in read modes 2, 3 and 4. A
		// non-null infoView keeps it from being added twice.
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
		infoView.setTextColor(Config$ReaderSec.iNightmode ? 0x80ffffff
				: 0xffffffff);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		infoView.setText("加入书架");
		Drawable d = getResources().getDrawable(2130837512);
		Drawable l;
		// The current state and the first layer of state 0 both get the same tinted color, so the
		// button looks the same whether or not it is pressed. At night, a faint stroke is added to
		// each.
		l = ((StateListDrawable) d).getCurrent();
		final int mseBgColor = AppUtils
				.adjustAlpha(
						Config$ReaderSec.iNightmode ? Config$ReaderSec.iNightTitleTextColor
								: Config$ReaderSec.iTitleTextColor, 80);
		((GradientDrawable) l).setColor(mseBgColor);
		if (Config$ReaderSec.iNightmode) {
			((GradientDrawable) l).setStroke(AppUtils.dpToPx(1), 0x4DFFFFFF);
		}
		((StateListDrawable) d).selectDrawable(0);
		l = (LayerDrawable) ((StateListDrawable) d).getCurrent();
		l = ((LayerDrawable) l).getDrawable(0);

		((GradientDrawable) l).setColor(mseBgColor);
		if (Config$ReaderSec.iNightmode) {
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
		// The button is inserted at child index 3 rather than appended, which places it at that
		// position in the drawing order.
		rootLayout.addView(infoView, 3, vlp0);
		infoView.setOnClickListener(new MenuClickListener(this));
	}

	static void resetLastVisibleIndex(TextReader reader) {
		reader.mLastVisibleIndex = -1;
	}

	private boolean hasPageStyle() {
		return mPageStyle != null;
	}

	final void hideThemePanel() {
		if (mPageStyle != null) {
			mPageStyle.hide();
			mPageStyle = null;
		}
		// After a panel closes, the menu hide is scheduled 300 ms later, and fullScreenPending is
		// cleared so full screen can return.
		if (canUseSystemUi() && Config$ReaderSec.iFullScreen) {
			fullScreenPending = false;
			scheduleMenuHide(true, 300);
		}
	}

	static void refreshViewNow(TextReader reader) {
		reader.refreshView(true);
	}

	private boolean hasPageListener() {
		return mPageListener != null;
	}

	final void hidePageListener() {
		if (mPageListener != null) {
			mPageListener.hide();
			mPageListener = null;
		}
		if (canUseSystemUi() && Config$ReaderSec.iFullScreen) {
			fullScreenPending = false;
			scheduleMenuHide(true, 300);
		}
	}

	// Lists the other books in the current book's folder and lets the user pick one.
	static void showSameFolderBooks(TextReader reader) {
		int placeholderShown = 0;
		File[] files = new File(reader.bookFilePath).getParentFile()
				.listFiles(new BookFileFilter(reader));
		List list = new ArrayList<>();
		int focusIndex;
		// When the folder cannot be listed, files is null and the dialog shows only the
		// placeholder row.
		if (files != null) {
			FileSorter.sort(Arrays.asList(files));
			int length = files.length;
			focusIndex = 0;
			for (int j = 0; j < length; j++) {
				String name = files[j].getName();
				Map map = new HashMap<>();
				map.put("itemtext", name);
				// The current book is marked as focused by matching its file name against the end
				// of its path.
				if (reader.bookFilePath.endsWith(name)) {
					map.put("focus", true);
					focusIndex = j;
				}
				list.add(map);
			}
		} else {
			focusIndex = 0;
		}
		Dialog listDialog = new Dialog(reader, 2131427341);
		listDialog.setCanceledOnTouchOutside(true);
		listDialog.setContentView(2130903432);
		TextView titleView = (TextView) listDialog.findViewById(2131165340);
		((View) titleView.getParent()).setBackgroundResource(2130837969);
		titleView.setText("【书荒了，淘书去】");
		ListView listView = (ListView) listDialog.findViewById(2131165253);
		int size = list.size();
		// An empty folder gets a single placeholder row. placeholderShown then prevents selection
		// and the click listener, so the placeholder cannot be opened.
		if (size <= 0) {
			Map map = new HashMap<>();
			map.put("itemtext", "(同一目录下没有其他书籍)");
			list.add(map);
			size++;
			placeholderShown = 1;
		}
		BookListAdapter bookListAdapter = new BookListAdapter(reader, reader, list);
		listView.setAdapter(new ListAdapterWrapper(bookListAdapter, 2130903431));
		Window window = listDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = -1;
		// At most five rows are sized, and one more row height is added for the title. For
		// example, 8 books give a height of 6 × itemHeight.
		if (size > 5) {
			size = 5;
		}
		int itemHeight = reader.getResources().getDimensionPixelSize(2131296324);
		attributes.width = reader.getResources().getDisplayMetrics().widthPixels - 60;
		size++;
		attributes.height = size * itemHeight;
		attributes.y = ScreenMetrics.bottomBarHeight - 20;
		attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		window.setAttributes(attributes);
		if (placeholderShown == 0) {
			listView.setSelection(focusIndex);
			listView.setOnItemClickListener(new BookItemClickListener(reader,
					focusIndex, listDialog, files));
		}
		listDialog.show();
	}

	private boolean hasMenuHelper() {
		return mMenuHelper != null;
	}

	private void hideMenuHelper() {
		if (mMenuHelper != null) {
			mMenuHelper.dismiss();
			mMenuHelper = null;
		}
		if (canUseSystemUi() && Config$ReaderSec.iFullScreen) {
			fullScreenPending = false;
			scheduleMenuHide(true, 300);
		}
	}

	static void closeFeedbackDialog(TextReader reader) {
		if (reader.feedbackDialog != null) {
			reader.feedbackDialog.setDismissing(true);
			reader.feedbackDialog.dismiss();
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
		reader.setToolbarVisible(false);
	}

	static void finishDirectly(TextReader reader) {
		reader.callSuperFinish();
	}

	// Turns a comma separated keyword list into an alternation regex with escaped metacharacters.
	public static String buildKeywordPattern(String kw) {
		// Keywords are split on both the ASCII comma and the full-width comma.
		String kwArr[] = kw.split(",|，");
		if (kwArr != null) {
			StringBuilder sb = new StringBuilder();
			for (String key : kwArr) {
				if (com.fenneLin.util.StringUtils.isEmpty(key))
					continue;
				// Regex metacharacters are escaped so each keyword matches literally. For example,
				// "a.b,c" becomes "a\.b|c".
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
			// This removes the trailing '|' left by the last keyword. An input with no usable
			// keywords yields an empty string.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
		return null;
	}

	private void setParaSpaceRate(int iParaSpaceRate, boolean relative) {
		// Relative changes are limited to the range 10 to 100, and a toast is shown at either
		// limit. Absolute values are stored without this check.
		if (relative) {
			int val = Config$ReaderSec.iParaSpaceRate + iParaSpaceRate;
			if (val < 10) {
				Toast.makeText(this, "已到最小段距", Toast.LENGTH_SHORT).show();
				return;
			} else if (val > 100) {
				Toast.makeText(this, "已到最大段距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config$ReaderSec.iParaSpaceRate = val;
		} else {
			Config$ReaderSec.iParaSpaceRate = iParaSpaceRate;
		}
		Config$ReaderSec.iCurrThemeStyle.iParaSpaceRate = Config$ReaderSec.iParaSpaceRate;
		// The stored rate is in tenths, so a rate of 15 gives a paragraph spacing of 1.5.
		bookView.setParaSpacing((float) Config$ReaderSec.iParaSpaceRate / 10,
				true);
		bookView.redraw();
	}

	static void showBatchDownloadTip(TextReader reader) {
		AlertBuilder.create(reader, true)
				.setFullScreen(Config$ReaderSec.iFullScreen)
				.setMessage("您已连续付费阅读多章，若钟爱本书，您可以在本书目录中使用批量下载章节功能，以备后续离线阅读本书精彩内容")
				.setButtons(String.format("为我下载%d章",
						Integer.valueOf(OnlineParams.iBatchDownCharpterCountTmp)),
						"知道了", new String[0])
				.setButtonColors(-1, -2302756).show()
				.setOnButtonClickListener(new BatchDownloadTipListener(reader));
	}

	static void startPageScanRequest(TextReader reader, String bookName) {
		reader.requestPageScanInfo(bookName);
	}

	private void showLoadingDialog(String... vArg) {
		// At most one loading dialog is shown at a time, and none is shown once the activity is
		// finishing. Its text is the first argument if one is given, otherwise the dialog is
		// blank.
		if (dialog == null && !isFinishing()) {
			if (vArg.length <= 0) {
				dialog = DialogUtils.showBlankLoading(this, this);
			} else {
				dialog = DialogUtils.showLoading(this, vArg[0], this);
			}
		}
	}

	static void setPageAnimType(int iPageAnimType) {
		Config$ReaderSec.iPageAnimType = iPageAnimType;
	}

	private void setPageMargin(int iPageTopMargin, boolean relative) {
		// Relative changes are limited to the range 0 to 100. The top and bottom margins are
		// always set together to the same value.
		if (relative) {
			int val = Config$ReaderSec.iPageTopMargin + iPageTopMargin;
			if (val < 0) {
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			} else if (val > 100) {
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config$ReaderSec.iPageTopMargin = val;
			Config$ReaderSec.iPageBottomMargin = val;
		} else {
			Config$ReaderSec.iPageTopMargin = iPageTopMargin;
			Config$ReaderSec.iPageBottomMargin = iPageTopMargin;
		}
		Config$ReaderSec.iCurrThemeStyle.iBottomPadding = Config$ReaderSec.iCurrThemeStyle.iTopPadding = Config$ReaderSec.iPageTopMargin;
		bookView.setTopMargin(Config$ReaderSec.iPageTopMargin);
		bookView.setBottomMargin(Config$ReaderSec.iPageBottomMargin, true);
		bookView.redraw();
	}

	static void jumpToChapterStart(TextReader reader, int chapterIndex) {
		reader.jumpToChapter(chapterIndex, 0);
	}

	private void requestPageScanInfo(String bookName) {
		DebugLog
				.logWithCaller(".............."
						+ "点击开始获取完美扉页信息");
		BookStoreDataLoader.getInstance().requestBookSearch(bookName,
				this);
		// The loading dialog stays up until the search request answers through the HttpCallback.
		showLoadingDialog("正在获取完美扉页");
	}

	static long[] positionInfoOf(TextReader reader) {
		return reader.getPositionInfo(false);
	}

	static void setMovePageAction(int iMovePageAction) {
		Config$ReaderSec.iMovePageAction = iMovePageAction;
	}

	private void setPageBottomMargin(int iPageBottomMargin, boolean relative) {
		if (relative) {
			// Only the bottom margin changes here, within the range 0 to 100 for relative steps.
			int val = Config$ReaderSec.iPageBottomMargin + iPageBottomMargin;
			if (val < 0) {
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			} else if (val > 100) {
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config$ReaderSec.iPageBottomMargin = val;
		} else {
			Config$ReaderSec.iPageBottomMargin = iPageBottomMargin;
		}
		Config$ReaderSec.iCurrThemeStyle.iBottomPadding = Config$ReaderSec.iPageBottomMargin;
		bookView.setBottomMargin(Config$ReaderSec.iPageBottomMargin, true);
		bookView.redraw();
	}

	static void applyStyleOf(TextReader reader, int style) {
		reader.applyStyle(style);
	}

	private void setHeaderText(String str) {
		headerText.setText(str);
	}
}
