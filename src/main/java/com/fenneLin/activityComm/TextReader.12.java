package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta$MOnlineBookDetailInfo;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.comment.DataListener;
import com.fenneLin.download.TaskReporter;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BookHelper;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.QqShareManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.util.StringUtils;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {

	int readMode;	// 阅读模式：0-umd，2-txt，3-epub，4-在线小说
	public String bookTitle;
	BookMeta$MBookSimpleInfo bookInfo;
	LoadLastReadTask bookSettings;
	ReaderSettingsPanel2 mMenuHelper;
	private LinearLayout bottomBar;
	long bookId = -1 ;//当前阅读文件的ID

	public String bookAuthor2 = "";//当前阅读的书籍的作者

	boolean useImgBg;
	int textColor;
	int bgColor;
	int mSecondaryValue;
	OpenBookTask pageRenderer;
	private ImageView headerIcon;
	int groupId;
	int onlineType = 0;
	boolean isTrial = false;
	int currentBookIndex = -1;
	private ImageView coverImage;
	private TextView pageInfoView;
	private RelativeLayout mContentLayout;
	private View contentView;
	private TextView infoView = null;
	boolean exitScheduled = false;
	boolean mHasSelection;
	Dialog mInputDialog = null;
	private boolean downloading = false;
	int bytePosition;
	public static boolean bookFinished;
	TtsController feedbackDialog;
	private ImageView coverView;
	private int savedState;
	BookHelper bookHelper;
	Handler uiHandler = new ReaderMessageHandler(this,
			Looper.getMainLooper());
	boolean isMenuShown = false;


	public final void toggleFullScreen(boolean toggle) {
		if (toggle) {
			Config$ReaderSec.iFullScreen = !Config$ReaderSec.iFullScreen;
			if (bookView != null) {
				// The view is adjusted by +1 on entering full screen and -1 on leaving it.
				bookView.adjustForFullScreen(Config$ReaderSec.iFullScreen ? 1 : -1);
			}
			if (isMenuShowing()) {
				refreshMenu(Config$ReaderSec.iFullScreen, 0L);
			}
		}
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		AppUtils.setFullScreenFlags(attributes, Config$ReaderSec.iFullScreen);
		AppUtils.adjustLayoutParams(attributes);
		getWindow().setAttributes(attributes);
		// reserve the top inset from KitKat on, or in full screen
		boolean reserveTop = Build.VERSION.SDK_INT >= 19 || Config$ReaderSec.iFullScreen;
		((RelativeLayout.LayoutParams) contentView.getLayoutParams()).height = reserveTop ? AppPaths.topInset : 0;
		((RelativeLayout.LayoutParams) mContentLayout.getChildAt(1).getLayoutParams()).topMargin = reserveTop ? AppPaths.topInset : 0;
		// The book view's full-screen state changes only when the mode was actually toggled, not
		// when window flags are just reapplied.
		if (toggle) {
			bookView.setFullScreen(Config$ReaderSec.iFullScreen);
		}
	}

	@Override
	public final void onShutdown() {
		reportReadProgress(false);
	}

	@Override
	public final void onCancel() {
	}

	/**
	 * Nothing is saved once the reader is closing.
	 */
	public final void saveReadingProgress() {
		if (!this.isFinishing()) {
			BookMeta$MBookSimpleInfo info = this.ensureBookInfo();
			long bookFrom = -1;
			String groupid = "" ;
			if (info != null) {
				bookFrom = info.id;
			    groupid = info.author ;
			}
			int topType = 0;
			if(this.bookId > 0)
				topType = Config.getLocalBookType(this.bookId);
			
			// When ensureBookInfo returns null, this line dereferences info even though the lines
			// above allow for that case.
			bookView.saveProgress(bookFrom, info.originType, this.bookTitle, groupid, topType) ;
		}
	}
	public final int getBookType() {
		return this.readMode;
	}

	/**
	 * Gives the chapter title next to or before the current index. Online books of type 1 read it
	 * from the batch downloader, all others from the content cache.
	 */
	public final String getAdjacentPage(boolean nextOrPre) {
		int adjPage = nextOrPre ? this.currentBookIndex + 1 : this.currentBookIndex - 1;
		if(this.onlineType == 1)
			return BatchDownloader.getInstance().getChapterTitle(adjPage);
		else
			return BookContentCache.getInstance().getChapterTitle(adjPage);
	}

	@Override
	protected final void onAnimStart() {
		toggleFullScreen(false);
		toggleOrientation(false);
	}

	/**
	 * Builds the book info lazily from the loader that matches the read mode. Later calls refill
	 * it only when the author or category is empty, or, for EPUB, when the summary is empty. The
	 * format label is always reset from readMode.
	 */
	public final BookMeta$MBookSimpleInfo ensureBookInfo() {
		if (this.bookInfo == null) {

			this.bookInfo = new BookMeta$MBookSimpleInfo();
			this.bookInfo.title = bookTitle;
			this.bookInfo.author = this.bookAuthor2;
			if (this.readMode == 0)
				ContentsLoader.getInstance().fillBookInfo(this.bookInfo);
			else if (this.readMode == 3)
				BitmapLoader.getInstance().fillBookInfo(this.bookInfo);
			else if (readMode == 2)
				TxtPager.getInstance().fillBookInfo(bookInfo);
			// The author the loader filled in is copied back so later calls start from it.
			this.bookAuthor2 = this.bookInfo.author;
		} else if (!StringUtils.isEmpty(this.bookInfo.author)
				&& !StringUtils.isEmpty(this.bookInfo.category)){
			if (StringUtils.isEmpty(this.bookInfo.summary)){
				this.bookInfo.title = bookTitle;
				this.bookInfo.author = this.bookAuthor2;
				if (this.readMode == 3)
					BitmapLoader.getInstance().fillBookInfo(this.bookInfo);
				this.bookAuthor2 = this.bookInfo.author;
			}
		} else {
			this.bookInfo.title = bookTitle;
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
	/**
	 * Also reports finishing once closing has begun, even before the activity's own finish runs.
	 */
	@Override
	public boolean isFinishing() {
		return super.isFinishing() || this.isClosing ;
	}

	@Override
	public final void onOpenAnimEnd() {
		if (this.isClosing) return ;
		// The book view may not be attached yet; adding it at index 0 keeps it beneath the other
		// children of the root layout.
		if(bookView.getParent() == null){//this will attach bookview
			bookView.mAttachPending = false;
			rootLayout.addView(bookView, 0);
		}
		super.onOpenAnimEnd();
		if(hasOpenRect){
			initControls();
			applySystemUiFlags();
			this.applyThemeColors();
			showGuidance(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == coverView) {
			if (readMode == 2) {
				// For TXT, the flag is set first and then the pager's loading is waited on before
				// checking whether exit is allowed.
				downloading = true;
				TxtPager.getInstance().waitIfLoading();
			}
			// Exit waits until both the progress-loading task and the book-opening task have
			// finished or were never started, so neither is left writing into a closing reader.
			boolean bookSave = bookSettings == null || bookSettings.getStatus() == AsyncTask.Status.FINISHED;
			boolean pageRender = pageRenderer == null || pageRenderer.getStatus() == AsyncTask.Status.FINISHED;
			if (bookSave && pageRender) {
				exitReader();
			}
		}
		else if (v == coverImage) {
			openOriginPanel(bookInfo.originType);
		} else if (v == headerIcon) {
			refreshMenu(true, true);
			applyThemeColors();
			MyApplication.getInstance().updateNightMode(false);
		} else if (v == pageInfoView) {
			BookContentCache.getInstance().loadChapter(this.currentBookIndex, true);
		} else {
			int i = v.getId();
			if (i == 2131166444) {
				turnPage(false);
			}
			else if (i == 2131166445) {
				turnPage(true);
			}
		}
	}
	/**
	 * Type 0 sets the text color and type 2 the secondary color. Any other type sets a plain
	 * background color and turns off the image background.
	 */
	public final void setSettingValue(int settingType, int settingValue) {
		if (settingType == 0) {
			this.textColor = settingValue;
			bookView.setTextColors(this.textColor, this.mSecondaryValue, false);
		} else if (settingType == 2) {
			this.mSecondaryValue = settingValue;
			bookView.setTextColors(this.textColor, this.mSecondaryValue, false);
		} else {
			this.useImgBg = false;
			this.bgColor = settingValue;
			bookView.setPageBgColor(settingValue);
		}
		bookView.redrawPage();
		applyTitleBackground();
	}


	@Override
	public void onComplete(int taskId, int errCode, Object param3, Object param4) {
		// Results that arrive after exit has been scheduled are dropped so no dialog or view is
		// touched during shutdown.
		if(exitScheduled) return ;
		dismissDialog();
		if (taskId == 0) {
			if (errCode == 200) {
				DebugLog.logWithCaller("2 thumb = " + param3);
				this.bookInfo.thumbUrl = (String) param3;
				bookView.redrawPage() ;
			}
		}
		else if(taskId == 99999){
			if(errCode == 200){
				// This cast assumes the current book info is the detailed online type whenever
				// task 99999 completes.
				BookMeta$MOnlineBookDetailInfo detailInfo = (BookMeta$MOnlineBookDetailInfo)bookInfo;
				String filepath = (String)param4 ;
				ItemInfo i = new ItemInfo();
				i.checked = false;
				i.directory = false;
				i.groupId = groupId;
				i.fileType = 3;
				i.path = filepath ;
				i.progress = 0.0;
				i.onlineType = detailInfo.onlineType;
				i.sizeText = FileUtils.formatFileSize(FileUtils.getFileSize(i.path));
				long[] uniqueId = Config.AddReadRecord(-1, i, detailInfo);
				// A first value of -10 means a new shelf record was added; 0 or more means the
				// book was already on the shelf. Other negative values give no toast.
				if (uniqueId[0] == -10) {
					MyApplication.getInstance().startUpdateService();//更新服务
					Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
				} else if (uniqueId[0] >= 0)
					Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
				TaskReporter.reportBookshelfUse(detailInfo.id, detailInfo.title, detailInfo.author);
				rootLayout.removeView(infoView);
				infoView = null ;
				
				// The third element of the returned array is the unique id used to reload the
				// record and reopen the book through onNewIntent.
				Map<String, Object> bookinfomap = Config.getBookInfoByUniqueId(uniqueId[2]);
				if(bookinfomap != null)
				{
					BookMeta$MBookSimpleInfo book = new BookMeta$MBookSimpleInfo() ;
					AppUtils.copyFromMap(book, bookinfomap);
					Bundle bundle = new Bundle();
					bundle.putLong("uniqueid", uniqueId[2]);
					// Unboxing throws if the record map has no "hasSyn" entry.
					bundle.putBoolean("hasSyn", (Boolean)bookinfomap.get("hasSyn"));
					bundle.putString("filename", filepath);
					bundle.putInt("onlinetype", detailInfo.onlineType);
					bundle.putParcelable("bookinfo", book);
					bundle.putInt("groupid", groupId);
					bundle.putString("bid", "" + detailInfo.id);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QqShareManager.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				switch(resultCode){
				// Result 1 starts speech; -1 to -3 request the voice data install.
				case 1:
					feedbackDialog.startSpeaking();
					break;
				case -1:
				case -2:
				case -3:
					feedbackDialog.installVoiceData();
					break;
				}
				break;
			case 206:
				if(resultCode == RESULT_OK){
					BookStoreRequester.getInstance().sendRequest(BookStoreLinks.LOGIN_INFO, this);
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
						// Scale factor is the larger of the width and height ratios, rounded up,
						// so the decoded bitmap fits the display in both directions. Example:
						// 3000x2000 on a 1080x1920 screen gives max(ceil(2.78), ceil(1.04)) = 3.
						int size = (int)Math.max(Math.ceil((float)opts.outWidth/AppPaths.getDisplayMetrics().widthPixels), Math.ceil((float)opts.outHeight/AppPaths.getDisplayMetrics().heightPixels));
						// An image smaller than the screen gives a ratio of 0, and inSampleSize
						// must be at least 1.
						size = Math.max(size, 1);
						opts.inSampleSize = size;
						opts.inJustDecodeBounds = false;
						is = cr.openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
						is.close();
						if(bitmap != null){
							Cursor cursor = this.managedQuery(uri, new String[] {MediaStore.Images.Media.DATA }, null, null, null);
							String imgpath = null;
							if (cursor != null)
							{
								cursor.moveToFirst();
								imgpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							}
							// When the picker gives no file path, the bitmap is written out as a
							// theme image so the theme can still refer to it by path.
							if(StringUtils.isEmpty(imgpath))
							{

								if(Config$ReaderSec.iNightmode)
									imgpath = saveThemeImage(bitmap, true, Config$ReaderSec.iCurrThemeStyle.iNightReadBg);
								else
									imgpath = saveThemeImage(bitmap, false, Config$ReaderSec.iCurrThemeStyle.iReadBg);
							}
							if(StringUtils.isNotEmpty(imgpath))
							{
								if(Config$ReaderSec.iNightmode)
								{
									// The theme style field and the reader setting are assigned
									// together so both hold the same path; day and night keep
									// separate images.
									Config$ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config$ReaderSec.iNightReadBgImgPath = imgpath;
									Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config$ReaderSec.iNightUseImgBg = true;
									Config.AddCustomTheme(Config$ReaderSec.iNightTextColor, Config$ReaderSec.iNightTitleTextColor,
											false, Config$ReaderSec.iNightBgColor, Config$ReaderSec.iNightReadBgImgPath, Config$ReaderSec.iCurrThemeStyle.iNightReadBg, true);
								}
								else
								{
									Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath = imgpath;
									Config$ReaderSec.iCurrThemeStyle.iUseImgbg = Config$ReaderSec.iUseImgBg = true;
									Config.AddCustomTheme(Config$ReaderSec.iTextColor, Config$ReaderSec.iTitleTextColor, 
											false, Config$ReaderSec.iBgColor, Config$ReaderSec.iReadBgImgPath, Config$ReaderSec.iCurrThemeStyle.iReadBg, false);
								}

								bookView.setBackgroundBitmap(bitmap);
								bookView.redrawPage() ;
								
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
					// The byte offset is taken before any layout change, because the font and
					// spacing changes below repaginate the text and the page index would no longer
					// match.
					bytePosition = bookView.getCurrentPosition().offset;
					bookView.setFontScaleX(Config$ReaderSec.iFontScaleX/100.0f, false);

					if (!Config$ReaderSec.iNightmode) {
						if (Config$ReaderSec.iUseImgBg) 
							applyBackgroundImage(false);
						else
							bookView.setPageBgColor(Config$ReaderSec.iBgColor);
						bookView.setTextColors(Config$ReaderSec.iTextColor, Config$ReaderSec.iTitleTextColor, true);
					} else {
						if (Config$ReaderSec.iNightUseImgBg) 
							applyBackgroundImage(true);
						else
							bookView.setPageBgColor(Config$ReaderSec.iNightBgColor);
						
						bookView.setTextColors(Config$ReaderSec.iNightTextColor, Config$ReaderSec.iNightTitleTextColor,
								true);
					}

					if (Config$ReaderSec.iFontName != null
							&& Config$ReaderSec.iFontName.length() > 0) {
						// If the saved font cannot be applied, the font setting is reset to the
						// default so it is not retried on every start.
						if (!bookView.setFontName(Config$ReaderSec.iFontName, true)) {
							Config$ReaderSec.iFontName = "";
							Config$ReaderSec.iCurrThemeStyle.iFontPath = "";
							Config$ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
						}
					} else
						bookView.setFontName(null, true);
					bookView.setLineSpace(Config$ReaderSec.iLineSpace);
					bookView.setParaSpaceRate(Config$ReaderSec.iParaSpaceRate / 10.0f, false);
					bookView.setTopMargin(Config$ReaderSec.iPageTopMargin);
					bookView.setBottomMargin(Config$ReaderSec.iPageBottomMargin, false);
					bookView.setUnderline(Config$ReaderSec.iFontunderline);
					bookView.setFontShadow(Config$ReaderSec.iFontShadow, Config$ReaderSec.iFontShadowColor);
					bookView.setFontBold(Config$ReaderSec.iFontBold);
					bookView.setAntiAlias(Config$ReaderSec.iFontAntiAlias);
					bookView.setInfoFontHeight(Config$ReaderSec.iReadInfoFontHeight, false);
					bookView.setFontHeight(Config$ReaderSec.iFontHeight);
					// Seeking back to the saved offset before relayout keeps the reader on the
					// same text after the settings change.
					bookView.seekTo(bytePosition);
					bookView.relayout();
					bookView.redrawPage();
				}
				break;
			case 205:
				uiHandler.postDelayed(new ReaderTaskRunnable(TextReader.this), 200);
				break;
			case 203:
				mMenuHelper.refresh();
				break ;
			// Cancelling the password prompt closes the reader.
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
						// The top recognition result is used only when it is non-empty and the
						// input dialog exists.
						if(word.length() > 0 && mInputDialog != null){
							((EditText)mInputDialog.findViewById(2131165421)).setText(word);
						}
					}
				}
				break;
		}
	}
	/**
	 * Turns the page and returns its text, or redraws and returns null when no further page
	 * exists.
	 */
	public final String getPageText(boolean nextOrPre) {

		bookView.prepareTurn();

		if ((nextOrPre ? bookView.turnToNextPage() :
				bookView.turnToPrevPage(false, false))) {
			// An active selection is cleared through the handler once the page has moved.
			if (mHasSelection)
				uiHandler.sendEmptyMessage(11);
			return bookView.getCurrentPageText();
		}
		bookView.redrawPage();
		return null;
	}
	/**
	 * Runs only once, and not while the opening animation is still playing.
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
		
		// When the menu is shown or the footer bar is still animating, closing is delayed 300 ms;
		// full screen is restored first only if the footer is not animating.
		if(isMenuShown || footbar_animing){
			if(!footbar_animing)
				toggleFullScreen2(true);
			decorView.postDelayed(new ReaderUpdateTask(TextReader.this), 300);
		}
		else{
			closeReader();
		}
	}

}
