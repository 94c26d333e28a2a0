package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.util.StringUtils;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.adapter.ReaderMenuAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.ChapterRange;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.ReadMenuManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinSeekBar;
import java.math.BigDecimal;

public class TextReader extends BookAnimActivity implements View.OnClickListener,View.OnTouchListener,DataChangeListener,HttpCallback,ShutdownCallback,DataListener,TaskCallback,OnLayoutListener{
	private RelativeLayout mContentLayout;
	private View contentView;

	private ImageView coverImage;
	SkinSeekBar seekBar;
	private TextView hintTextView;
	private TextView pageInfoView;
	private LinearLayout bottomBar;
	private ImageView headerIcon;
	private TextView headerText;
	
	boolean mIsReading = false;
	private boolean autoReading;
	boolean isMenuShown = false;
	
	private ReaderMenuView autoReadTimer;
	
    private boolean downloading = false;
    
    private TextView infoView = null;
    private String bookExtra;
    public boolean isLoading2 = false;
    
    ReaderSettingsPanel2 mMenuHelper;
    DragGrid dragGrid,bottomMenuGrid;
    
	BookMeta.MBookSimpleInfo bookInfo;
	long bookId = -1;
	int  bookType = -1;
	
	/**
	 * 在线type
	 */
	int onlineType = 0,currentBookIndex = -1,mLastVisibleIndex = -1,convertMode = 0;
	
	Dialog dialog;
	boolean fullScreenPending = false;
	
	public String bookTitle;
	private int layoutStatus = 0;
	
	Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
	
	ReadParseTask bookSettings;
	IntStack bookLoader,bookSource;
	PageRenderer pageRenderer;
	
	int bytePosition;
	private int mScrollOffset;
	private boolean autoFlip = false;
	private boolean bottomBlocked = false;
	int readMode;

