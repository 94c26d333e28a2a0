package com.fenneLin.activityComm;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.format.Time;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;
import com.fenneLin.bookstore.OrderVerifyInfo;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.image.ImageLoader;
import com.fenneLin.download.ReadLogManager;
import com.fenneLin.misc.BookPreviewInfo;
import com.fenneLin.misc.BookPreviewLoader;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.comment.DataListener;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.record.ReadRecord;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.utils.SegmentList;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.OnLayoutListener;
import java.util.ArrayList;
import java.util.List;

public class TextReader extends BookAnimActivity implements 
		View.OnClickListener,View.OnTouchListener,DataChangeListener,HttpCallback,ShutdownCallback,
		DataListener,TaskCallback,OnLayoutListener {
	private static TextReader instance = null;
	public static int lastChapterIndex;
	public static boolean bookFinished;
 
	private RelativeLayout mContentLayout;
	BookMeta$MBookSimpleInfo bookInfo;
	int groupId;
	int bytePosition;
	int readMode;
	private Time time;
	String bookFilePath;
	ReaderPanel mPanel;
	ReaderOverlay mOverlay;
	SegmentList bookLoader;
	SegmentList chapterLoader;
	public String bookTitle;
	private int layoutStatus = 0;
	long bookId = -1;
	boolean hasSync = false;
	public String bookAuthor2 = "";
	boolean isTrial = false;
	int onlineType = 0;
	public List<SearchResult> bookmarks = new ArrayList<SearchResult>();
	DownloadState lastPageState = null;
	boolean infoUpdated = false;
	boolean indexValid = false;
	int bomType = -1;
	int forceEncode = -1;
	boolean isMenuShown = false;
	
	/**
	 * With delta the value is relative and stays within 0..100; out-of-range steps show a toast
	 * and change nothing. An absolute value is taken without a range check.
	 */
	private void changeHorizontalMargin(int value,boolean delta)
	{
		if(delta)
		{
			value += Config$ReaderSec.iHorizontalMargin;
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
			Config$ReaderSec.iHorizontalMargin = value;
		}
		else Config$ReaderSec.iHorizontalMargin = value;
		// Both paddings mirror the margin so the theme and the global setting stay in step; cached
		// info bounds must be cleared before re-paginating from the saved byte offset.
		Config$ReaderSec.iCurrThemeStyle.iLeftPadding = Config$ReaderSec.iHorizontalMargin;
		Config$ReaderSec.iCurrThemeStyle.iRightPadding = Config$ReaderSec.iHorizontalMargin;
		bookView.clearInfoBounds();			
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	/**
	 * Trial books never toggle the menu. In full-screen mode with page flipping, the reader
	 * refresh or chapter reload is delayed 300 ms so it runs after the flip or menu change.
	 */
	private void toggleFullScreen2(boolean flipPage)
	{
		if(isTrial)
			return;
		isMenuShown = !isMenuShown;
		if(Config$ReaderSec.iFullScreen && supportsFullScreenToggle())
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
	 * Unlike the margin, relative changes are clamped to -6..30 instead of being rejected; e.g. 28
	 * + 5 stores 30.
	 */
	private void setCharDistance(int value,boolean delta)
	{
		if(delta)
		{
			value += Config$ReaderSec.iCharDistance;
			if(value < -6)
				Config$ReaderSec.iCharDistance = -6;
			else if(value > 30)
				Config$ReaderSec.iCharDistance = 30;
			else
				Config$ReaderSec.iCharDistance = value;
		}
		else Config$ReaderSec.iCharDistance = value;
		Config$ReaderSec.iCurrThemeStyle.iWordSpace = Config$ReaderSec.iCharDistance;
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	// returns {offset inside the segment, segment index}
	private int[] locateChapter(int offsetStart) {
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

	private long[] saveReadRecord(boolean savewatchtime) 
	{
		// Default result {-1,-1,-1} is returned unchanged when no page info exists or the book is
		// a trial, so callers must tolerate -1 in every slot.
		long incorporate[] = {-1,-1,-1};
		DownloadState mCachedPages = buildPageInfo(false);
		if(mCachedPages == null || isTrial)
			return incorporate;
		mCachedPages.key = bookView.getCurrentPageText();
		mCachedPages.name = bookView.getAnchorName();
		ReadRecord record = new ReadRecord();
		record.saveWatchTime = savewatchtime;
		record.enabled = true;
		record.groupId = groupId;					
		record.readMode = readMode;
		record.path = bookFilePath;
		record.progress = mCachedPages.progress;
		record.infoUpdated = infoUpdated;
		
		record.notMonthPkg = !Config.isBookshelfIsMonthPkg(groupId);
		if(readMode == 0)
		{
			record.sizeText  = FileUtils.formatFileSize(ContentsLoader.getInstance().getFileSize());	
			
			int scCount = ContentsLoader.getInstance().getChapterIndex(mCachedPages.status+mCachedPages.errorCode*2);
			record.chapterIndex = scCount + 1;
		}
		else if(readMode == 3)
		{
			record.sizeText  = FileUtils.formatFileSize(BitmapLoader.getInstance().getFileSize());	
			
			record.chapterIndex = mCachedPages.status+1;
		}
		else if(readMode != 5 && readMode != 4)
		{
			long fileLen = TxtPager.getInstance().getFileLength();
			if(indexValid)
			{
				BookPreviewInfo tmp_info = BookPreviewLoader.getInstance().getPendingBook();
				// Rescales progress from the partial file into the full file's length; e.g.
				// fileLen 1000, progress 500, totalLength 4000 gives 125. The multiply happens
				// first in long arithmetic so the integer division does not truncate to zero.
				record.progress = fileLen * mCachedPages.progress / tmp_info.totalLength;
				mCachedPages.progress = record.progress;
				record.path = tmp_info.path;
				record.sizeText  = FileUtils.formatFileSize(tmp_info.totalLength);
				// The temporary preview file is deleted only after its path and total length have
				// been copied into the record.
				FileUtils.deleteFile(tmp_info.tempFile);
			}
			else
				record.sizeText  = FileUtils.formatFileSize(fileLen);
			mCachedPages.size = TxtPager.getInstance().getChapterMode();
			
			int posInfo[] = {mCachedPages.status, mCachedPages.errorCode};
			// The array is passed in and overwritten, so posInfo[0] is the chapter index only when
			// findChapter returns non-null in mode 2; otherwise -1 is used, and after the
			// increment 0 is stored.
			int chapterIndex = (readMode == 2 && TxtPager.getInstance().findChapter(posInfo) != null) ? posInfo[0] : -1;
			++chapterIndex;
			record.chapterIndex = chapterIndex;
			if(bookInfo != null)
				bookInfo.chapterCount = TxtPager.getInstance().getChapterCount();
			// The detected encoding is saved only on a watch-time save when a BOM type was
			// recorded and differs from the pager's current type; otherwise the forced encoding,
			// possibly -1, is kept.
			if(savewatchtime && bomType != -1 && bomType != TxtPager.getInstance().getEncodingType())
				mCachedPages.order = TxtPager.getInstance().getEncodingType();
			else
				mCachedPages.order = forceEncode;
		}
		else
		{
			record.sizeText  = "\u5728\u7ebf\u9605\u8bfb";	
			
			record.chapterIndex = mCachedPages.status+1;
		}
		if(bookInfo == null)ensureBookInfo();
		incorporate = Config.AddReadRecord(bookId, record,bookInfo);
		// The third slot of the returned array carries the book id assigned by the read record
		// store, and later saves and sync calls use it.
		bookId = incorporate[2];
		Config.SaveLastReadInfo(bookId, mCachedPages);
		Config.Save();
		// The -10 marker in the first slot is replaced by the record's group id, except when the
		// second slot holds the Integer.MIN_VALUE marker.
		if(incorporate[0] == -10L && incorporate[1] != -2147483648L)
		{
			incorporate[0] = record.groupId;
		}
		return incorporate;
	}
	
	/**
	 * Horizontal scale is a percentage kept in 50..200 for relative steps; the view receives it as
	 * a factor, e.g. 150 becomes 1.5.
	 */
	private void setFontScaleX(int value,boolean delta)
	{
		if(delta)
		{
			value += Config$ReaderSec.iFontScaleX;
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
			Config$ReaderSec.iFontScaleX = value;
		}
		else Config$ReaderSec.iFontScaleX = value;
		Config$ReaderSec.iCurrThemeStyle.iFontScalex = Config$ReaderSec.iFontScaleX;
		bookView.applyTextScale(Config$ReaderSec.iFontScaleX/100f,true);
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	/**
	 * Only acts once a book is loaded. When finishing, the read record is saved before the
	 * mode-specific loader is released, because saveReadRecord queries those singletons.
	 */
	private void reportReadProgress(boolean finished) {
		if(isBookLoaded())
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
					// Local bitmap books (onlineType 0) persist their position before the record
					// is built and the cache is dropped.
					if(onlineType == 0)BitmapLoader.getInstance().savePosition();
					incorporate = saveReadRecord(true);
					BitmapLoader.getInstance().clearCache();
					BitmapLoader.release();
				}
				else
				{
					if(onlineType == 0)ContentsLoader.getInstance().savePosition();
					incorporate = saveReadRecord(true);
					ContentsLoader.release();
				}
				if(incorporate[0] != -1)
				{
					MyApplication.getInstance();
					MyApplication.stopHelperService();
				}
				bookFinished = true;
				// The Integer.MIN_VALUE marker in the second slot shows the book moved to the
				// history group, so the shelf hint replaces the finished flag.
				if(incorporate[1] == -2147483648L && BookshelfFragment.getInstance() != null)
				{
					bookFinished = false;
					BookshelfFragment.getInstance().showHint(String.format("您已阅读完《%s》，小星已将该书移动到您的\"历史阅读\"分组中~",bookTitle), bookId);
				}
				if(bookId>0 && bookView.hasNextPage())
				{
					if(incorporate[1] == -2147483648L)
					{
						// The last argument is 1 for a book moved to history, and 0 for a first
						// unsynced record.
						Config.CacheReadRecord(bookId,bookTitle,classifyCategory(bookInfo.category),classifyFinishState(bookInfo.finishState),1);
					}
					else if(!hasSync)
						Config.CacheReadRecord(bookId,bookTitle,classifyCategory(bookInfo.category),classifyFinishState(bookInfo.finishState),0);					
					if(!hasSync)Config.UpdateSynByBookId(bookId, true);
				}
				Time endTime = new Time();
				endTime.setToNow();
				// The session start time comes from the time field, which must already be set at
				// this point.
				Config.CacheReadTime(time.format("%Y-%m-%d %H:%M:%S"), endTime.format("%Y-%m-%d %H:%M:%S"));
				ReadLogManager.schedule(true,1);
				// Online modes 4 and 5 schedule a second log upload of type 2 on top of the common
				// type 1.
				if(readMode == 4 || readMode == 5)
					ReadLogManager.schedule(true,2);
			}
			else
				saveReadRecord(false);
		}	
	}

	/**
	 * A value containing '/' is treated as a file path and anything else as a drawable resource
	 * name. If either fails to load, night mode falls back to a solid dark colour and day mode to
	 * the bundled "read_bg1" image, and the fallback is written back into both the global config
	 * and the theme.
	 */
	final void applyBackgroundImage(boolean isNightmode)
	{
		String szPath;
		if(isNightmode)
			szPath = Config$ReaderSec.iNightReadBgImgPath;
		else
			szPath = Config$ReaderSec.iReadBgImgPath;
		int rid;
		if(szPath.indexOf('/') != -1)
		{
			Bitmap bmp=null;
			if(isNightmode)
			{
				bmp = AppUtils.decodeSampledFile(Config$ReaderSec.iNightReadBgImgPath, AppPaths.getDisplayMetrics().widthPixels, AppPaths.getDisplayMetrics().heightPixels);
			}else
			{
				bmp = AppUtils.decodeSampledFile(Config$ReaderSec.iReadBgImgPath, AppPaths.getDisplayMetrics().widthPixels, AppPaths.getDisplayMetrics().heightPixels);
			}
			if(bmp != null)
				bookView.setBackgroundImage(bmp);
			else if(isNightmode)
			{
				Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config$ReaderSec.iNightUseImgBg = false;
				Config$ReaderSec.iCurrThemeStyle.iNightBgColor = Config$ReaderSec.iNightBgColor = Color.argb(0xff,11,12,16);
				Config$ReaderSec.iCurrThemeStyle.iNightTextColor = Config$ReaderSec.iNightTextColor = Color.argb(0xff,0x7f,0x7f,0x7f);
				bookView.setPageColor(Config$ReaderSec.iNightBgColor);
			}
			else
			{
				Config$ReaderSec.iCurrThemeStyle.iUseImgbg = Config$ReaderSec.iUseImgBg = true;
				Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath = "read_bg1";
				Config$ReaderSec.iCurrThemeStyle.iTextColor = Config$ReaderSec.iTextColor = Color.argb(0xff,0x1A,0x1A,0x1A);
				rid = getResources().getIdentifier(Config$ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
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
				Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config$ReaderSec.iNightUseImgBg = false;
				Config$ReaderSec.iCurrThemeStyle.iNightBgColor = Config$ReaderSec.iNightBgColor = Color.argb(0xff,11,12,16);
				Config$ReaderSec.iCurrThemeStyle.iNightTextColor = Config$ReaderSec.iNightTextColor = Color.argb(0xff,0x7f,0x7f,0x7f);
				bookView.setPageColor(Config$ReaderSec.iNightBgColor);
			}
			else
			{
				Config$ReaderSec.iCurrThemeStyle.iUseImgbg = Config$ReaderSec.iUseImgBg = true;
				Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath = "read_bg1";
				Config$ReaderSec.iCurrThemeStyle.iTextColor = Config$ReaderSec.iTextColor = Color.argb(0xff,0x1A,0x1A,0x1A);
				rid = getResources().getIdentifier(Config$ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if(rid != 0)
				{
					BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(rid);
					bookView.setBackgroundImage(bd.getBitmap());
				}
			}
		}
	}
	
	/**
	 * Unknown modes are stored but keep the previous animation and gesture settings.
	 */
	private void setReadMode(int iReadMode)
	{
		Config$ReaderSec.iReadMode = iReadMode;
		// each read mode selects a page animation and a gesture type
		switch(iReadMode)
		{
			case 0:
				Config$ReaderSec.iPageAnimType = 1;
				Config$ReaderSec.iGestureType = 1;
				break;
			case 1:
				Config$ReaderSec.iPageAnimType = 3;
				Config$ReaderSec.iGestureType = 3;
				break;
			case 2:
				Config$ReaderSec.iPageAnimType = 5;
				Config$ReaderSec.iGestureType = 3;
				break;
			case 3:
				Config$ReaderSec.iPageAnimType = 0;
				Config$ReaderSec.iGestureType = 0;
				break;
			default:
				break;
		}
		int iReadMode1 = Config$ReaderSec.iReadMode;
		bookView.applyPageAnim();
		bookView.applyGestureType();
	}
	
	private void toggleFontShadow(boolean reset)
	{
		if(reset)
		{
			 // reset flips the shadow setting and stores it in the night or day theme slot that is
			 // active; without reset the current setting is only reapplied.
			 Config$ReaderSec.iFontShadow = !Config$ReaderSec.iFontShadow;
			 if(Config$ReaderSec.iNightmode)
				 Config$ReaderSec.iCurrThemeStyle.iNightFontShadow = Config$ReaderSec.iFontShadow;
			 else
				 Config$ReaderSec.iCurrThemeStyle.iFontShadow = Config$ReaderSec.iFontShadow;
		}
		bookView.setFontShadow(Config$ReaderSec.iFontShadow,Config$ReaderSec.iFontShadowColor);
		bookView.advancePageState();
	}
	
	public static TextReader getInstance()
	{
		return instance;
	}
	
	private void refreshPages()
	{
		bookView.refreshPages(2);
	}
	
	private void setGestureType(int iGestureType)
	{
		Config$ReaderSec.iGestureType = iGestureType;
		int iReadMode = Config$ReaderSec.iReadMode;
		bookView.applyGestureType();
	}

	/**
	 * A dialog cancel always stops auto-reading and reports the end; otherwise a toast appears
	 * only if auto-reading was actually running.
	 */
	final void finishReading(boolean cancelDialog){
		cancelPendingTasks(true);
		if(cancelDialog){
			bookView.stopAutoRead();
			Toast.makeText(this, "本篇阅读结束", Toast.LENGTH_SHORT).show();
		}
		else if(bookView.stopAutoRead())
		{
			Toast.makeText(this, "退出自动阅读", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showOrderVerifyDialog()
	{
		try
		{
			// Every lookup and JSON access sits inside one try, so any missing field or view
			// silently abandons the dialog partway.
			ReaderDialog dialog = DialogBuilder.create(this, 2130903257, true).setFullScreen(Config$ReaderSec.iFullScreen)
					.setButtons(null, null, new String[0]).show();
			TextView titleView = (TextView) dialog.findViewById(2131165909);
			titleView.setTextColor(bookView.getTextColor());
			titleView.setText(OrderVerifyInfo.sOrderData.getString("showName"));
			AlignedTextView msgView = (AlignedTextView) dialog.findViewById(2131165747);
			String orderMsg = OrderVerifyInfo.sOrderData.getString("orderMsg");
			msgView.setAlignedText("\u60a8\u6b63\u5728\u9605\u8bfb\u3010" + OrderVerifyInfo.sBookName + "\u3011\n" + orderMsg);
			TextView sourceView = (TextView) dialog.findViewById(2131165910);
			sourceView.setTextColor(bookView.getTextColor());
			sourceView.setText("\u3010\u4e66\u7c4d\u6765\u6e90: \u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u3011");
			sourceView.setVisibility(View.GONE);
			AnswerClickListener answerListener = new AnswerClickListener(this, dialog);
			ImageView codeView = (ImageView) dialog.findViewById(2131165912);
			codeView.setTag(2131165211,
					("http://wap.cmread.com" + OrderVerifyInfo.sOrderData.getString("verifyCodePicUrl"))
					.replaceAll("&amp;", "&"));
			codeView.setTag(2131165218, false);
			ImageLoader.getInstance().load(codeView, new Object[0]);
			ImageView answerView1 = (ImageView) dialog.findViewById(2131165915);
			answerView1.setTag(2131165211,
					("http://wap.cmread.com" + OrderVerifyInfo.sOrderData.getArray("answerList").getObject(0).getString("PicUrl1"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answerView1, new Object[0]);
			answerView1.setOnClickListener(answerListener);
			ImageView answerView2 = (ImageView) dialog.findViewById(2131165916);
			answerView2.setTag(2131165211,
					("http://wap.cmread.com" + OrderVerifyInfo.sOrderData.getArray("answerList").getObject(1).getString("PicUrl2"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answerView2, new Object[0]);
			answerView2.setOnClickListener(answerListener);
			ImageView answerView3 = (ImageView) dialog.findViewById(2131165917);
			answerView3.setTag(2131165211,
					("http://wap.cmread.com" + OrderVerifyInfo.sOrderData.getArray("answerList").getObject(2).getString("PicUrl3"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answerView3, new Object[0]);
			answerView3.setOnClickListener(answerListener);
			ImageView answerView4 = (ImageView) dialog.findViewById(2131165918);
			answerView4.setTag(2131165211,
					("http://wap.cmread.com" + OrderVerifyInfo.sOrderData.getArray("answerList").getObject(3).getString("PicUrl4"))
					.replaceAll("&amp;", "&"));
			ImageLoader.getInstance().load(answerView4, new Object[0]);
			answerView4.setOnClickListener(answerListener);
		}
		catch (Exception e) {}
	}
	
	private void setNewParagraphIndent(int iNewPrgInded)
	{
		Config$ReaderSec.iNewPrgInded = iNewPrgInded;
		// The offset is reread from the view before repaginating, because the indent change shifts
		// the layout.
		bytePosition = bookView.getCurrentPosition().offset;
		bookView.jumpToOffset(bytePosition);
		bookView.advancePageState();
	}
	
	private void toggleOrientation(boolean reset) {
		if(reset)
			Config$ReaderSec.iGravity = !Config$ReaderSec.iGravity;
		if(Config$ReaderSec.iGravity)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
		{
			if(reset)
			{
				Config$ReaderSec.iLayoutOrientation = getResources().getConfiguration().orientation;
				// Before API 8 only getOrientation exists; later versions use getRotation.
				Config$ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < 8 ? getWindowManager().getDefaultDisplay().getOrientation() : getWindowManager().getDefaultDisplay().getRotation();
			}
			else
			if(Config$ReaderSec.iLayoutOrientation == Configuration.ORIENTATION_UNDEFINED)
			{
				Config$ReaderSec.iLayoutOrientation = getResources().getConfiguration().orientation;
				Config$ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < 8 ? getWindowManager().getDefaultDisplay().getOrientation() : getWindowManager().getDefaultDisplay().getRotation();
			}
			if(Config$ReaderSec.iLayoutOrientation == Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(Config$ReaderSec.iLayoutRotation == Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
			{
				// In portrait, rotation is forced to 0, so the reverse-portrait branch below is
				// never taken.
				Config$ReaderSec.iLayoutRotation = Surface.ROTATION_0;
				setRequestedOrientation(Config$ReaderSec.iLayoutRotation == Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
}
