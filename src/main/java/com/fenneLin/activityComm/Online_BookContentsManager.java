/*
 * Shows an online book's chapter catalog one page at a time, inside a parent activity that owns
 * its title bar and dialogs. onCreate reads colors, the current chapter index and file names from
 * the intent, fills the list from chapters BatchDownloader already holds, builds the page gallery
 * and selects the current chapter. A pull calls onIndexChanged, which passes a start index to
 * loadPage; BookStoreDataLoader returns the range to OnNewDataArrived, which hands it to
 * refreshChapters. Static helpers take the manager as a parameter to load a page, show the
 * recharge or order dialog, or refresh the list.
 */
package com.fenneLin.activityComm;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.TextViewHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.BatchDownloader2;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Online_BookContentsManager extends BookstoreCmccBase implements DataListener, IndexSelectionListener{
	private MyGallery pageGallery;
	private TextView chapterCountText;
	PullToRefreshListView chapterList;
	/**
	 * Created once and given to the list adapter's ChapterItemHolder; later pages replace its
	 * contents, not the reference, so the adapter keeps the same list.
	 */
	public List<BookMeta.MBookContent> chapters;
	private String simpleFileName;
	String bookTitle;
	/**
	 * curIndex is the chapter index from the "curindex" extra; selectedIndex is that chapter's row
	 * in chapters, or -1 when it is not on the loaded page; pageCount is the gallery position of
	 * the loaded page.
	 */
	int textColor,tintColor,curIndex,pageCount, titleColor, selectedIndex;
	TextView titleText;
	GradientDrawable bulletDrawable;
	
	/**
	 * Indexes below 0, or at or past BatchDownloader's totalChapters, end the pending refresh and
	 * show a first-page or last-page toast instead of sending a request. For example, with 300
	 * chapters, 300 is rejected and 299 is sent. The result reaches OnNewDataArrived because this
	 * activity is passed as the DataListener.
	 */
	private void loadPage(int startIdx,boolean showLoading)
	{
		int gstart = startIdx;
		if(gstart<0)
		{
			chapterList.finishRefresh();
			Toast.makeText(this, "已到第一页", Toast.LENGTH_SHORT).show();
			return;
		}
		if(gstart>=BatchDownloader.getInstance().totalChapters){
			chapterList.finishRefresh();
			Toast.makeText(this, "已到最后一页", Toast.LENGTH_SHORT).show();
			return;
		}
		BookStoreDataLoader.getInstance().requestChapterList((Integer)BatchDownloader.getInstance().bookId, 
				gstart, false, this);
		// The dialog opens after the request is sent, and OnNewDataArrived dismisses it when a
		// result returns.
		if(showLoading)
			showLoadingDialog(new String[]{"正在获取目录..."});
	}
	
	static void loadPageWithProgress(Online_BookContentsManager manager, int startIdx)
	{
		manager.loadPage(startIdx, true);
	}
	
	// Prompts the user to recharge; message is shown below the greeting
	static void showRechargeDialog(Online_BookContentsManager manager, String message, String userName)
	{
		// The dialog is hosted by the parent activity. Once it is built, the greeting gets the
		// user name in the focus color, the message goes into the tip view and the extra tip line
		// is hidden.
		AnimatedDialog frame = ReaderDialog.showWithLayout(manager.getParent(), R.layout.cmcc_dialog_chargeconfirm, true)
				.setButtonTexts("去充值", "取消", new String[]{}).setLeftButtonColors(-1, -2302756)
				.dismiss().setListener(new ChargePromptListener(manager)).getDialog();
		TextView greetingText = (TextView)frame.findViewById(R.id.account_tv);
		greetingText.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
		greetingText.setText("您好，" + userName);
		((AlignedTextView)frame.findViewById(R.id.tip_tv)).setRichText(message);
		((TextView)frame.findViewById(R.id.exttip_tv)).setVisibility(View.GONE);
	}
	
	// Asks the user to confirm an order for the book being read
	static void showOrderDialog(Online_BookContentsManager manager, String message, String orderInfo, String userName)
	{
		// Unlike the recharge dialog, this one has setCancelable(false) applied.
		// PayConfirmListener receives orderInfo, and the tip puts the current book title in
		// brackets before message.
		AnimatedDialog frame = ReaderDialog.showWithLayout(manager.getParent(), R.layout.cmcc_dialog_orderconfirm, true)
				.setButtonTexts("确认订购", "取消", new String[]{}).setLeftButtonColors(-1, -2302756)
				.dismiss().setCancelable(false)
				.setListener(new PayConfirmListener(manager, orderInfo)).getDialog();
		TextView greetingText = (TextView)frame.findViewById(R.id.account_tv);
		greetingText.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
		greetingText.setText("您好，" + userName);
		((AlignedTextView)frame.findViewById(R.id.tip_tv))
				.setRichText("您正在阅读【" + manager.bookTitle + "】" + message);
	}
	
	static void notifyChaptersChanged(Online_BookContentsManager manager)
	{
		((ItemListAdapter)manager.chapterList.getDataAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Given an empty body, so showLoading does nothing here; loadPage uses showLoadingDialog
	 * instead.
	 */
	@Override
	protected final void showLoading(){
		
	}
	
	public final void setupTitleButtons()
	{
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Puts chapters1 into the list when it is given, then finds the row whose chapter index equals
	 * curIndex. The list scrolls to one row above it: a chapter found at row 5 selects row 4,
	 * while row 0 or no match selects row 0.
	 */
	private void refreshChapters(List<BookMeta.MBookContent> chapters1)
	{
		// Without a list, nothing is set up unless a page of chapters has arrived to fill it.
		if(chapters==null)
		{
			if(chapters1==null)
				return;
			chapters = new ArrayList<BookMeta.MBookContent>();
			chapterList.setAdapter(new ItemListAdapter(new ChapterItemHolder(this, this, chapters), R.layout.catalog_online_item));
		}
		if(chapters1!=null)
		{
			chapters.clear();
			chapters.addAll(chapters1);
		}
		int index = 0;
		boolean found = false;
		for(BookMeta.MBookContent chapter : chapters) {
			if(curIndex==chapter.index) {
				found = true;
				break;
			}
			index++;
		}
		selectedIndex = found ? index : -1;
		((ItemListAdapter)chapterList.getDataAdapter()).notifyDataSetChanged();
		if(selectedIndex<=0)
		{
			chapterList.setSelection(0);
		}else{
			chapterList.setSelection(selectedIndex-1);
		}
		// Last loaded chapter index divided by page size: with last index 120 and a page size of
		// 50, this gives position 2, which the gallery labels "3".
		pageCount = chapters.get(chapters.size()-1).index/Config.BookSec.iBookConentPageSize;
		chapterCountText.setText(String.format("共%d章", BatchDownloader.getInstance().totalChapters));
		pageGallery.refresh();
		pageGallery.setSelection(pageCount);
	}
	
	/**
	 * Builds one numbered gallery item per page, using rounded-up division: 101 chapters with a
	 * page size of 50 give 2 full pages plus 1, labeled "1" to "3". A pick goes to
	 * PagePickListener.
	 */
	private void setupPageGallery()
	{
		chapterCountText.setText(String.format("共%d章", BatchDownloader.getInstance().totalChapters));
		int pagecount = BatchDownloader.getInstance().totalChapters/Config.BookSec.iBookConentPageSize
				+(BatchDownloader.getInstance().totalChapters%Config.BookSec.iBookConentPageSize==0?0:1);
		List<String> items = new ArrayList<String>();
		for(int i=0;i<pagecount;i++)
		{
			items.add(String.valueOf(i+1));
		}
		TextViewHolder holder = new TextViewHolder(this, items, pageGallery);
		ItemListAdapter adapter = new ItemListAdapter(holder, R.layout.pagination_item);
		pageGallery.reset();
		pageGallery.setAdapter(adapter);
		pageGallery.setOnItemPickedListener(new PagePickListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalog_manager);
		Bundle bundle = getIntent().getExtras();
		titleColor = bundle.getInt("title_color");
		textColor = bundle.getInt("text_color");
		tintColor = AppUtils.adjustAlpha(textColor, 70);
		curIndex = bundle.getInt("curindex");
		simpleFileName = bundle.getString("simplefilename");
		String fileName = bundle.getString("filename");
		bookTitle = new PathUtils(fileName).getBaseName();
		
		bulletDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.corner_shape);
		bulletDrawable.setColor(AppUtils.adjustAlpha(textColor, 40));
		bulletDrawable.setBounds(0, 0, AppUtils.dpToPx(this, 6.0F), AppUtils.dpToPx(this, 6.0F));
		
		titleText = (TextView)findViewById(R.id.bookTitle);
		titleText.setTextColor(SkinManager.getInstance().colors[4].iValue);
		chapterCountText = (TextView)findViewById(R.id.chapterCount);
		chapterCountText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)findViewById(R.id.currentPage)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)findViewById(R.id.divideLine)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		pageGallery = (MyGallery)findViewById(R.id.pageGallery);	
				
		chapterList = (PullToRefreshListView)findViewById(R.id.chapterList_online);
		chapterList.setSelector(SkinManager.getThemeDrawable(R.drawable.progress_back, new int[]{0}));
		BitmapDrawable leftDivider = (BitmapDrawable)SkinManager.getTintedDrawable(R.drawable.stripe_norepeat, tintColor);
		leftDivider.setTileModeX(Shader.TileMode.REPEAT);
		chapterList.setDivider(leftDivider);
		// This text view is added over the whole content area and registered as the list's empty
		// view.
		TextView emptyTxt = new TextView(this);
		emptyTxt.setGravity(Gravity.CENTER);
		emptyTxt.setTextSize(getResources().getDimension(R.dimen.book_summary_title_title_size));
		emptyTxt.setTextColor(getResources().getColor(R.color.listview_text_title));
		emptyTxt.setText("(空)");
		addContentView(emptyTxt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		chapterList.setEmptyView(emptyTxt);
		chapterList.setCatalogLabels();
		chapterList.setRefreshListener(this);
		chapterList.setFooterRefreshEnabled(true);
		chapterList.setHeaderRefreshEnabled(true);
	
        // Both buttons live in the parent activity's layout, so they are found through
        // getParent().
        backButton = (ImageView)getParent().findViewById(R.id.bt_goback);
	    backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.holo_iconbg, new int[]{0}));
	    backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.arrow_left, new int[]{0, textColor,10}));
        rightButton = (ImageView)getParent().findViewById(R.id.bt_pagedown);
        rightButton.setVisibility(View.INVISIBLE);
        
		// The book key is set before loadChapters runs. If nothing comes back, chapters stays null
		// and refreshChapters(null) below returns at once.
		BatchDownloader.getInstance().setBookKey(simpleFileName);
        List<BookMeta.MBookContent> batchChapters = BatchDownloader.getInstance().loadChapters();
        if(batchChapters!=null) {
            if(chapters == null)
                 chapters = new ArrayList<BookMeta.MBookContent>();
            chapters.addAll(batchChapters); 
            ChapterItemHolder adapter = new ChapterItemHolder(this, this, chapters);
            ItemListAdapter lAdapter = new ItemListAdapter(adapter, R.layout.catalog_online_item);
            chapterList.setAdapter(lAdapter);
        }
		// The gallery adapter is set here before refreshChapters calls pageGallery.refresh and
		// setSelection.
		setupPageGallery();
		refreshChapters(null);
		// Detached in onPause and attached again in onResume, so updates stop arriving while the
		// screen is in the background.
		BatchDownloader2.attachListener(dataHandler, BatchDownloader.getInstance().bookId);
		chapterList.setOnItemClickListener(new ChapterClickListener(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * State 1 starts one past the last loaded chapter; any other state starts one before the
	 * first. With chapters 50 to 99 loaded, state 1 requests 100 and other states request 49.
	 * loadPage rejects indexes outside the book.
	 */
	@Override
	public final void onIndexChanged(int state) {
		int startIdx = 0;
		if(state==1)
		{
			List<BookMeta.MBookContent> con = (List<BookMeta.MBookContent>)((ItemListAdapter)chapterList.getDataAdapter()).host.items;
			startIdx = con.get(con.size()-1).index+1;			
		}else{
			List<BookMeta.MBookContent> con = (List<BookMeta.MBookContent>)((ItemListAdapter)chapterList.getDataAdapter()).host.items;
			startIdx = con.get(0).index-1;
		}
		loadPage(startIdx,false);
	}
	
	/**
	 * As a field initializer, this runs when the activity is constructed, so the handler exists
	 * before onCreate attaches it.
	 */
	Handler dataHandler = new BatchDownloadHandler(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if(keyCode == KeyEvent.KEYCODE_BACK&&e.getRepeatCount()==0)
		{
			getParent().finish();
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		BatchDownloader2.attachListener(null, null);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		BatchDownloader2.attachListener(dataHandler, BatchDownloader.getInstance().bookId);
	}
	
	/**
	 * The right button opens the batch-download slider dialog only when BatchDownloader2 reports
	 * it is stopped; otherwise a toast says a background batch task is running. The seek listener
	 * rewrites the chapter-count text, and the confirm listener is given the seek bar.
	 */
	@Override
	public final boolean handleViewClick(View v)
	{
		if(v==backButton)
		{
			getParent().finish();
		}else if(v==rightButton)
		{
			if(!BatchDownloader2.isStopped())
			{
				Toast.makeText(this, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
				return true;
			}
			ReaderDialog dialog = ReaderDialog.showWithLayout(getParent(), R.layout.dialog_slider, true)
					.setButtonTexts("批量下载", null, new String[]{});
			final AnimatedDialog frame = dialog.getDialog();
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("从当前目录开始后: ");
			final int gstart = 20;
			stringBuilder.append(gstart).append(" 章节");
			final TextView textView = (TextView)frame.findViewById(R.id.slider_text);
			textView.setText(stringBuilder);
			SeekBar seekBar = (SeekBar)frame.findViewById(R.id.slider);
			seekBar.setMax(196);
			seekBar.setProgress(15);
			seekBar.setOnSeekBarChangeListener(new ChapterCountSeekListener(this, stringBuilder, textView));
			dialog.setListener(new BatchDownloadConfirmListener(this, seekBar));
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if(!isTouchInsideWindow(event))
			{
				getParent().finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Every result first clears the loading dialog and the pending refresh, so neither stays up
	 * after a failure. A nonzero ret shows a network-failure toast. Otherwise only id 7 is
	 * handled: its data is cast to MCmccBookDetailInfo, whose non-null contents replace the loaded
	 * chapters. Returns true in every case.
	 */
	@Override
	public boolean OnNewDataArrived(int id,int ret, Object data, Object ... orgs) {
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		chapterList.finishRefresh();
		if(ret!=0)
			Toast.makeText(this, "获取数据失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
		else if(id==7)
		{
			BookMeta.MCmccBookDetailInfo mBookDetailInfo = (BookMeta.MCmccBookDetailInfo)data;
			if(mBookDetailInfo.contents!=null)
				refreshChapters(mBookDetailInfo.contents);
		}
		return true;
	}

}