	final void refreshMenuVisibility()
	{
		//阅读状态改变，底部信息进行相应调整
		if(readMode == 4||readMode == 5){
			pageInfoView.setVisibility(View.VISIBLE);
		}else{
			mLastVisibleIndex = -1;
			pageInfoView.setVisibility(View.GONE);
		}
		
		// With the full-screen setting on, the status bar is forced visible only while the menu is
		// shown.
		if(Config.ReaderSec.iFullScreen){
			if(isMenuShown){
				getWindow().setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			}else{
				getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 	
			}
		}
		
		//不显示菜单，可能不显示所有元素
		if(!isMenuShown){
			uiHandler.removeMessages(13);
			//如果不显示系统状态栏
			if(!Config.ReaderSec.iFullScreen){
				getWindow().setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			}
			
			//如果当前正在阅读
			if(mIsReading){
				ReaderMenuAdapter adapter = (ReaderMenuAdapter)dragGrid.getAdapter();
				//底部浮动菜单栏小于4项，阻止显示界面
				if(adapter.getCount()<4){
					isMenuShown = !isMenuShown;
					AppUtils.showTopToast(this, "底部菜单栏至少4项");
					return;
				}
				mIsReading = false;
				// Both branches end at !isMenuShown, so this simply flips the flag, undoing the
				// inversion made before this method ran.
				isMenuShown = isMenuShown?false:true;
				ReadMenuManager.release();
				showTipBar(-1);
				return;
			}
		}
		else
		{
			//显示全部UI元素时，底部浮动菜单栏是否可自定义
			dragGrid.setDragEnabled(Config.ReaderSec.iCanMoveMenuItem);
			bottomMenuGrid.setDragEnabled(Config.ReaderSec.iCanMoveMenuItem);
			
			boolean shouldShowSeekBar = (readMode == 4||readMode == 5);
			if(shouldShowSeekBar){
				// In chapter modes the seek bar counts chapters from 0, so bookType chapters give
				// a max of bookType-1 and the label adds 1 to both ends.
				seekBar.setMax(bookType-1);
				seekBar.setProgress(currentBookIndex);
			}else{
				DownloadState downloadState = buildPageInfo(false);
				// progress is a percentage rounded to two decimals and scaled by 100 onto a
				// 0..10000 bar; for example 37.456 rounds to 37.46 and becomes 3746, which the
				// label shows back as 37.46%.
				BigDecimal bigDecimal = new BigDecimal(downloadState.progress).setScale(2, BigDecimal.ROUND_HALF_UP);
				seekBar.setMax(10000);
				seekBar.setProgress((int)(bigDecimal.doubleValue() * 100));
			}
			
			if(shouldShowSeekBar)
			{
				setSeekTipText(String.format("%d/%d章", seekBar.getProgress()+1,seekBar.getMax()+1));
			}else{
				double dTmp = seekBar.getProgress()*1.0/100;
				setSeekTipText(String.format("%s%%", new BigDecimal(dTmp).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			seekBar.setOnSeekBarChangeListener(new ReaderSeekBarListener(this, shouldShowSeekBar));
		}
		
		// Past the first page the menu grids are hidden while the menu shows; on the first page
		// they stay visible in both states.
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
		
		if(isMenuShown){
			mContentLayout.setVisibility(View.VISIBLE);
			mContentLayout.startAnimation(SkinManager.getInstance().animSlideIn);
		}
		else
		{
			// Only animate the fade-out when the layout was actually visible, so repeated hides do
			// not replay the animation.
			if(mContentLayout.getVisibility()==View.VISIBLE){
				mContentLayout.setVisibility(View.GONE);	
				mContentLayout.startAnimation(SkinManager.getInstance().animFadeOut);
			}
		}
	}

	private void requestBookDownload(){
		BookMeta.MYdxBookDetailInfo inBookInfo = (BookMeta.MYdxBookDetailInfo)bookInfo;
		// A direct download URL takes priority; a product id only triggers an order-info request,
		// and with neither nothing happens.
		if(StringUtils.isNotEmpty(inBookInfo.downloadUrl)){//有下载地址，直接下载
			long bookId = inBookInfo.bookId;
			int bookType = inBookInfo.bookType;
			String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(bookId, this.bookExtra,inBookInfo.fileType);
			
			// This request uses id 99999, which the HTTP callback can use to tell this download
			// apart from other requests.
			HttpRequest request = new HttpRequest(99999, inBookInfo.downloadUrl,HttpMethod.METHOD_GET,TextReader.this,filePath);
			request.setSavePath(filePath);
			HttpManager.getInstance().submitDownload(request);
			
			showLoadingTips("正在下载书籍...");
			showDialogMessage("正在下载书籍...", "连接中");
		}else if(StringUtils.isNotEmpty(inBookInfo.productId)){//请求订购信息
			BookStoreRequester.getInstance().requestOrderInfo(inBookInfo.productId, TextReader.this);
			showLoadingTips("正在获取订购信息...");
		}
	}

	static void refreshReaderDelayed(TextReader reader) {
		reader.refreshReader();
		// The reader is refreshed at once and again 300 ms later through the UI handler.
		reader.uiHandler.postDelayed(new ReaderRefreshRunnable(reader), 300L);
	}

	/**
	 * Returns true only when a dialog was showing; the field is cleared so a second call does
	 * nothing.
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

	static void initPageRenderer(TextReader reader) {
		// The position is captured from the first visible line before the renderer is built, so
		// the new renderer starts where reading was.
		reader.bytePosition = reader.bookView.getFirstVisibleLine().offset;
		// Hiding the system bars is deferred via fullScreenPending only in immersive mode with
		// full screen enabled.
		if (reader.isImmersiveMode() && Config.ReaderSec.iFullScreen) {
			reader.fullScreenPending = true;
			reader.setSystemBarVisible(false, 0L);
		}
		reader.pageRenderer = new PageRenderer(reader, reader, reader.rootLayout);
	}
	
	private boolean loadNextPage(){
		int[] pos = new int[2];
		Object data = null;
		if(readMode==2){
			data = TxtPager.getInstance().turnPage(true, pos);
		}
		else if(readMode==3){
			data = BitmapLoader.getInstance().turnPage(true, pos);
		}
		else if(readMode==4){
			if(onlineType==1){
				data = BatchDownloader.getInstance().getAdjacentChapter(true, pos);
			}
			else{
				data = BookContentCache.getInstance().turnPage(true, pos);
			}
			//下一章节最多没有
			if(data==null)return false;
		}else{
			data = ContentsLoader.getInstance().turnPage(true, pos);
		}
		// A null page outside readMode 4 means the end of the content was reached; autoFlip
		// records that so a later call knows the forward direction is exhausted. readMode 4
		// returns early instead and leaves autoFlip untouched.
		autoFlip = data==null;
		if(!autoFlip){
			bottomBlocked = false;
			Object tmpObj = data;
			if(convertMode==1)
				tmpObj = convertContent(data,1);
			else if(convertMode==2)
				tmpObj = convertContent(data,0);
			mScrollOffset = 0;
			// Once three segments are loaded, the oldest one is dropped if the reading position
			// has moved more than 800 past its end; bytePosition is then shifted down by that
			// segment's size so it stays relative to the new first segment. Example: first segment
			// 5000, bytePosition 5900 → dropped, bytePosition becomes 900.
			if(bookLoader.getSize()>=3)
			{
				mScrollOffset = bookLoader.get(0);
				if(bytePosition>mScrollOffset+800)
				{
					int temp = bookLoader.get(0);
					bookLoader.removeAt(0);
					bookSource.removeAt(0);
					// The matching loader for the current readMode must drop its first unit as
					// well, otherwise its first/last indices fall out of step with bookLoader and
					// later ranges and remark lookups point at the wrong segment.
					if(readMode==2){
						TxtPager.getInstance().rewindPage();
					}else if(readMode==4){
						if(onlineType==1){
							BatchDownloader.getInstance().resetFirst();
						}else{
							BookContentCache.getInstance().dropFirstChapter();
						}
					}
					else if(readMode==3){
						BitmapLoader.getInstance().dropFirstPage();
					}
					else{
						ContentsLoader.getInstance().dropFirstBlock();
					}
					bookView.prepareFlip();
					bytePosition -= temp;
				}
			}

			long lTmp = bookView.appendContent(tmpObj,readMode,pos[1],pos[0]==1);
			// The returned long packs two ints: the low 32 bits are pushed onto bookLoader and the
			// high 32 bits onto bookSource, so both stacks always grow and shrink together and
			// index i in one matches index i in the other.
			bookLoader.push((int)lTmp);
			bookSource.push((int)(lTmp>>32));

			int startIdx = 0,endIdx = 0,startIdxByte = 0,endIdxByte = 0;
			// In readMode 2 the range runs from this block's offset up to one before the next
			// block's offset; in modes 3 and 4 it is a single chapter or page index used as both
			// start and end.
			if(readMode==2){
				int index = TxtPager.getInstance().getLastBlockIndex();
				startIdx = (int)TxtPager.getInstance().getBlockOffset(index);
				endIdx = (int)TxtPager.getInstance().getBlockOffset(index+1)-1;
				startIdxByte = startIdx;
				endIdxByte = endIdx;
			}
			else if(readMode==4){
				if(onlineType==1){
					startIdxByte = BatchDownloader.getInstance().getLastChapterIndex();				
				}else{
					startIdxByte = BookContentCache.getInstance().getLastChapterIndex();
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
				// Plain-content blocks are fixed at 16384 units, so the range covers offsets
				// start..start+16383; for example a block at 32768 spans 32768..49151.
				startIdxByte = ContentsLoader.getInstance().getLastBlockOffset();
				endIdxByte = startIdxByte + 16384-1;
				startIdx = startIdxByte;
				endIdx = endIdxByte;
			}

			// The newest segment is the last one on the stack, so its size becomes the range
			// count.
			int pageSize = bookLoader.get(bookLoader.getSize()-1);	
			ChapterRange range = new ChapterRange();
			range.startIndex = startIdx;
			range.endIndex = endIdx;
			range.count = pageSize;
			range.chapters = Config.GetBookRemarksData(bookId, startIdxByte, endIdxByte);
			bookView.appendRange(range);
			return true;
		}
		return false;
	}

	static void refreshContentOf(TextReader reader) {
		reader.refreshContent(false);
	}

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
				data = BookContentCache.getInstance().turnPage(false, pos);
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
		// A null page when going backward marks the top as reached; bottomBlocked is cleared again
		// on the next successful forward load.
		bottomBlocked = data==null;
		if(!bottomBlocked)
		{
			autoFlip = false;
			Object tmpObj = data;
			if(convertMode==1)
				tmpObj = convertContent(data,1);
			else if(convertMode==2)
				tmpObj = convertContent(data,0);
			int sumOfPages = 0;
			// sumOfPages is the total size of every loaded segment; subtracting the end of the
			// last visible line gives how much loaded content lies below the screen.
			for (int i = 0; i < bookLoader.getSize(); i++) {
				sumOfPages += bookLoader.get(i);
			}
			// Mirror of the forward trim: with three or more segments loaded, the last segment is
			// dropped only if more than 800 beyond its size lies past the last visible line.
			// Example: total 12000, last line ends at 6000, last segment 4000 → 6000 > 4800, so it
			// is dropped.
			if(bookLoader.getSize()>=3)
			{
				int temp = bookLoader.get(bookLoader.getSize()-1);
				TextItem item = bookView.getLastVisibleLine();
				if(item!=null)
				{
					int tmp = sumOfPages - item.offset - item.length();
					if(tmp>temp+800)
					{
						temp = bookLoader.getSize();
						bookLoader.get(temp-1);
						bookLoader.removeAt(temp-1);
						bookSource.removeAt(temp-1);
						if(readMode==2){
							TxtPager.getInstance().dropLastBlock();
						}else if(readMode==4){
							if(onlineType==1){
								BatchDownloader.getInstance().dropLastChapter();
							}else{
								BookContentCache.getInstance().dropLastChapter();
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
			
			long lTmp = bookView.getOffset(tmpObj,readMode,pos[1]);
			// Prepending shifts every existing offset, so bytePosition grows by the new first
			// segment's size to keep pointing at the same text.
			bytePosition +=(int)lTmp;
			// insertAtBottom places the prepended segment at index 0, which is why the range count
			// below reads bookLoader.get(0).
			bookLoader.insertAtBottom((int)lTmp);
			bookSource.insertAtBottom((int)(lTmp>>32));
			
			int startIdx = 0,endIdx = 0,startIdxByte = 0,endIdxByte = 0;
			if(readMode==2){
				int index = TxtPager.getInstance().getFirstBlockIndex();
				startIdx = (int)TxtPager.getInstance().getBlockOffset(index);
				endIdx = (int)TxtPager.getInstance().getBlockOffset(index+1)-1;
				startIdxByte = startIdx;
				endIdxByte = endIdx;
			}
			else if(readMode==4){
				if(onlineType==1){
					endIdxByte = BatchDownloader.getInstance().getFirstChapterIndex();				
				}else{
					endIdxByte = BookContentCache.getInstance().getFirstChapterIndex();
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
	 * Builds a remark from the current selection; returns null when either selection end is
	 * negative, meaning nothing is selected.
	 */
	private BookRemark createSelectedRemark() {
		BookRemark remark = null;
		int fromBoundIndex = bookView.getAnchorIndex();
		//获取页内，单击的文本偏移
		int startPageByteOffset = bookView.getSelectionStart();
		int endPageByteOffset = bookView.getSelectionEnd();
		if(startPageByteOffset>=0&&endPageByteOffset>=0){
			remark = new BookRemark();
			remark.color = Config.ReaderSec.iDefaultRemarkColor;
			remark.text = bookView.getSelectedText();
			remark.chapterTitle = bookView.getChapterTitle();
			remark.startPageOffset = startPageByteOffset;
			remark.endPageOffset = endPageByteOffset;
			remark.selectionInfo = bookView.getSelectionInfo();
			
			// locateOffset gives [offset within segment, segment index]; the index is turned into
			// a chapter, block or page, and the offset is stored as is.
			int[] arrStartBookOffset = locateOffset(fromBoundIndex);
			int[] arrOfStartByteOffset1 = locateOffset(startPageByteOffset);
			int[] arrOfEndByteOffset2 = locateOffset(endPageByteOffset);
			
			if(readMode==2){
				int chapIndex =  TxtPager.getInstance().getBlockTable().findBlock(arrOfStartByteOffset1[1]);
				remark.beginIndex = (int)TxtPager.getInstance().getBlockOffset(chapIndex);
				remark.beginOffset = arrOfStartByteOffset1[0];
				chapIndex =  TxtPager.getInstance().getBlockTable().findBlock(arrOfEndByteOffset2[1]);
				remark.endIndex = (int)TxtPager.getInstance().getBlockOffset(chapIndex);
				remark.endOffset = arrOfEndByteOffset2[0];
				chapIndex =  TxtPager.getInstance().getBlockTable().findBlock(arrStartBookOffset[1]);
				remark.anchorIndex = (int)TxtPager.getInstance().getBlockOffset(chapIndex);
				remark.anchorOffset = arrStartBookOffset[0];
				
				// Position interpolates between the selection's block start and the end of the
				// loaded content, both as percentages of the whole text.
				double startPos = TxtPager.getInstance().getBlockOffset(remark.beginIndex)*100.0/TxtPager.getInstance().getTotalLength();
				double endPos = TxtPager.getInstance().getBlockOffset(TxtPager.getInstance().getLastBlockIndex()+1)*100.0/TxtPager.getInstance().getTotalLength();
				remark.position = startPos+(endPos-startPos)*computeProgressRatio(startPageByteOffset, arrOfStartByteOffset1[1]);
			}
			else if(readMode==4){
				if(onlineType==1){
					remark.beginIndex = BatchDownloader.getInstance().getChapterIndex(arrOfStartByteOffset1[1]);
					remark.beginOffset = arrOfStartByteOffset1[0];
					remark.endIndex = BatchDownloader.getInstance().getChapterIndex(arrOfEndByteOffset2[1]);
					remark.endOffset = arrOfEndByteOffset2[0];
					remark.anchorIndex = BatchDownloader.getInstance().getChapterIndex(arrStartBookOffset[1]);
					remark.anchorOffset = arrStartBookOffset[0];	
					
					double startPos = BatchDownloader.getInstance().getChapterProgress(arrOfStartByteOffset1[1])*100.00;
					double endPos = BatchDownloader.getInstance().getEndProgress()*100.0;
					remark.position = startPos+(endPos-startPos)*computeProgressRatio(startPageByteOffset, arrOfStartByteOffset1[1]);
				}
				else{
					remark.beginIndex = BookContentCache.getInstance().getChapterIndex(arrOfStartByteOffset1[1]);
					remark.beginOffset = arrOfStartByteOffset1[0];
					remark.endIndex = BookContentCache.getInstance().getChapterIndex(arrOfEndByteOffset2[1]);
					remark.endOffset = arrOfEndByteOffset2[0];
					remark.anchorIndex = BookContentCache.getInstance().getChapterIndex(arrStartBookOffset[1]);
					remark.anchorOffset = arrStartBookOffset[0];	
					
					double startPos = BookContentCache.getInstance().getChapterProgress(arrOfStartByteOffset1[1])*100.00;
					double endPos = BookContentCache.getInstance().getEndProgress()*100.0;
					remark.position = startPos+(endPos-startPos)*computeProgressRatio(startPageByteOffset, arrOfStartByteOffset1[1]);
					
				}
			}
			else if(readMode==3){
				remark.beginIndex = BitmapLoader.getInstance().getPageIndex(arrOfStartByteOffset1[1]);
				remark.beginOffset = arrOfStartByteOffset1[0];
				remark.endIndex = BitmapLoader.getInstance().getPageIndex(arrOfEndByteOffset2[1]);
				remark.endOffset = arrOfEndByteOffset2[0];
				remark.anchorIndex = BitmapLoader.getInstance().getPageIndex(arrStartBookOffset[1]);
				remark.anchorOffset = arrStartBookOffset[0];	
				
				double startPos = BitmapLoader.getInstance().getPageProgress(arrOfStartByteOffset1[1])*100.00;
				double endPos = BitmapLoader.getInstance().getEndProgress()*100.0;
				remark.position = startPos+(endPos-startPos)*computeProgressRatio(startPageByteOffset, arrOfStartByteOffset1[1]);
			}
			else{
				// In plain-content mode the index stores an absolute offset: the block's start
				// plus the offset inside it.
				remark.beginIndex = (int)ContentsLoader.getInstance().getBlockOffset(arrOfStartByteOffset1[1]) + arrOfStartByteOffset1[0];	
				remark.beginOffset = arrOfStartByteOffset1[0];	
				remark.endIndex = (int)ContentsLoader.getInstance().getBlockOffset(arrOfEndByteOffset2[1]) + arrOfEndByteOffset2[0];
				remark.endOffset = arrOfEndByteOffset2[0];	
				remark.anchorIndex = (int)ContentsLoader.getInstance().getBlockOffset(arrStartBookOffset[1]) + arrStartBookOffset[0];	
				remark.anchorOffset = arrStartBookOffset[0];	
				
				remark.position = remark.beginIndex*200.00/ContentsLoader.getInstance().getTotalLength();
			}
		}
		return remark;
	}


	/**
	 * 开启或关闭自动阅读
	 */
	final void toggleAutoRead(){
		// The flag flips first; when turning on, the timer view is created on first use and just
		// reshown afterwards.
		autoReading = !autoReading;
		if(!autoReading){
			bookView.stopAutoRead();
			updateAutoReadBar(false);
		}else{
			if(autoReadTimer==null){
				autoReadTimer = new ReaderMenuView(TextReader.this,rootLayout);
			}else
				autoReadTimer.show();
		}
	}

	private void showAutoReadDialog(){
		final AnimatedDialog dialog = ReaderDialog.create(this,2130903113,false).setMessage("退出自动阅读", null, new String[0]).setFullScreen(Config.ReaderSec.iFullScreen)
				.setButtonColors(0xFF535353,0xFF7C7C7C).setBackgroundColor(Config.ReaderSec.iNightmode?0xFF2E2E2E:0xFFFEFEFE).setOnConfirmListener(new ConfirmResultCallback(this)).build();
		dialog.setHeaderDrawable(DrawableUtils.getDrawable(2130837709));
		
		dialog.setOnDismissListener(new AutoReadDismissListener(this));
		
		final TextView speedTextView = (TextView)dialog.findViewById(2131165516);
		SkinSeekBar skinTmp = (SkinSeekBar)dialog.findViewById(2131165519);
		int alpha = AppUtils.applyAlpha(SkinManager.themeColors[0], 40);
		int animColor = bookView.getThemeColor();
		skinTmp.setProgressDrawables(getResources().getDrawable(2130838024), animColor,getResources().getDrawable(2130838023), alpha);
		skinTmp.setThumbDrawables(
				getResources().getDrawable(2130838027).mutate(), animColor,
				getResources().getDrawable(2130838028).mutate(), SkinManager.themeColors[0]);
		// The bar covers the speed range of the current auto-read type; progress is the interval
		// minus that type's minimum, so its maximum is the type's top speed.
		skinTmp.setMax(Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType] - Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		// Type 2 shows the value as a page-turn delay in seconds; the other types show it as a
		// speed.
		if(Config.ReaderSec.iAutoReadType==2){
			speedTextView.setText(String.format("翻页延时: %d秒",bookView.getAutoReadInterval()));
			skinTmp.setProgress(bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}else{
			speedTextView.setText(String.format("当前速度: %d",bookView.getAutoReadInterval()));
			skinTmp.setProgress(bookView.getAutoReadInterval()-Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType]);
		}
		
		skinTmp.setOnSeekBarChangeListener(new AutoReadSpeedSeekListener(this,speedTextView));
		
		ImageView ib = (ImageView) dialog
				.findViewById(2131165520);
		ib.setOnClickListener(new AutoReadSpeedDownClick(this,speedTextView,skinTmp));
		ib = (ImageView) dialog.findViewById(2131165518);
		ib.setOnClickListener(new AutoReadSpeedUpClick(this,speedTextView,skinTmp));

		GradientDrawable gd0 = SkinManager.createGradient(0xFF535353, 0,0F);
		GradientDrawable gd1 = new GradientDrawable();
		gd1.setShape(GradientDrawable.RECTANGLE);
		gd1.setColor(Color.TRANSPARENT);
		gd1.setStroke(2,bookView.getThemeColor());
		// All three mode buttons share the same two drawables but each gets its own selector so
		// their pressed and selected states stay independent.
		Drawable[] ld = new Drawable[]{gd0,gd1};
		Drawable bg0 = SkinManager.createSelector(ld);
		Drawable bg1 = SkinManager.createSelector(ld);
		Drawable bg2 = SkinManager.createSelector(ld);
		ColorStateList colors = AppUtils.createColorStateList(0xFF535353, bookView.getThemeColor());
		TextView tv = (TextView) dialog.findViewById(2131165521);
		tv.setTextColor(colors);
		tv.setBackgroundDrawable(bg0);
		// The tags 0, 1 and 2 match the auto-read types, and the button of the current type starts
		// out selected.
		tv.setTag(0);
		tv = (TextView) dialog.findViewById(2131165522);
		tv.setTextColor(colors);
		tv.setBackgroundDrawable(bg1);
		tv.setTag(1);
		tv = (TextView) dialog.findViewById(2131165523);
		tv.setTextColor(colors);
		tv.setBackgroundDrawable(bg2);
		tv.setTag(2);
		AutoReadModeClick listener = new AutoReadModeClick(this,(TextView)dialog.findViewById(2131165521),(TextView)dialog.findViewById(2131165522),(TextView)dialog.findViewById(2131165523),speedTextView,skinTmp);
		dialog.findViewById(2131165521).setOnClickListener(listener);
		dialog.findViewById(2131165522).setOnClickListener(listener);
		dialog.findViewById(2131165523).setOnClickListener(listener);
		if(Config.ReaderSec.iAutoReadType==0)
			dialog.findViewById(2131165521).setSelected(true);
		else if(Config.ReaderSec.iAutoReadType==1)
			dialog.findViewById(2131165522).setSelected(true);
		else 
			dialog.findViewById(2131165523).setSelected(true);
	}

}
