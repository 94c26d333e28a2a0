package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.filebrowser.FileList;
import com.fenneLin.filebrowser.FileTypeHelper;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.AsyncParser;
import com.fenneLin.pagination.DocParser;
import com.fenneLin.pagination.LastReadInfo;
import com.fenneLin.pagination.NoteClick;
import com.fenneLin.pagination.NoteInfo;
import com.fenneLin.pagination.OnlineBookParser;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.StoreBookParser;
import com.fenneLin.pagination.TxtParser;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.FilePathInfo;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.OnLayoutListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
	BookMeta.MBookSimpleInfo bookInfo;
	private LinearLayout inflate;
	private TextView hintTextView;
	
	public String chapterTitle;
	public boolean isLoading2 = false;
	long bookId = -1L;
	/** 是否有同步 */
	boolean hasSync = false;
	boolean currentFlag = false;
	int serialStatus = -1;
	public String bookTitle;
	boolean fullScreenFlag;
	boolean savedFullScreenFlag;
	boolean isTrial = false;
	boolean pendingRefresh = false;
	ReaderPopup feedbackDialog;
	Dialog dialog;
	
	
	static Handler handler;
	public List<SearchResult> bookmarks = new ArrayList<SearchResult>();
	public int currentIndex = -1;
	
	public static int lastChapterIndex = 0;
	public static int lastPageIndex = 0;
	public static boolean bookFinished = false;


	boolean infoUpdated = false;

	ReadParseTask bookSettings;
	ReaderTask readerTask;
	IntStack positionStack;
	IntStack historyStack;
	String bookAuthor;
	String bookFilePath;
	String bookBid;
	int readMode;
	int groupId;
	int onlineType = 0;
	String coverPath = "";
	int convertMode = 0;	
	int savedConvertMode = 0;
	
	int bomType = -1;
	int forceEncode = -1;
	private HideMenuRunnable hideMenuRunnable = new HideMenuRunnable(this);

	/**
	 * Shows a note's text in a popup near the tapped note; does nothing when no note matches
	 * click.noteId.
	 */
	static void showNotePopup(TextReader reader, NoteClick click) {
		NoteInfo note = reader.bookView.findNote(click.noteId);
		if (note != null) {
			Dialog popup = new Dialog(reader, 2131427337);
			View view = LayoutInflater.from(reader).inflate(2130903416, null);
			ImageView topArrow = (ImageView) view.findViewById(2131166406);
			topArrow.bringToFront();
			ImageView bottomArrow = (ImageView) view.findViewById(2131166408);
			TextView noteText = (TextView) view.findViewById(2131166405);
			if (Config.ReaderSec.iNightmode) {
				view.findViewById(2131166407).setBackgroundResource(2130837961);
				topArrow.setImageResource(2130837965);
				bottomArrow.setImageResource(2130837963);
			} else {
				view.findViewById(2131166407).setBackgroundResource(2130837960);
				topArrow.setImageResource(2130837964);
				bottomArrow.setImageResource(2130837962);
			}
			view.findViewById(2131166407).setPadding(0, 0, 0, 0);
			noteText.setText(note.text);
			TextPaint paint = noteText.getPaint();
			int lines = 1;
			int padding = AppUtils.dip2px(reader, 18.0F);
			int textWidth = (int) paint.measureText(note.text);
			int popupWidth = reader.getResources().getDimensionPixelSize(2131296412);
			if (popupWidth > reader.rootLayout.getWidth()) {
				popupWidth = reader.rootLayout.getWidth();
			}
			// Short text shrinks the popup to fit one line; longer text wraps. With textWidth 500,
			// popupWidth 300 and padding 18, the inner width is 264, so lines = 500 / 264 + 1 = 2.
			if (textWidth < popupWidth - padding * 2) {
				popupWidth = padding * 2 + textWidth;
			} else {
				lines = textWidth / (popupWidth - padding * 2) + 1;
			}
			// at most ten lines are shown
			int shownLines = lines > 10 ? 10 : lines;
			int arrowWidth = reader.getResources().getDrawable(2130837964).getIntrinsicWidth();
			// Each line takes the text size plus 6dp, plus padding above and below. With 2 lines,
			// text size 40, 6dp = 18 and padding 18, the height is 2 * 58 + 36 = 152.
			int popupHeight = (int) (shownLines * (paint.getTextSize() + AppUtils.dip2px(reader, 6.0F)) + padding * 2);
			popup.setContentView(view);
			popup.setCanceledOnTouchOutside(true);
			Window window = popup.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			Rect rect = click.rect;
			RelativeLayout.LayoutParams layoutParams;
			// put the popup above the note if there is room, else below it, else on the larger side
			if (rect.top - popupHeight > AppUtils.dip2px(reader, 30.0F)) {
				topArrow.setVisibility(View.GONE);
				attributes.y = rect.top - popupHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else if (reader.rootLayout.getBottom() - rect.bottom > AppUtils.dip2px(reader, 30.0F) + popupHeight) {
				bottomArrow.setVisibility(View.GONE);
				attributes.y = rect.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			} else if (rect.top > reader.rootLayout.getBottom() - rect.bottom) {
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
			// On API 19 and up, outside full screen, the window y is shifted up by the status bar
			// height to match the view's coordinates.
			if (Build.VERSION.SDK_INT >= 19 && !Config.ReaderSec.iFullScreen) {
				attributes.y -= DeviceInfo.statusBarHeight;
			}
			int centerX = rect.centerX();
			// Centers the popup horizontally when it is too wide for a portrait screen or the note
			// is too near either edge. Otherwise the popup is centered on the note.
			if (!(popupWidth * 1.5F < reader.rootLayout.getWidth()) && reader.rootLayout.getWidth() <= reader.rootLayout.getHeight()
					|| centerX < popupWidth / 2 || centerX > reader.rootLayout.getWidth() - popupWidth / 2) {
				int edge = AppUtils.dip2px(reader, 30.0F);
				attributes.x = (reader.rootLayout.getWidth() - popupWidth) / 2;
				// Keeps the note at least 30dp inside the popup's edge, but never lets the popup
				// go past the screen's left or right side.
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
			// Registered after show(); the listener runs on every dismiss, including a touch
			// outside.
			popup.setOnDismissListener(new NotePopupDismissListener(reader));
		}
	}

	/**
	 * Opens path in the reader. encodeIndex -1 is a fresh open: the current book's record is saved
	 * first and its parser released. Any other value reopens with a forced encoding and only
	 * releases TxtParser.
	 */
	static void openBook(TextReader reader, String path, int encodeIndex) {
		if (encodeIndex == -1) {
			// save the record of the book being closed
			long[] result;
			// Each read mode has its own parser. The save has to run before release, and for modes
			// 3 and 0 it is bracketed by prepareSave, and by finishSave in mode 3.
			if (reader.readMode == 2) {
				result = reader.saveReadRecord(true);
				TxtParser.release();
			} else if (reader.readMode == 4) {
				result = reader.saveReadRecord(true);
				if (reader.onlineType == 1) {
					OnlineBookParser.release();
				} else {
					StoreBookParser.release();
				}
			} else if (reader.readMode == 3) {
				AsyncParser.getInstance().prepareSave();
				result = reader.saveReadRecord(true);
				AsyncParser.getInstance().finishSave();
				AsyncParser.release();
			} else {
				DocParser.getInstance().prepareSave();
				result = reader.saveReadRecord(true);
				DocParser.release();
			}
			// result[0] other than -1 means the shelf data changed. result[1] equal to
			// Integer.MIN_VALUE marks the book as finished.
			if (result[0] != -1L) {
				MyApplication.getInstance();
				MyApplication.refreshBookshelf();
			}
			if (result[1] == Integer.MIN_VALUE && Bookshelf.getInstance() != null) {
				Bookshelf.getInstance().showMovedTip(String.format("\u60a8\u5df2\u9605\u8bfb\u5b8c\u300a%s\u300b\uff0c\u5c0f\u661f\u5df2\u5c06\u8be5\u4e66\u79fb\u52a8\u5230\u60a8\u7684\"\u5386\u53f2\u9605\u8bfb\"\u5206\u7ec4\u4e2d~",
						reader.bookTitle), reader.bookId);
			}
			// Cached records are only written for books with a database id that actually loaded.
			// The sync flag is set so the record is not queued again.
			if (reader.bookId > 0L && reader.bookView.isLoaded()) {
				if (result[1] == Integer.MIN_VALUE) {
					Config.CacheReadRecord(reader.bookId, reader.bookTitle, normalizeCategory(reader.bookInfo.category), normalizeSubCategory(reader.bookInfo.subCategory), 1);
				} else if (!reader.hasSync) {
					Config.CacheReadRecord(reader.bookId, reader.bookTitle, normalizeCategory(reader.bookInfo.category), normalizeSubCategory(reader.bookInfo.subCategory), 0);
				}
				if (!reader.hasSync) {
					Config.UpdateSynByBookId(reader.bookId, true);
				}
			}
		} else if (reader.readMode == 2) {
			TxtParser.release();
		}
		// All per-book state is reset before the new book's info is read. Otherwise marks, stacks
		// or ids from the previous book would leak into it.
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
		// Integer.MAX_VALUE stands for no group until the stored info supplies one.
		reader.groupId = Integer.MAX_VALUE;
		FilePathInfo pathInfo = new FilePathInfo(reader.bookFilePath);
		reader.readMode = FileTypeHelper.getReadMode(pathInfo.getExtension());
		reader.bookTitle = pathInfo.getName();
		Map<String, Object> bookInfoMap = Config.getBookInfoByFilePath(reader.bookFilePath);
		if (bookInfoMap != null) {
			if (reader.bookInfo == null) {
				reader.bookInfo = new BookMeta.MBookSimpleInfo();
			}
			AppUtils.fillBookInfo(reader.bookInfo, bookInfoMap);
			// The casts unbox the map values, so a missing uniqueid, hasSyn or group_id key throws
			// NullPointerException.
			reader.bookId = (Long) bookInfoMap.get("uniqueid");
			reader.hasSync = (Boolean) bookInfoMap.get("hasSyn");
			reader.serialStatus = reader.bookInfo.serialStatus;
			reader.bookAuthor = reader.bookInfo.originalAuthor;
			reader.groupId = (Integer) bookInfoMap.get("group_id");
			reader.coverPath = (String) bookInfoMap.get("cover_path");
		}
		if (reader.readMode == 0) {
			// A non-zero return from open leaves the reader on its reset state without calling
			// onBookOpened.
			if (DocParser.getInstance().open(reader.bookFilePath) != 0) {
				return;
			}
			if (DocParser.getInstance().state != 1) {
				// the book has to be parsed again: reopen the reader
				if (DocParser.getInstance().state == 2) {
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
			reader.bookView.reset();
			String title = DocParser.getInstance().getTitle();
			if (title != null && title.length() > 0) {
				reader.bookTitle = title;
			}
			LastReadInfo lastInfo = new LastReadInfo();
			Config.GetLastReadInfo(reader.bookId, lastInfo);
			reader.convertMode = reader.savedConvertMode = lastInfo.convertMode;
			reader.fullScreenFlag = reader.savedFullScreenFlag = lastInfo.fullScreen;
			reader.bookView.setFullScreenMode(reader.fullScreenFlag);
			reader.bookView.setPageInfo(lastInfo.pageInfo);
			reader.gotoPosition(lastInfo.position, 0);
		} else {
			// Mode 3 opens in a background task and returns here, so onBookOpened is not called
			// from this path.
			if (reader.readMode == 3) {
				reader.bookSettings = new ReadParseTask(reader);
				reader.bookSettings.execute();
				return;
			}
			LastReadInfo readInfo = new LastReadInfo();
			Config.GetLastReadInfo(reader.bookId, readInfo);
			TxtParser.getInstance().setForceEncode(encodeIndex);
			if (!TxtParser.getInstance().open(reader.bookFilePath, readInfo.encoding)) {
				return;
			}
			// An empty text file shows a toast and closes the reader.
			if (TxtParser.getInstance().getLength() <= 0L) {
				Toast.makeText(reader, "\u8be5\u4e66\u7c4d\u6ca1\u6709\u4efb\u4f55\u5185\u5bb9~", Toast.LENGTH_SHORT).show();
				reader.finish();
				return;
			}
			LastReadInfo lastInfo = new LastReadInfo();
			Config.GetLastReadInfo(reader.bookId, lastInfo);
			reader.convertMode = reader.savedConvertMode = lastInfo.convertMode;
			// no conversion when the text already has the target encoding
			if (reader.convertMode == 2 && TxtParser.getInstance().getBomType() == 0 && TxtParser.getInstance().getEncoding().equalsIgnoreCase("BIG5")) {
				reader.savedConvertMode = 0;
				reader.convertMode = 0;
			} else if (reader.convertMode == 1 && TxtParser.getInstance().getBomType() == 0
					&& TxtParser.getInstance().getEncoding().equalsIgnoreCase("GB2312")) {
				reader.savedConvertMode = 0;
				reader.convertMode = 0;
			}
			// Only a fresh open takes forceEncode and bomType. A reopen with a chosen encoding
			// keeps the values the user was reading with.
			if (encodeIndex == -1) {
				reader.forceEncode = lastInfo.forceEncode;
				reader.bomType = TxtParser.getInstance().getBomType();
			}
			reader.fullScreenFlag = reader.savedFullScreenFlag = lastInfo.fullScreen;
			reader.bookView.setFullScreenMode(reader.fullScreenFlag);
			reader.bookView.setPageInfo(lastInfo.pageInfo);
			TxtParser.getInstance().setExtraPosition(lastInfo.extraPosition);
			reader.gotoPosition(lastInfo.position, lastInfo.offset);
			// Modes other than 0 and 3 reach this branch, but only mode 2 runs the TXT post-open
			// step.
			if (reader.readMode == 2) {
				reader.afterTxtOpened();
			}
		}
		reader.onBookOpened();
	}

	/**
	 * Copies the fetched details into bookInfo, which must already be non-null. A missing or
	 * unknown category clears hasSync before the overwrite, so the book gets synced again with the
	 * new data.
	 */
	private void updateBookInfo(BookMeta.MBookSimpleInfo cinfo) {
		if ( bookInfo.category == null || bookInfo.category.equalsIgnoreCase("未知分类")) {
			hasSync = false;
		}
		infoUpdated = true;
		bookInfo.author = cinfo.author;
		bookInfo.intro = cinfo.intro;
		bookInfo.category = cinfo.category;
		bookInfo.subCategory = cinfo.subCategory;
		bookInfo.serialStatus = cinfo.serialStatus;
		bookInfo.extra = cinfo.extra;
		
		String coverPath2 = AppUtils.getCoverPath(bookTitle, readMode);
		String cachePath = ImageCache.getInstance().buildCachePath(cinfo.cover, null);
		// A cover already in the image cache is copied into place and shown at once. Otherwise the
		// view is redrawn without it and the cover downloads to coverPath2.
		if ( new File(cachePath).exists()){
			try {
				FileList.copyFileTo(cachePath, coverPath2, true);
				bookInfo.cover = coverPath2;
				ImageCache.getInstance().loadBitmap(bookInfo.cover);
				bookView.refreshView();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			bookView.refreshView();
			HttpRequest msg = new HttpRequest(0, cinfo.cover, HttpMethod.METHOD_GET, this);
			msg.setFilePath(coverPath2);
			HttpManager.getInstance().submitDownload(msg);
		}
			DebugLog.logWithCaller("1 thumb = " + cinfo.cover);
		
		
	}
	
	
    /**
     * Falls back to the comment topics screen when there is no style or startStyle declines it.
     */
    private void openCommentTopics(BookMeta.MBookStoreStyle nextStyle) {
    	if (nextStyle == null || !BookStoreStyleBaseFragment.startStyle(this, nextStyle, groupId)) {
	    	Intent intent = new Intent(this, Activity_BookRelatedCommentTopics.class);
	    	intent.putExtra("default_intent_key", onlineType);
	    	if ( onlineType != 0 ){
	    		// For online books bookBid must hold a number; Long.parseLong throws on null or
	    		// non-digit text.
	    		intent.putExtra("default_intent_key2", Long.parseLong(bookBid));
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
     * Writes the image to both the current theme and the reader section for whichever of day or
     * night mode is active, then saves the config.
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
    
    private void showPopupMenu(String title, int popupType) {
    	if (feedbackDialog == null) {
    		feedbackDialog = new ReaderPopup(this, rootLayout, title, popupType);
    		updateMenuState(false);
    	} else {
			// popupType -1 keeps the popup's current type. A different type hides the popup before
			// it is switched.
			if ( popupType != -1 && feedbackDialog.getType() != popupType ){
				feedbackDialog.hide(false);
				feedbackDialog.setType(popupType);
			}
    		feedbackDialog.show(true);
    		if (title != null) {
    			feedbackDialog.setTitle(title);
    		}
    	}
    }
    
    private void showDialogMessage(String title, String msg) {
		if (dialog != null && !isFinishing()) {
			DialogUtils.setMessage(dialog, title, msg);
		}
	}
    

    /**
     * Removing the pending runnable first means only the latest request can hide the menu.
     */
    private void scheduleMenuHide(boolean ignoreBarStyle, long delay) {
        getWindow().getDecorView().removeCallbacks(hideMenuRunnable);
        hideMenuRunnable.setIgnoreBarStyle(ignoreBarStyle);
        getWindow().getDecorView().postDelayed(hideMenuRunnable, delay);
    }
    
    
    /** 阅读主题，Textcolor,titleTextColor,font */
	private void applyReadTheme(boolean now /*是否直接换夜间模式状态*/,boolean updateFont) {
		// The toggle must happen before the brightness and colors below, which read the new
		// iNightmode.
		if ( now ){
			Config.ReaderSec.iNightmode = !Config.ReaderSec.iNightmode;
			bookView.onNightModeChanged();
			applyTitleBackground();
		}
		if ( !Config.ReaderSec.iAutoBrightness){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (Config.ReaderSec.iNightmode) {
				// Stored brightness uses 0 to 255 and the window wants 0 to 1. For example, 128
				// becomes about 0.50.
				lp.screenBrightness = Config.ReaderSec.iNightBrightness / 255.0f;
			} else {
				lp.screenBrightness = Config.ReaderSec.iBrightness / 255.0f;
			}
			getWindow().setAttributes(lp);
		}
		
		if (Config.ReaderSec.iNightmode) {
			Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iNightFontShadow;
			Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
			Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
			Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
			Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;
			if ( Config.ReaderSec.iNightUseImgBg ){
				applyBackgroundImage(true);
			} else {
				bookView.setBgColor(Config.ReaderSec.iNightBgColor);
			}
			bookView.setTextColors(Config.ReaderSec.iNightTextColor, Config.ReaderSec.iNightTitleTextColor, true);
			
			ImageThemeHelper.apply(bookView.getThemeColor());
		} else {
			Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iFontShadow;
			Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iFontShadowColor;
			Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius;
			Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
			Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset;
			if ( Config.ReaderSec.iUseImgBg ) {
				applyBackgroundImage(false);
			} else {
				bookView.setBgColor(Config.ReaderSec.iBgColor);
			}
			bookView.setTextColors(Config.ReaderSec.iTextColor, Config.ReaderSec.iTitleTextColor, true);
		}
		// Paints are rebuilt after the shadow and colors are set so the next draw uses them.
		bookView.setFontShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
		bookView.updateTextPaint();
		bookView.updateTitlePaint();
		if (updateFont){
			bookView.refreshView();
		}	
		
		Config.Save();
	}
	
	/**
	 * Missing arguments show as empty text: the first sets the title, the second the hint line.
	 */
	private void setHeaderTexts(String... texts) {
		String title = (texts.length > 0) ? texts[0] : "";
		String subTitle = (texts.length > 1) ? texts[1]: "";
		TextView titleText = (TextView) ((LinearLayout) hintTextView.getParent()).findViewById(R.id.epd_android_tv);
		hintTextView.setText(subTitle);
		titleText.setText(title);
	}
	
}
