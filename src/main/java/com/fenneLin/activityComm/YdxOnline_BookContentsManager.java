/*
 * Shows a book's chapter list inside a parent activity (cast to GroupBookContent) in pages of
 * Config.BookSec.iBookConentPageSize chapters, with a gallery of page numbers and a batch-download
 * dialog. onCreate fills contentList from BookContentCache, builds the page gallery, then calls
 * showContents. This activity is the list's refresh listener, and onIndexChanged asks
 * BookStoreRequester through loadPage for the chapters next to the shown ones. Replies return
 * through OnNewDataArrived, which stores the chapter total and refills the list via showContents.
 * The back and right title buttons are taken from the parent's layout, and the batch-download
 * handler is attached only between onResume and onPause.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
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
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.config.Config;
import com.fenneLin.comment.DataListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YdxOnline_BookContentsManager extends BookstoreYdxBase
implements DataListener, IndexSelectionListener {
	TextView pageTitleView;
	private MyGallery pageGallery;
	private TextView chapterCountView;
	/**
	 * currentItemIndex is the list position of the current chapter (-1 when not listed);
	 * maxPageIndex is the gallery page holding the last listed chapter.
	 */
	int currentItemIndex, maxPageIndex;
	GradientDrawable dotDrawable;
	/**
	 * Taken from the "curindex" extra and matched against each entry's index in showContents.
	 */
	int currentChapterIndex;
	int titleColor, textColor, dimTextColor;
	private boolean isJdBook;
	String fileBaseName;
	private String encryptKey;
	private String simpleFileName;
	/**
	 * Registered with BatchDownloader in onResume and cleared in onPause.
	 */
	Handler contentsHandler = new SyncProgressHandler(this);

	/**
	 * The value must lie from 0 up to but not including the cached chapter total; outside that
	 * range the pull is ended with a first-page or last-page toast and nothing is requested. The
	 * answer arrives in OnNewDataArrived; isContents only adds a loading dialog, which that
	 * callback dismisses.
	 */
	private void loadPage(int pageIndex, boolean isContents) {
		if (pageIndex < 0) {
			listView.finishRefresh();
			android.widget.Toast.makeText(this, "已到第一页", android.widget.Toast.LENGTH_SHORT).show();
		}
		else if (pageIndex >= BookContentCache.getInstance().totalChapters) {
			listView.finishRefresh();
			android.widget.Toast.makeText(this, "已到最后一页", android.widget.Toast.LENGTH_SHORT).show();
		}
		else {
			BookStoreRequester.getInstance().requestChapterList(((Long) BookContentCache.getInstance().bookId).longValue(), BookContentCache.getInstance().getSourceType(), pageIndex, false, this);
			if (isContents) {
				showLoadingDialog(new String[]{"正在获取目录..."});
			}
		}
	}
	/**
	 * Builds a non-cancelable dialog on the parent activity whose ContentsSyncCallback carries
	 * target, then fills title and rich-text body and hides the extra tip after show.
	 */
	void showConfirmDialog(String content, String target, String confirmText, String title) {
		ReaderDialog dialog = ReaderDialog.showWithLayout(getParent(), R.layout.cmcc_dialog_orderconfirm, true)
				.setButtonTexts(confirmText, "取消", new String[0]).setLeftButtonColors(-1, -2302756).noTitle()
				.setCancelable(false).setListener(new ContentsSyncCallback(this, target)).show();
		TextView titleText = (TextView) dialog.findViewById(R.id.account_tv);
		titleText.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
		titleText.setText(title);
		((AlignedTextView) dialog.findViewById(R.id.tip_tv)).setRichText(content);
		((TextView) dialog.findViewById(R.id.exttip_tv)).setVisibility(View.GONE);
	}
	/**
	 * A null argument keeps the current rows; a list replaces them. Then finds the current chapter
	 * and rebuilds the page gallery. Does nothing when contentList was never created, which
	 * happens when onCreate got no chapters from the cache.
	 */
	private void showContents(List<BookMeta.MBookContent> contentList) {
		if (this.contentList == null) {
			return;
		}
		if (contentList != null) {
			this.contentList.clear();
			this.contentList.addAll(contentList);
		}
		final int curDocIndex = currentChapterIndex;
		int curPosition = -1;
		if (this.contentList != null) {
			for (int i = 0, size = this.contentList.size(); i < size; i++) {
				if (curDocIndex == this.contentList.get(i).index) {
					curPosition = i;
					break;
				}
			}
		}
		currentItemIndex = curPosition;
		ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
		adapter.notifyDataSetChanged();
		// Selects one row above the current chapter so the previous one stays visible: position 5
		// selects 4, while 0 or -1 (not found) selects 0.
		if (currentItemIndex <= 0) {
			listView.setSelection(0);
		} else {
			listView.setSelection(currentItemIndex - 1);
		}
		if (!this.contentList.isEmpty()) {
			// Page of the last listed chapter: with a page size of 100, last index 249 gives page
			// 2, shown as 3 in the indicator. An empty list keeps the old value, and a page size
			// of 0 would throw ArithmeticException.
			maxPageIndex = this.contentList.get(this.contentList.size() - 1).index / Config.BookSec.iBookConentPageSize;
		}
		chapterCountView.setText(String.format("共%d章", BookContentCache.getInstance().totalChapters));
		// Rounds up: 250 chapters at 100 per page gives 2 + 1 = 3 pages, while 200 gives exactly
		// 2.
		final int pageCount = BookContentCache.getInstance().totalChapters / Config.BookSec.iBookConentPageSize + (BookContentCache.getInstance().totalChapters % Config.BookSec.iBookConentPageSize == 0 ? 0 : 1);
		((GroupBookContent)getParent()).setIndicatorText(String.format("目录(%d/%d)", maxPageIndex + 1, pageCount));
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < pageCount; i++) {
			pages.add(String.valueOf(i + 1));
		}
		adapter = ((ItemListAdapter)pageGallery.getAdapter());
		// Replaces the items in place in the holder list the adapter reads, then refreshes the
		// gallery and moves it to maxPageIndex.
		adapter.host.items.clear();
		adapter.host.items.addAll(pages);
		adapter.notifyDataSetChanged();
		pageGallery.refresh();
		pageGallery.setSelection(maxPageIndex);
	}
	public List<BookMeta.MBookContent> contentList;
	/**
	 * Static bridges into refreshList and showConfirmDialog for code that holds only a reference
	 * to this activity.
	 */
	static void onBatchDownloadEnd(YdxOnline_BookContentsManager manager) {
		manager.refreshList();
	}
	static void startBatchDownload(YdxOnline_BookContentsManager manager, String content, String target, String confirmText, String title) {
		manager.showConfirmDialog(content, target, confirmText, title);
	}
	void loadContents(int pageIndex) {
		loadPage(pageIndex, true);
	}
	void refreshList() {
		((ItemListAdapter) listView.getDataAdapter()).notifyDataSetChanged();
	}
	/**
	 * Creates the gallery adapter that showContents later casts and refills, so it has to run
	 * before showContents; labels are 1-based page numbers.
	 */
	private void initPageGallery() {
		chapterCountView.setText(String.format("共%d章", BookContentCache.getInstance().totalChapters));
		int pageCount=BookContentCache.getInstance().totalChapters / Config.BookSec.iBookConentPageSize + (BookContentCache.getInstance().totalChapters % Config.BookSec.iBookConentPageSize == 0 ? 0 : 1);
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < pageCount; i++) {
			pages.add(String.valueOf(i + 1));
		}
		TextViewHolder holder = new TextViewHolder(this, pages, pageGallery);
		ItemListAdapter adapter = new ItemListAdapter(holder, R.layout.activity_contents_page);
		pageGallery.reset();
		pageGallery.setAdapter(adapter);
		pageGallery.setOnItemPickedListener(new ContentsPageSizeListener(this));
	}
	PullToRefreshListView listView;
	@Override
	public boolean OnNewDataArrived(int seq, int errCode, Object obj,
			Object... params) {
		// Every reply, failed or not, dismisses the loading dialog and ends the pull.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		listView.finishRefresh();
		if (errCode != 0) {
			android.widget.Toast.makeText(this, "获取数据失败，请检查网络或重试", android.widget.Toast.LENGTH_SHORT).show();
		}
		else {
			// Only sequence 100116 is handled; the total is stored first because showContents
			// derives page counts from it, and a reply without contents changes nothing.
			switch (seq) {
			case 100116:
				{
					BookMeta.MYdxBookDetailInfo bookInfo = (BookMeta.MYdxBookDetailInfo) obj;
					if (bookInfo.contents != null) {
						BookContentCache.getInstance().setTotalChapters(bookInfo.chapterCount);
						showContents(bookInfo.contents);
					}
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Refuses while BatchDownloader is busy. Otherwise the label starts with batchCount chapters;
	 * the seek-bar listener gets the same builder and label to rewrite, and the dialog callback,
	 * set after show, gets the seek bar.
	 */
	private void showBatchDialog() {
		if (!BatchDownloader.isIdle()) {
			android.widget.Toast.makeText(this, "批量下载后台任务进行中", android.widget.Toast.LENGTH_SHORT).show();
		}
		else {
			final int batchCount = 20;
			ReaderDialog dialog = ReaderDialog.showWithLayout(getParent(), R.layout.content_download_dialog, true).setButtonTexts("批量下载", null, new String[0]);
			ReaderDialog view = dialog.show();
			StringBuilder builder = new StringBuilder("从当前目录开始后: ");
			builder.append(batchCount);
			builder.append(" 章节");
			TextView text = (TextView) view.findViewById(R.id.slide_txt);
			text.setText(builder);
			SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
			seekBar.setMax(196);
			seekBar.setProgress(15);
			seekBar.setOnSeekBarChangeListener(new ContentsOffsetListener(this, builder, text));
			dialog.setListener(new ContentsOffsetCallback(this, seekBar));
		}
	}
	@Override
	public final boolean handleViewClick(View v)
	{
		// The bottom bar and the right title button both open the batch dialog; every click is
		// reported handled.
		if (v == backButton) {
			getParent().finish();
		}
		else if (v == rightButton || v.getId() == R.id.contents_bottom) {
			showBatchDialog();
		}
		return true;
	}
	/**
	 * Empty, so showLoading calls reaching this activity show nothing.
	 */
	@Override
	protected final void showLoading() {
	}
	public final void setupTopButtons() {
		backButton.setOnClickListener(this);
		rightButton.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 returning RESULT_OK reopens the batch dialog.
		if(requestCode == 100) { 
			if(resultCode == Activity.RESULT_OK){
				showBatchDialog();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contents);
		// The intent must carry extras; getExtras returns null otherwise and the reads below would
		// throw.
		Bundle extras = getIntent().getExtras();
		titleColor = extras.getInt("title_color");
		textColor = extras.getInt("text_color");
		// Dimmed text colour, used below to tint the list divider.
		dimTextColor = AppUtils.adjustAlpha(textColor, 70);
		currentChapterIndex = extras.getInt("curindex");
		simpleFileName = extras.getString("simplefilename");
		encryptKey = extras.getString("encrypt_key");
		isJdBook = extras.getBoolean("isjd");
		String bookName = extras.getString("filename");
		PathUtils pathUtils = new PathUtils(bookName);
		fileBaseName = pathUtils.getBaseName();

		dotDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bord_dashed);
		dotDrawable.setColor(AppUtils.adjustAlpha(textColor, 40));
		dotDrawable.setBounds(0, 0, AppUtils.dpToPx(this, 6), AppUtils.dpToPx(this, 6));

		pageTitleView = (TextView) findViewById(R.id.page_title);
		pageTitleView.setTextColor(SkinManager.getInstance().colors[4].iValue);

		chapterCountView = (TextView) findViewById(R.id.chapter_count);
		chapterCountView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)findViewById(R.id.infoLabel)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)findViewById(R.id.chapterCountLabel)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		pageGallery = (MyGallery) findViewById(R.id.galleryPage);
		this.listView = (PullToRefreshListView) findViewById(R.id.listView);
		this.listView.setSelector(SkinManager.getThemeDrawable(R.drawable.ydz_list_selector, new int[]{0}));
		BitmapDrawable d = (BitmapDrawable) SkinManager.getTintedDrawable(R.drawable.list_view_divider, dimTextColor);
		// The divider bitmap repeats horizontally to span the row.
		d.setTileModeX(Shader.TileMode.REPEAT);
		this.listView.setDivider(d);
		// Added over the whole content and handed to the list, which shows it while the adapter
		// has no rows.
		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(getResources().getDimension(R.dimen.text_size_medium));
		emptyView.setTextColor(getResources().getColor(R.color.listitem_text_color));
		emptyView.setText("(空)");
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.listView.setEmptyView(emptyView);
		this.listView.setCatalogLabels();
		this.listView.setRefreshListener(this);
		// Both ends of the list can be pulled; the pulls reach this activity as its refresh
		// listener.
		this.listView.setFooterRefreshEnabled(true);
		this.listView.setHeaderRefreshEnabled(true);
		View bottomLayout = findViewById(R.id.contents_bottom);
		// the bar below the chapters starts their batch download (a book from the other source has none)
		bottomLayout.setOnClickListener(this);
		if (isJdBook) {
			bottomLayout.setVisibility(View.GONE);
		}
		// Title-bar buttons come from the parent's layout; the right one stays hidden.
		backButton = (ImageView) getParent().findViewById(R.id.left_one);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_item_selector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.mycollect, new int[]{0, textColor, 10}));
		rightButton = (ImageView) getParent().findViewById(R.id.left_two);
		rightButton.setVisibility(View.INVISIBLE);

		BookContentCache.getInstance().loadChapters();
		List<BookMeta.MBookContent> list = BookContentCache.getInstance().loadChapters();
		// Without cached contents the cache gives an empty list, so the list starts empty.
		if (list != null) {
			// Created only when the cache returns a list; the adapter wraps this same list object,
			// so clear and addAll in showContents show up in the list.
			if (contentList == null) {
				contentList = new ArrayList<BookMeta.MBookContent>();
			}
			contentList.addAll(list);
			ContentsAdapter2 contentsAdapter2 = new ContentsAdapter2(this, this, contentList);
			ItemListAdapter contentsAdapter = new ItemListAdapter(contentsAdapter2, R.layout.activity_contents_item2);
			listView.setAdapter(contentsAdapter);
		}
		// Gallery first, since showContents casts and refills its adapter.
		initPageGallery();
		showContents(null);
		listView.setOnItemClickListener(new ContentsItemClickListener2(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK :
			// Only the first back event closes the parent; repeats go to the base handling.
			if (event.getRepeatCount() == 0) {
				getParent().finish();
				handled = true;
			}
			break;
		}
		return handled ? handled : super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause so the handler is attached only while this screen is resumed.
		BatchDownloader.setHandler(null, null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Attached again on resume, together with the cached book id.
		BatchDownloader.setHandler(contentsHandler, BookContentCache.getInstance().bookId);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		// A press that isTouchInsideWindow reports as outside closes the parent; other events go
		// to the base.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isTouchInsideWindow(event)) {
			getParent().finish();
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}
	@Override
	public final void onIndexChanged(int index) {
		ItemListAdapter listAdapter = (ItemListAdapter)listView.getDataAdapter();
		// With no adapter or no rows there is nothing to page from, so the pull just ends.
		if (listAdapter == null || listAdapter.host.items.size() == 0) {
			listView.finishRefresh();
			return;
		}
		// Index 1 asks for chapters after the last row, other values for those before the first: a
		// last row index of 99 loads from 100, while a first row index of 0 gives -1, which
		// loadPage turns into the first-page toast.
		if (index == 1) {
			ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
			int chapterIndex = ((BookMeta.MBookContent) adapter.host.items.get(adapter.host.items.size() - 1)).index + 1;
			loadPage(chapterIndex, false);
		}
		else {
			ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
			int chapterIndex = ((BookMeta.MBookContent) adapter.host.items.get(0)).index - 1;
			loadPage(chapterIndex, false);
		}
		
	}
}
