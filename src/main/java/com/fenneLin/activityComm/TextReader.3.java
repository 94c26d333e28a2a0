package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.Line;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.TextConverter;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinSeekBar;
import java.io.FileOutputStream;
import java.util.List;

public class TextReader extends BookAnimActivity implements View.OnClickListener,
		View.OnTouchListener, DataChangeListener, HttpCallback,
		ShutdownCallback,DataListener,TaskCallback,OnLayoutListener{

	private TextView hintTextView;
	int bgColor;
	String bgImagePath;
	boolean useImgBg;
	int bytePosition;
	SkinSeekBar seekBar;
	private TextView pageInfoView;
	int readMode;
	int textColor, titleTextColor;
	boolean fullScreenFlag;
	ReadParseTask parseTask;
	PageRenderer pageRenderer;
	IntStack bookLoader;// 书内容长度标签
	IntStack bookSource;// 书内容来源的标签
	public String bookTitle;
	private TextView infoView = null;
	boolean isLoading = false;
	public boolean isLoading2 = false;
	boolean hasSync = false;
	int onlineType = 0;
	private DownloadState currentPos = new DownloadState();
	int  convertMode = 0;
	private boolean autoFlip = false,bottomBlocked = false;

	static void openColorPicker(TextReader reader)
	{
		Intent intent = new Intent(reader.getBaseContext(), ColorPicker.class);
		Bundle bundle = new Bundle();
		// Colors are taken from the night or day settings that match the current mode.
		if (Config$ReaderSec.iNightmode) {
			reader.useImgBg = Config$ReaderSec.iNightUseImgBg;
			reader.textColor = Config$ReaderSec.iNightTextColor;
			reader.titleTextColor = Config$ReaderSec.iNightTitleTextColor;
			reader.bgColor = Config$ReaderSec.iNightBgColor;
			reader.bgImagePath = Config$ReaderSec.iNightReadBgImgPath;
		} else {
			reader.useImgBg = Config$ReaderSec.iUseImgBg;
			reader.textColor = Config$ReaderSec.iTextColor;
			reader.titleTextColor = Config$ReaderSec.iTitleTextColor;
			reader.bgColor = Config$ReaderSec.iBgColor;
			reader.bgImagePath = Config$ReaderSec.iReadBgImgPath;
		}
		// The picker receives text, background and title colors, the image-background flag as 1 or
		// 0, and the current style, in that order.
		bundle.putIntArray("default_intent_key",
				new int[]{reader.textColor, reader.bgColor, reader.titleTextColor, reader.useImgBg ? 1 : 0, reader.bookView.getCurrentStyle()});
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		reader.startActivity(intent);
	}

	static ImageView createSnapshotView(TextReader reader, View view)
	{
		// The old drawing cache is dropped first so the snapshot shows the current content; the
		// bitmap is copied before the cache is disabled and freed.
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
	 * Converts text in place for line lists and returns a new string for plain text; null passes
	 * through unchanged.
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

	private static String saveThemeImage(Bitmap b,boolean isNightMode,String keyName)
	{
		// The file name depends on day or night mode and keyName, so each mode keeps its own image
		// per key.
		String bgFilePath = AppPaths.rootPath+"/.iBook_tmp123/Resource/Theme/"+(isNightMode?"night_":"day_") + keyName + ".jpg" ;
		FileOutputStream fos=null;
		try
		{
			fos  = new FileOutputStream(bgFilePath);
			// JPEG at quality 100; returns null when writing fails. The stream is always closed.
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

	private DownloadState buildPageInfo(boolean isChapter,Object...args)
	{
		// Returns null when nothing is laid out yet or the view has no first item.
		if(bookLoader==null||bookLoader.getSize()<=0)
			return null;
		{
			int pos,score;
			// With two or more arguments the caller supplies the position and key; otherwise both
			// come from the first item on screen.
			if(args.length>1)
			{
				pos = (Integer)args[0];
				currentPos.key = (String)args[1];
				currentPos.name = bookView.getTitle();
				score = pos;
			}
			else
			{
				TextItem tmp = bookView.getFirstItem();
				if(tmp == null)
					return null;
				currentPos.path = null;
				currentPos.key =tmp.text;
				score = tmp.offset;
				if(score < 0)
					score = 0;
				if(isChapter)
				{
					currentPos.key = bookView.getChapterName();
					currentPos.name = bookView.getTitle();
					pos = score;
				}
				else
				{
					// For a page, score becomes the end of the last visible item, so the page
					// spans pos to score.
					tmp = bookView.getLastItem();
					pos = score;
					score = tmp.offset+tmp.length();
				}
			}
			int[] r = locateChapter(pos);
			if(readMode==2){
				pos = TxtPager.getInstance().getChapterTable().chapterAt(r[1]);
				currentPos.status = (int)TxtPager.getInstance().getChapterOffset(pos);
				currentPos.errorCode = r[0];
				// Progress is the chapter's start percentage plus the part of the chapter's share
				// given by computeProgressRatio.
				double d =  TxtPager.getInstance().getChapterOffset(pos)*100d/TxtPager.getInstance().getTotalLength();
				currentPos.progress = d+(TxtPager.getInstance().getChapterOffset(TxtPager.getInstance().getCurrentChapter()+1)*100d/TxtPager.getInstance().getTotalLength()-d)*computeProgressRatio(score, r[1]);
				currentPos.lastAccess = TxtPager.getInstance().getTotalLength();
			}else if(readMode==4){
				if(onlineType==1){
					currentPos.status = BatchDownloader.getInstance().getChapterId(r[1]);
					currentPos.errorCode = r[0];
					double d =  BatchDownloader.getInstance().getChapterStartRatio(r[1])*100d;
					currentPos.progress = d+(BatchDownloader.getInstance().getChapterEndRatio()*100d-d)*computeProgressRatio(score, r[1]);
				}
				else{
					currentPos.status = BookContentCache.getInstance().getChapterId(r[1]);
					currentPos.errorCode = r[0];
					double d =  BookContentCache.getInstance().getChapterStartRatio(r[1])*100d;
					currentPos.progress = d+(BookContentCache.getInstance().getChapterEndRatio()*100d-d)*computeProgressRatio(score, r[1]);
				}
			}else if(readMode == 3){
				currentPos.status = BitmapLoader.getInstance().getChapterId(r[1]);
				currentPos.errorCode = r[0];
				double d =  BitmapLoader.getInstance().getChapterStartRatio(r[1])*100d;
				currentPos.progress = d+(BitmapLoader.getInstance().getChapterEndRatio()*100d-d)*computeProgressRatio(score, r[1]);
			}
			else
			{
				r[1]= (int)ContentsLoader.getInstance().getBlockOffset(r[1]);
				r[1] = r[1]+r[0];
				// Plain text progress in this branch scales by 200 over the total length.
				double d = (r[1]+score-pos)*200d/ContentsLoader.getInstance().getTotalLength();
				currentPos.status = r[1];
				currentPos.errorCode = 0;
				currentPos.progress=d;
			}
			// The returned object is the shared currentPos, reused and overwritten on each call.
			currentPos.position = convertMode;
			currentPos.finished = fullScreenFlag;
			return currentPos;
		}
	}

	private void seekToPosition(int iChapter, Object pos, boolean... b) {
		bottomBlocked = false;
		autoFlip = false;
		boolean chapterMode = false;
		if (b.length > 0)
			chapterMode = b[0];
		boolean firstChapter = false;
		boolean bGlobal = false;
		if (readMode == 2) {
			Object tmpObj[] = {iChapter, (pos instanceof Integer) ? (Integer) pos : 0};
			if (!TxtPager.getInstance().locate(tmpObj))
				return;
			iChapter = (Integer) tmpObj[0];
			if (iChapter == 0) {
				firstChapter = true;
			}
			int loc[] = new int[2];

			bookLoader.clear();
			bookSource.clear();
			Object obj_t = TxtPager.getInstance().loadChapter(iChapter, loc);
			if (obj_t == null)
				return;
			if(convertMode==1)
				obj_t = convertContent(obj_t, 1);
			else if(convertMode==2)
				obj_t = convertContent(obj_t, 0);
			long label = bookView.layoutContent(obj_t, readMode, loc[1], loc[0] == 1);
			bookLoader.push((int) label);
			// layoutContent returns a long: the low 32 bits are the content length kept in
			// bookLoader, the high 32 bits are the source tag kept in bookSource. Both stacks are
			// pushed together so index i refers to the same piece in each.
			bookSource.push((int) (label >> 32));
			if(pos instanceof Double)
			{
				// A Double position is a fraction of the chapter length, e.g. 0.5 of a 4000-length
				// chapter gives 2000.
				bytePosition = (int) ((int)label * (Double)pos);
				// In the last chapter a position within 50 of the end is pulled back to 50 before
				// the end, or to 0 when the chapter is 50 or shorter.
				if(TxtPager.getInstance().isLastChapter())
					if(((int)label - bytePosition)<50)
						bytePosition = (int)label>50?(int)label-50:0;
			}
			else
				bytePosition = (Integer) pos;
			onContentLoaded();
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
					obj_t = BatchDownloader.getInstance().loadChapter(iChapter, loc);
				else
					obj_t = BookContentCache.getInstance().loadChapter(iChapter, loc);
				if (obj_t == null)
					return;
				if(convertMode==1)
					obj_t = convertContent(obj_t, 1);
				else if(convertMode==2)
					obj_t = convertContent(obj_t, 0);
				long label = bookView.layoutContent(obj_t, readMode, loc[1],
						loc[0] == 1);
				bookLoader.push((int) label);
				bookSource.push((int) (label >> 32));
				bytePosition = (int) ((int) label * (Double) pos);
				onContentLoaded();
			}
			else
			{
				bytePosition = (Integer) pos;
				obj_t = null;
				// Near the start of a chapter (under 800) the previous chapter is laid out first
				// so backward paging has content; the position is then shifted by that chapter's
				// length.
				if (bytePosition < 800 && iChapter > 0)
				{
					if(onlineType==1)
						obj_t = BatchDownloader.getInstance().loadChapter(iChapter-1, loc);
					else
						obj_t = BookContentCache.getInstance().loadChapter(iChapter-1, loc);
					if (obj_t != null) {
						if(convertMode==1)
							obj_t = convertContent(obj_t, 1);
						else if(convertMode==2)
							obj_t = convertContent(obj_t, 0);
						long label = bookView.layoutContent(obj_t, readMode, loc[1],loc[0] == 1);
						bookLoader.push((int) label);
						bookSource.push((int) (label >> 32));
						bytePosition = (int) (label + bytePosition);
						onContentLoaded();
					}
				}
				// Reached when no previous chapter was loaded, either because the position is far
				// enough in or because loading it failed.
				if(obj_t==null){
					if(onlineType==1)
						obj_t = BatchDownloader.getInstance().loadChapter(iChapter, loc);
					else
						obj_t = BookContentCache.getInstance().loadChapter(iChapter, loc);
					if (obj_t == null)
						return;
					if(convertMode==1)
						obj_t = convertContent(obj_t, 1);
					else if(convertMode==2)
						obj_t = convertContent(obj_t, 0);
					long label = bookView.layoutContent(obj_t, readMode, loc[1],
							loc[0] == 1);
					bookLoader.push((int) label);
					bookSource.push((int) (label >> 32));
					onContentLoaded();
				}
			}
			// Keep loading following pages until the next page is ready or nothing more can be
			// loaded.
			while (true) {
				if (isNextPageLoaded())
					break;
				if (loadNextPage() == false)
					break;
			}
		} else if (readMode == 3) {
			if (iChapter <= 0)
				firstChapter = true;
			int chapterPos = BitmapLoader.getInstance().findLoadedBlock(iChapter);
			// A fresh load is needed for chapter jumps, text searches, or when the chapter is not
			// among the loaded blocks; otherwise the position is mapped into what is already laid
			// out.
			if (chapterMode || chapterPos<0||pos instanceof String) {
				int loc[] = new int[2];
				bookSource.clear();
				bookLoader.clear();
				Object obj_t;
				if (pos instanceof String) {
					// For a text search the previous chapter is loaded too, and its length is
					// added so the text position lands after it.
					iChapter = iChapter > 0 ? iChapter - 1 : iChapter;
					obj_t = BitmapLoader.getInstance().loadChapter(iChapter, loc);
					if (obj_t == null)
						return;
					if(convertMode==1)
						obj_t = convertContent(obj_t, 1);
					else if(convertMode==2)
						obj_t = convertContent(obj_t, 0);
					long label = bookView.layoutContent(obj_t, readMode, loc[1],
							loc[0] == 1);
					bookLoader.push((int) label);
					bookSource.push((int) (label >> 32));
					bytePosition += (int) label;
					onContentLoaded();
					loadNextPage();
					loadNextPage();
					bGlobal = true;
				} else {
					if (pos instanceof Double) {
						obj_t = BitmapLoader.getInstance().loadChapter(iChapter, loc);
						// In the last chapter, step back over empty or unloadable chapters until
						// one with lines is found.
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
						long label = bookView.layoutContent(obj_t, readMode, loc[1],
								loc[0] == 1);
						bookLoader.push((int) label);
						bookSource.push((int) (label >> 32));
						bytePosition = (int) ((Double) pos * (int) label);
						onContentLoaded();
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
							long label = bookView.layoutContent(obj_t, readMode, loc[1],
									loc[0] == 1);
							bookLoader.push((int) label);
							bookSource.push((int) (label >> 32));
							bytePosition += (int) label;
							onContentLoaded();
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
							long label = bookView.layoutContent(obj_t, readMode, loc[1],
									loc[0] == 1);
							bookLoader.push((int) label);
							bookSource.push((int) (label >> 32));
							onContentLoaded();
						}
					}
					while (true) {
						if (isNextPageLoaded())
							break;
						if (loadNextPage() == false)
							break;
					}
				}
			} else {
				if (pos instanceof Double) {
					bytePosition = (int) (bookLoader.get(chapterPos) * (Double) pos);
				} else
					bytePosition = (Integer) pos;
				// The position inside the chapter is made global by adding the lengths of all
				// loaded pieces before it.
				for (int iPage = 0; iPage < chapterPos; iPage++)
					bytePosition += bookLoader.get(iPage);
				if (isPrevPageLoaded() == false)
					loadPrevPage();
				if (isNextPageLoaded() == false) {
					loadNextPage();
				}
			}
		} else {
			// iChapter packs the block number (16384 positions per block) and the offset inside it
			int loc[] = new int[2];
			Object obj_t;
			// A block holds 16384 positions: e.g. 40000 gives lastPos 7232 and block 2, stored
			// 1-based as 3 after the increment below.
			int lastPos = iChapter % 16384;
			iChapter = iChapter / 16384;
			iChapter++;
			if (iChapter <= 1)
				firstChapter = true;
			obj_t = ContentsLoader.getInstance().loadBlock(iChapter, chapterMode, loc);

			if (obj_t != null) {
				String tmp;
				// A one-character result is the count of already-laid-out pages to skip instead of
				// block text; the position is rebuilt by adding those page lengths to the offset
				// inside the block.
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
					long label = bookView.layoutContent(obj_t, readMode,
							loc[1], loc[0] == 1);
					bookLoader.push((int) label);
					bookSource.push((int) (label >> 32));
					bytePosition = lastPos;
					onContentLoaded();
					while (true) {
						if (isNextPageLoaded())
							break;
						if (loadNextPage() == false)
							break;
					}
				}
			}

		}

		// In chapter mode only the content is loaded; the view is not moved.
		if (!chapterMode) {
			// The view is locked while positioning and notified afterwards so a thread waiting on
			// it can resume.
			synchronized (bookView) {
				if (!bookView.isSurfaceReady())
					bookView.prepareSurface();
				if (bookView.isSurfaceReady()) {
					bookView.clearPages();
					if (bGlobal)
						bookView.gotoText((String) pos);
					else {
						// Positions of 16 or less in the first chapter count as the start of the
						// book.
						if (firstChapter&&bytePosition<=16)
							bookView.markBookStart();
						else
							bookView.clearBookStart();
						bookView.gotoPosition(bytePosition);
					}
				} else {
					if (firstChapter&&bytePosition<=16)
						bookView.markBookStart();
					else
						bookView.clearBookStart();
					// Without a ready surface the position is stored and applied once the surface
					// exists.
					bookView.setPendingPosition(bytePosition);
				}
				bookView.notify();
			}
		}
	}

	private void seekToText(int iChapter, String text) {

		seekToPosition(iChapter, text);
	}

	private void applyLineSpace(int iLineSpace, boolean relative,
			boolean redraw) {
		if (relative) {
			// A relative change of 0 with a stored value outside 4 to 60 resets the spacing to a
			// density-based default; other relative changes are clamped to 4 to 60.
			if (iLineSpace == 0
					&& (Config$ReaderSec.iLineSpace < 4 || Config$ReaderSec.iLineSpace > 60)) {
				switch (AppUtils.getStandardDensity()) {
				case 240:
					Config$ReaderSec.iLineSpace = 12;
					break;
				case 160:
					Config$ReaderSec.iLineSpace = 10;
					break;
				case 120:
					Config$ReaderSec.iLineSpace = 8;
					break;
				default:
					Config$ReaderSec.iLineSpace = 15;
					break;
				}
			} else {
				Config$ReaderSec.iLineSpace += iLineSpace;
				if (Config$ReaderSec.iLineSpace < 4)
					Config$ReaderSec.iLineSpace = 4;
				else if (Config$ReaderSec.iLineSpace > 60)
					Config$ReaderSec.iLineSpace = 60;
			}
		} else {
			// Absolute values are stored as given, with no clamping.
			Config$ReaderSec.iLineSpace = iLineSpace;
		}
		// The theme style is kept in step with the global line space.
		Config$ReaderSec.iCurrThemeStyle.iLineSpace =Config$ReaderSec.iLineSpace;
		bookView.setLineSpace(Config$ReaderSec.iLineSpace);
		if(redraw)
			bookView.relayout();
	}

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

		// -1 hides the bar, 3 shows the wide text bar, and any other value shows the square 100dp
		// toast.
		if (visible == -1) {
			if (toastLayout.getVisibility() == View.VISIBLE) {
				toastLayout.setVisibility(View.GONE);
				hintTextView.setLineSpacing(0, 1);
				toastLayout.setPadding(0, 0, 0, 0);
				toastLayout
						.setAnimation(SkinManager.getInstance().fadeOutAnim);
			}
		} else if (visible == 3) {
			// The wide bar is filled only when it is not already visible, so new text is ignored
			// while it is showing.
			if (toastLayout.getVisibility() != View.VISIBLE)
			{
				toastLayout.setBackgroundResource(R.drawable.text_back);
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				topTextView.setLineSpacing(0, 1.1f);
				int padding = AppUtils.dpToPx(10.0F);
				toastLayout.setPadding(padding * 2, padding, padding * 2, padding);
				// In this mode the first text goes to hintTextView and the second to the primary
				// view, the reverse of the toast mode.
				topTextView.setText(bottomText);
				hintTextView.setText(topText);
				toastLayout.setVisibility(View.VISIBLE);
				toastLayout
						.setAnimation(SkinManager.getInstance().fadeInAnim);
			}
		} else {
			toastLayout.setBackgroundResource(R.drawable.toast_background_1);
			layoutParams.height = layoutParams.width = AppUtils.dpToPx(100.0F);
			hintTextView.setText(bottomText);
			if (topText.length() > 0) {
				topTextView.setText(topText);
				topTextView.setVisibility(View.VISIBLE);
			} else
				topTextView.setVisibility(View.GONE);
			if (toastLayout.getVisibility() != View.VISIBLE) {
				toastLayout.setVisibility(View.VISIBLE);
				toastLayout
						.setAnimation(SkinManager.getInstance().fadeInAnim);
			}

		}
	}

}
