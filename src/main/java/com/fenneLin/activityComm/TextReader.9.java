package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.bookstore.BookMeta$MBookStoreStyle;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.OnlineChapterManager;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.ProgressTask;
import com.fenneLin.util.QQShareHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageConfig;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.WxShareHelper;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinDrawables;
import com.fenneLin.views.SkinRadioButton;
import com.fenneLin.views.SkinSeekBar;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener{
	ReaderSettingsPanel mSettingsPanel;
	DragGrid dragGrid;
	private RelativeLayout mContentLayout;
	private TextView headerText;
	int ttsIndex;
	private RelativeLayout mSeekLayout;
	SkinSeekBar seekBar;
	int readMode;
	private Time time;
	String bookFilePath;
	String encryptKey;
	String selectedText;
	DownloadState currentMark;
	private ReaderMenuView autoReadTimer;
	String bookBid;
	ReaderPopup feedbackDialog;
	ReadParseTask bookSettings;
	PageListener mPageListener;
	IntStack bookSource;
	public String bookTitle;
	boolean mHasBookmark = false;
	private int layoutStatus = 0;
	private int mLastTouchedPage = -1;
	public boolean isLoading2 = false;
	long bookId = -1L;
	boolean hasSync = false;
	public String bookAuthor2 = "";
	int onlineType = 0;
	int currentBookIndex = -1;
	int mLastVisibleIndex = -1;
	boolean isJdBook = false;
	private int mRetry = 0;
	private boolean mIsDownloading = false;
	int convertMode = 0;
	int lastConvertMode = 0;
	boolean fullScreenPending = false;
	boolean toTraditional = false;
	Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper());
	private boolean mIsSpeaking = false;
	boolean mIsAutoReading = false;

	/**
	 * The underline value is set in the config, applied to the renderer and relaid out, then
	 * stored on the current theme style before the redraw.
	 */
	static void applyUnderline(TextReader reader, int iFontunderline) {
		Config$ReaderSec.iFontunderline = iFontunderline;
		reader.pageRenderer.setUnderline(Config$ReaderSec.iFontunderline);
		reader.pageRenderer.relayout();
		Config$ReaderSec.iCurrThemeStyle.iUnderLine = Config$ReaderSec.iFontunderline;
		reader.pageRenderer.redraw();
	}

	/**
	 * mLastTouchedPage here holds the saved orientation, and -1 means no unlock is in effect.
	 * Locking restores orientation only if an unlock saved one. Unlocking saves the current
	 * orientation only when gravity orientation is enabled.
	 */
	final void setOrientationLocked(boolean locked){
		if(locked) {
			if(mLastTouchedPage != -1) {
				mLastTouchedPage = -1;
				toggleOrientation(true);
			}
		}else {
			if(Config$ReaderSec.iGravity){
				mLastTouchedPage = getResources().getConfiguration().orientation;
				toggleOrientation(true);
			}
		}
	}

	/**
	 * Both the current and last conversion modes are set before the reposition task runs. The task
	 * is given the current index and offset, so the same place is shown after conversion.
	 */
	static void convertChinese(TextReader reader, int mode) {
		reader.convertMode = mode;
		reader.lastConvertMode = mode;
		DownloadState info = reader.buildPageInfo(false);
		reader.pageRenderer.setProgressPercent(info.percent);
		Object[] params = {2, info.index, info.offset};
		new ProgressTask(reader, "\u6b63\u5728\u8f6c\u6362...", 3, reader, 0).start(params);
	}

	final void setKeepScreenOn(boolean keepOn){
		// mIsDownloading mirrors the keep-screen-on flag. The window is changed only when the
		// requested state differs, so repeated calls do nothing.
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
		reader.pageRenderer.setPageState(1);
	}

	static void handleMenuItem(TextReader reader, int item) {
		switch (item) {
		case 0:
			reader.showReaderSettings(true);
			break;
		case 1: {
			View parent = (View) DialogBuilder.create(reader, 2130903448, -1, false)
					.setFullScreen(Config$ReaderSec.iFullScreen).show().findViewById(2131165519).getParent();
			parent.findViewById(2131166465).setBackgroundResource(2130838153);
			SkinSeekBar bar = (SkinSeekBar) parent.findViewById(2131165519);
			int iconColor;
			if (Config$ReaderSec.iNightmode) {
				iconColor = -11316397;
			} else {
				iconColor = -5329234;
			}
			int titleColor = reader.pageRenderer.getTitleColor();
			bar.setProgressDrawables(reader.getResources().getDrawable(2130838024), titleColor,
					reader.getResources().getDrawable(2130838023), iconColor);
			bar.setThumbDrawables(reader.getResources().getDrawable(2130838027).mutate(), titleColor,
					reader.getResources().getDrawable(2130838028).mutate(), iconColor);
			bar.setMax(255);
			if (Config$ReaderSec.iNightmode) {
				bar.setProgress(Config$ReaderSec.iNightBrightness);
			} else {
				bar.setProgress(Config$ReaderSec.iBrightness);
			}
			bar.setOnSeekBarChangeListener(new BrightnessSeekListener(reader));
			ImageView brightnessDown = (ImageView) parent.findViewById(2131166466);
			brightnessDown.setImageDrawable(SkinManager.tintDrawable(2130838213, iconColor));
			ImageView brightnessUp = (ImageView) parent.findViewById(2131166467);
			brightnessUp.setImageDrawable(SkinManager.tintDrawable(2130838212, iconColor));
			brightnessDown.setOnClickListener(new BrightnessDownListener(reader, bar));
			brightnessUp.setOnClickListener(new BrightnessUpListener(reader, bar));
			CheckSwitchBox box = (CheckSwitchBox) parent.findViewById(2131166468);
			box.setCheckedState(Config$ReaderSec.iAutoBrightness);
			box.setOffColor(iconColor);
			box.setOnColor(titleColor);
			box.setLabel("\u7cfb\u7edf");
			box.setOnCheckChangedListener(new AutoBrightnessListener(reader, box, bar, brightnessDown, brightnessUp));
			bar.setEnabled(!Config$ReaderSec.iAutoBrightness);
			brightnessDown.setEnabled(!Config$ReaderSec.iAutoBrightness);
			brightnessUp.setEnabled(!Config$ReaderSec.iAutoBrightness);
			break;
		}
		case 2: {
			// The menu offers conversion to traditional unless convertMode is already 2. A mode 2
			// book read unconverted from a BIG5 charset with encoding type 0 is offered conversion
			// to simplified instead.
			reader.toTraditional = reader.convertMode != 2;
			if (reader.readMode == 2 && reader.convertMode == 0 && TxtPager.getInstance().getEncodingType() == 0
					&& TxtPager.getInstance().getCharset().equalsIgnoreCase("BIG5")) {
				reader.toTraditional = false;
			}
			DialogBuilder builder = DialogBuilder.create(reader, 2130903289, false);
			builder.setMenuMode().setFullScreen(Config$ReaderSec.iFullScreen)
					.setMenuItems(reader.toTraditional ? "\u8f6c\u7e41\u4f53\u4e2d\u6587" : "\u8f6c\u7b80\u4f53\u4e2d\u6587",
							"\u4fee\u590d\u9519\u8bef\u65ad\u884c", new String[0])
					.setOnMenuItemClickListener(new ConvertMenuListener(reader, builder));
			ReaderDialog dialog = builder.show();
			dialog.setOnDismissListener(new ConvertDialogDismissListener(reader));
			dialog.setPanelBackground(SkinDrawables.get(2130837709));
			RadioGroup group = (RadioGroup) dialog.findViewById(2131166070);
			((SkinRadioButton) group.findViewById(2131166071)).setTintColor(reader.pageRenderer.getTitleColor());
			((SkinRadioButton) group.findViewById(2131166072)).setTintColor(reader.pageRenderer.getTitleColor());
			((SkinRadioButton) group.findViewById(2131166073)).setTintColor(reader.pageRenderer.getTitleColor());
			// The encoding radio group only applies to mode 2. In other modes its container is
			// hidden.
			if (reader.readMode == 2) {
				int encodingType = TxtPager.getInstance().getEncodingType();
				// Encoding types 1 and 2 share the first radio button and types 3 and 4 share the
				// second. Every other value falls to the third.
				if (encodingType == 1 || encodingType == 2) {
					group.check(2131166071);
				} else if (encodingType == 3 || encodingType == 4) {
					group.check(2131166072);
				} else {
					group.check(2131166073);
				}
			} else {
				((View) group.getParent()).setVisibility(View.GONE);
			}
			group.setOnCheckedChangeListener(new EncodingCheckedListener(reader));
			break;
		}
		case 3:
			reader.openGlobalSearch(false);
			break;
		case 4:
			reader.showBookmarks();
			break;
		case 5:
			reader.openMoreMenu();
			break;
		case 6:
			// In full screen the menu is closed first and fullScreenPending is set, so full screen
			// can be restored after the feedback popup.
			if (reader.isMenuShowing() && Config$ReaderSec.iFullScreen) {
				reader.fullScreenPending = true;
				reader.showMenu(false, 0L);
			}
			reader.feedbackDialog = new ReaderPopup(reader, reader, reader.rootLayout);
			break;
		case 8: {
			// Mode 4 sends the chapter index and online source details, not a position array.
			// Other modes send index and offset, which mode 3 adjusts through the renderer before
			// they are sent.
			if (reader.readMode == 4) {
				DownloadState info = reader.buildPageInfo(false);
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", reader.bookId);
				bundle.putString("filename", reader.bookFilePath);
				bundle.putString("simplefilename", reader.bookTitle);
				bundle.putString("encrypt_key", reader.encryptKey);
				bundle.putInt("onlinetype", reader.onlineType);
				bundle.putInt("curindex", info.index);
				bundle.putBoolean("isjd", reader.isJdBook);
				bundle.putString("author", reader.getBookInfo().author);
				bundle.putInt("title_color", reader.pageRenderer.getTitleColor());
				bundle.putInt("text_color", reader.pageRenderer.getTextColor());
				ActivityNavigator.getInstance();
				ActivityNavigator.startActivity(GroupBookContent.class, bundle);
				break;
			}
			DownloadState info = reader.buildPageInfo(false);
			if (info != null) {
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", reader.bookId);
				bundle.putString("filename", reader.bookFilePath);
				bundle.putString("simplefilename", reader.bookTitle);
				bundle.putInt("readtype", reader.readMode);
				bundle.putString("author", reader.getBookInfo().author);
				bundle.putInt("title_color", reader.pageRenderer.getTitleColor());
				bundle.putInt("text_color", reader.pageRenderer.getTextColor());
				int[] position = {info.index, info.offset};
				if (reader.readMode == 3) {
					reader.pageRenderer.adjustPosition(position);
				}
				bundle.putIntArray("position", position);
				ActivityNavigator.getInstance();
				ActivityNavigator.startActivity(GroupBookContent.class, bundle);
			}
			break;
		}
		case 9:
			reader.openToolsPanel();
			break;
		case 10:
			reader.setOrientationLocked(false);
			reader.pageRenderer.startAutoRead();
			break;
		case 11: {
			DownloadState info = reader.buildPageInfo(false);
			OnlineChapterManager.getInstance().startFrom(reader.onlineType, info.index);
			break;
		}
		case 12: {
			if (reader.mIsAutoReading) {
				reader.exitAutoRead(true);
			}
			// Engine 4 needs the speech client created and ready. If it is not ready, the setting
			// drops permanently to 2 before the engine number is derived.
			if (Config$ReaderSec.iDefTts == 4) {
				if (com.iflytek.cloud.SpeechUtility.a() == null) {
					com.iflytek.cloud.SpeechUtility.createUtility(reader, "appid=YOUR_APP_ID,engine_mode=plus");
				}
				if (!com.iflytek.cloud.SpeechUtility.a().c()) {
					Config$ReaderSec.iDefTts = 2;
				}
			}
			// Engine numbers start at 0 for iDefTts == 2, so the default values 2..4 map to
			// engines 0..2.
			int engine = Config$ReaderSec.iDefTts - 2;
			reader.startSpeaking(reader.pageRenderer.getCurrentParagraph(), engine);
			reader.closeMenu();
			reader.ttsIndex = 0;
			reader.setReadState(2);
			break;
		}
		case 13:
			reader.showStoreStyle((BookMeta$MBookStoreStyle) null);
			break;
		default:
			break;
		}
	}

	/**
	 * The current position is copied into currentMark before the search opens. It stays valid
	 * after the search returns, and is created on first use.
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
				// overridePendingTransition is invoked by reflection. Any failure is only logged
				// and does not stop the search screen that has already started.
				Activity.class.getMethod("overridePendingTransition", int.class, int.class).invoke(this, 2130968623, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The page turn is rolled back before the notice, so the reader stays on the last available
	 * page.
	 */
	static void onSourceNotUpdated(TextReader reader) {
		reader.pageRenderer.rollbackPage();
		Toast.makeText(reader, "\u8be5\u4e66\u6e90\u8fd8\u672a\u66f4\u65b0\u81f3\u672c\u7ae0\u8282", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only mode 4 opens online chapters. Online type 1 reads through the batch downloader, and
	 * every other type reads through the content cache.
	 */
	static void openOnlineChapter(TextReader reader, int chapterIndex) {
		if (reader.readMode == 4) {
			if (reader.onlineType == 1) {
				BatchDownloader.getInstance().openChapter(chapterIndex, false);
			} else {
				BookContentCache.getInstance().openChapter(chapterIndex, false);
			}
		}
	}

	private void setMenuVisible(boolean visible){
		if(null != autoReadTimer){
			autoReadTimer.setVisible(visible);
		}
	}

	static void shareExcerpt(TextReader reader, int target) {
		switch (target) {
		case 0: {
			String suffix = "----\u6458\u81ea\u300a" + reader.bookTitle.replaceAll("\u300a|\u300b", "") + "\u300b\uff0c"
					+ OnlineParams.iWxShareMsg;
			// Truncates the excerpt so quote marks, excerpt and suffix stay within 140 characters:
			// the 2 covers the two quote marks and the extra 3 leaves room for the appended "...".
			// For example, with a 40-character suffix, text over 98 characters is cut to 95 and
			// then gets "..." added. This also overwrites selectedText, so later shares use the
			// shortened text.
			if (reader.selectedText.length() > 140 - suffix.length() - 2) {
				reader.selectedText = reader.selectedText.substring(0, 140 - suffix.length() - 2 - 3);
				reader.selectedText = reader.selectedText + "...";
			}
			String content = "\"" + reader.selectedText + "\"" + suffix;
			Bundle bundle = new Bundle();
			bundle.putBoolean("istext", true);
			bundle.putString("wbcontent", content);
			ActivityNavigator.getInstance();
			ActivityNavigator.startActivityForResult(reader, WBShareActivity.class, 1000, bundle);
			break;
		}
		case 1: {
			String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
			String content = "\"" + reader.selectedText + "\"----\u6458\u81ea\u300a" + title + "\u300b\uff0c"
					+ OnlineParams.iWxShareMsg;
			WxShareHelper.getInstance(reader);
			if (!WxShareHelper.isWxInstalled(reader)) {
				Toast.makeText(reader,
						"\u60a8\u8fd8\u6ca1\u88c5\u5fae\u4fe1\u6216\u8005\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c",
						Toast.LENGTH_SHORT).show();
				break;
			}
			WxShareHelper.shareText(reader, content, false);
			break;
		}
		case 2: {
			String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
			String content = "\"" + reader.selectedText + "\"----\u6458\u81ea\u300a" + title + "\u300b\uff0c"
					+ OnlineParams.iWxShareMsg;
			WxShareHelper.getInstance(reader);
			if (WxShareHelper.isWxInstalled(reader) && WxShareHelper.isTimelineSupported(reader)) {
				WxShareHelper.shareText(reader, content, true);
				break;
			}
			Toast.makeText(reader,
					"\u60a8\u8fd8\u6ca1\u88c5\u5fae\u4fe1\u6216\u8005\u7248\u672c\u592a\u4f4e\uff0c\u8bf7\u5b89\u88c5\u65b0\u7248\u672c",
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 3:
			// The share image is written to a fixed temporary path before sharing. If decoding
			// fails, the file is not written and sharing goes ahead with whatever that path holds.
			// Any exception stops the share and is only logged.
			try {
				String imagePath = StorageConfig.rootPath + "/.iBook_tmp123/qqshare";
				Bitmap bitmap = BitmapFactory.decodeResource(reader.getResources(), 2130837868);
				if (bitmap != null) {
					FileOutputStream stream = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
				}
				String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
				String iShareDownloadUrl = OnlineParams.iShareDownloadUrl;
				QQShareHelper.shareToQQ(reader, "\u300a" + title + "\u300b\u4e66\u6458", reader.selectedText, iShareDownloadUrl,
						imagePath, reader.getResources().getString(2131361793));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				String imagePath = StorageConfig.rootPath + "/.iBook_tmp123/qqshare";
				Bitmap bitmap = BitmapFactory.decodeResource(reader.getResources(), 2130837868);
				if (bitmap != null) {
					FileOutputStream stream = new FileOutputStream(imagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					stream.close();
				}
				String title = reader.bookTitle.replaceAll("\u300a|\u300b", "");
				String iShareDownloadUrl = OnlineParams.iShareDownloadUrl;
				String shareTitle = "\u300a" + title + "\u300b\u4e66\u6458";
				String text = reader.selectedText;
				reader.getResources().getString(2131361793);
				QQShareHelper.shareToQzone(reader, shareTitle, text, iShareDownloadUrl, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	final void loadBatchChapter(boolean nextChapterFromBatch){
		DebugLog.logWithCaller("iCurCharpterIndex = "+currentBookIndex);
		BatchDownloader.getInstance().loadAdjacentChapter(currentBookIndex, nextChapterFromBatch);
	}

	/**
	 * Auto-read is stopped before the type changes and started after, so the new type takes effect
	 * at once.
	 */
	static void changeAutoReadType(TextReader reader, int iAutoReadType) {
		reader.pageRenderer.stopAutoRead();
		Config$ReaderSec.iAutoReadType = iAutoReadType;
		reader.pageRenderer.startAutoRead();
	}

	final void loadCacheChapter(boolean nextChapterFromCache){
		DebugLog.logWithCaller("+++++iCurCharpterIndex = "+currentBookIndex);
		BookContentCache.getInstance().loadAdjacentChapter(currentBookIndex, nextChapterFromCache);
	}
	
	/**
	 * Showing content clears the forced non-full-screen flag and schedules message 13 after 2
	 * seconds. Repeat calls reset that delay. Hiding the content forces non-full-screen again.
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
	 * Mode 4 chapters come from the online loaders. Other modes step through a local chapter list,
	 * starting from the current page on the first call.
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
			if(mLastVisibleIndex == -1) {
				DownloadState info = buildPageInfo(false);
				if(readMode == 3){
					index1 = new int[1];
					index1[0] = info.index;
				} else if (readMode == 2) {
					index1 = new int[2];
					index1[0] = info.index;
					index1[1] = info.offset;
				} else {
					index1 = new int[1];
					// Outside modes 2 and 3 the position is folded into a single index as index +
					// offset*2, so an offset of 3 at index 10 gives 16.
					index1[0] = info.index+info.offset*2;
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
				// An empty chapter list in mode 2 cannot be navigated, so the only option given is
				// a rescan.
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
					// This is reached only when index1 was filled above, because both places test
					// mLastVisibleIndex == -1. The index is set once and then moves by one chapter
					// on each call.
					if(mLastVisibleIndex == -1)
						mLastVisibleIndex = index1[0];
					
					if(nextChapterFromBatch){
						// mLastVisibleIndex is a position in the chapter list, so the last chapter
						// is size-1. Stepping forward from there would run past the end of the
						// list.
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
		// In modes 4 and 5 the seek bar tracks the chapter index, not a percentage. buildPageInfo
		// runs first, and its result is unused here.
		if(readMode == 4 || readMode == 5){
			buildPageInfo(false);
			seekBar.setProgress(currentBookIndex);
		}
		else{
			DownloadState info = buildPageInfo(false);
        	// Rounds the fraction half-up to two places before scaling it to the 0..100 seek bar.
        	// For example, 0.456 becomes 0.46, which gives 46.
        	BigDecimal b = new BigDecimal(info.percent);
        	b = b.setScale(2, BigDecimal.ROUND_HALF_UP);	
			seekBar.setProgress(((int)(b.doubleValue()*100)));
		}
	}

	static void openBookRecommend(TextReader reader) {
		Intent intent = new Intent(reader, activity_BookRecommend.class);
		intent.putExtra("default_intent_key", reader.bookBid);
		intent.putExtra("default_intent_key3", reader.bookTitle);
		ActivityNavigator.getInstance();
		ActivityNavigator.startActivity(intent);
	}
}
