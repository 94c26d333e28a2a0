/*
 * An Android screen that lists a book's chapter catalog and opens a chosen chapter in the reader.
 * It asks one of two request singletons for a block of chapters, picked by bookInfo.bookstore, and
 * every answer comes back asynchronously through OnNewDataArrived, branched on the request code.
 * Chapter-list answers refill the shared contents list and, when bookInfo.format is non-empty, a
 * gallery of page numbers. Chapter-text answers are written to a cache file, saved alongside
 * contents, and handed to TextReader. currentContent must be set by loadChapter before the chapter
 * text arrives, because the cache path is built from its index.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.TextViewHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Detail_BookContents  extends BookstoreCmccBase implements DataListener, IndexSelectionListener{
	/**
	 * Stays Integer.MAX_VALUE when the intent carries no "groupid"; it is passed on unchanged to
	 * the reader.
	 */
	private int groupId = Integer.MAX_VALUE;
	BookMeta.MOnlineBookDetailInfo bookInfo;
	public List<BookMeta.MBookContent> contents;
	BookMeta.MBookContent currentContent;
	private PullToRefreshListView listView;
	private TextView pageCountText;
	private MyGallery gallery;
	private AlignedTextView titleView;
	Drawable iconDrawable;
	int pageCount;
	private NetRequestEmptyView emptyView;
	boolean hasSyn;
	/**
	 * Refreshed in onCreate and onResume and read only by openCachedBook.
	 */
	long uniqueId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.online_book_detail);
		// Every later step dereferences bookInfo, so the intent must carry it or onCreate fails at
		// the next line.
		bookInfo = getIntent().getParcelableExtra("default_intent_key");
		groupId = getIntent().getIntExtra("groupid", Integer.MAX_VALUE);
		// One-element array used as an out parameter; a value of 1 marks the book as synced.
		int[] synState = new int[1];
		uniqueId = Config.getUniqueIdByBid(bookInfo.bookId,synState);
		hasSyn = synState[0] == 1;
		iconDrawable = getResources().getDrawable(R.drawable.bookcase_bg);
		iconDrawable.setBounds(0, 0, AppUtils.dpToPx(this, 6), AppUtils.dpToPx(this, 6));
		pageCountText = (TextView)findViewById(R.id.num_count);
		gallery = (MyGallery)findViewById(R.id.gallery_page);
		
		titleView = (AlignedTextView)this.findViewById(R.id.title);
		titleView.setLayoutMode(2);
		titleView.setRichText(bookInfo.name);
		backButton = (ImageView)this.findViewById(R.id.left);
		backButton.setOnClickListener(this);
		rightButton = (ImageView)this.findViewById(R.id.right);
		rightButton.setVisibility(View.INVISIBLE);
		emptyView = (NetRequestEmptyView)this.findViewById(R.id.empty);
		emptyView.setOnClickListener(this);
		listView = (PullToRefreshListView)this.findViewById(R.id.list);
		listView.setEmptyView(emptyView);
		// Pull-to-refresh paging is switched on only for books with a non-empty format, the same
		// condition updatePageList uses to show the page gallery.
		if(StringUtils.isNotEmpty(bookInfo.format)){
			listView.setCatalogLabels();
			listView.setRefreshListener(this);
			listView.setFooterRefreshEnabled(true);
			listView.setHeaderRefreshEnabled(true);
		}
		((View)gallery.getParent()).setVisibility(View.GONE);
		// Must run after the views above are looked up, since applyTheme dereferences titleView,
		// backButton, pageCountText and listView.
		applyTheme();
		listView.setOnItemClickListener(new ContentItemClickListener(this));
		// The first block starts at index 0 and shows no loading dialog; the list's empty view
		// covers the wait.
		if(bookInfo.bookstore == 1){
			BookStoreDataLoader.getInstance().requestChapterList((int)bookInfo.bookId, 0, false, this);	
		}else{
			BookStoreRequester.getInstance().requestChapterList(bookInfo.bookId,bookInfo.origin, 0, false, this);
		}
	}
	
	
	/**
	 * Rejects out-of-range starts before any request: below 0 or at or past chapterCount it only
	 * stops the refresh spinner and shows a toast. For example, with 120 chapters, start 120 is
	 * refused and start 119 is requested.
	 */
	private void loadPage(int start, boolean show){
		if(start < 0){
			listView.finishRefresh();
			Toast.makeText(Detail_BookContents.this, "已到第一页", Toast.LENGTH_SHORT).show();
			return;
		}else if(start >= bookInfo.chapterCount){
			listView.finishRefresh();
			Toast.makeText(Detail_BookContents.this, "已到最后一页", Toast.LENGTH_SHORT).show();
			return;
		}
		if(bookInfo.bookstore == 1){
			BookStoreDataLoader.getInstance().requestChapterList((int)bookInfo.bookId, start, false, this);
		}else{
			BookStoreRequester.getInstance().requestChapterList(bookInfo.bookId, bookInfo.origin, start, false, this);
		}
		if(show){
			showLoadingDialog("正在获取目录...");
		}
	}
	
	/**
	 * Same as loadPage but with the loading dialog, for jumps chosen by the user rather than by
	 * pull-to-refresh.
	 */
	private void gotoPage(int start){
		loadPage(start, true);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int nRequest, int success, Object oData,Object... otherArgs) {
		// The dialog and the refresh spinner are closed for every response, whatever its code or
		// result, so neither is left running after a failure.
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		listView.finishRefresh();
		// Chapter-list responses from either source.
		if(nRequest == 7||nRequest == 100116){
			if(success != 0){
				emptyView.setState(2);
			}else{
				BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo)oData;
				if(detailInfo.contents != null && detailInfo.contents.size() > 0){
					// A positive total that differs from the stored one replaces it and forces the
					// gallery to rebuild; otherwise the gallery is only revealed if still hidden.
					if(detailInfo.chapterCount > 0 && detailInfo.chapterCount != bookInfo.chapterCount){
						applyNewTotalCount(detailInfo.chapterCount);
					}else{
						updatePageList(false);
					}
					List<BookMeta.MBookContent> newContents = detailInfo.contents;
					// The adapter is built once; later blocks clear and refill the same list and
					// notify the existing adapter rather than replacing it.
					if(contents == null){
						contents = new ArrayList<BookMeta.MBookContent>();
						contents.addAll(newContents);
						BookContentAdapter adapter = new BookContentAdapter(this, this, contents);
						ItemListAdapter listAdapter = new ItemListAdapter(adapter, R.layout.online_book_content_item);
						listView.setAdapter(listAdapter);
					}else{
						contents.clear();
						contents.addAll(newContents);
						((ItemListAdapter)listView.getDataAdapter()).notifyDataSetChanged();
					}
					listView.setSelection(0);
					int size = contents.size();
					// Page of the last loaded chapter, by integer division. If the page size were
					// 50 and the last index 149, pageCount is 2, so the gallery highlights its
					// third item.
					pageCount = contents.get(size - 1).index/Config.BookSec.iBookConentPageSize;
					pageCountText.setText(String.format("共%d章", bookInfo.chapterCount));
					gallery.reset();
					gallery.setSelection(pageCount);
				}else if(contents == null){
					emptyView.setState(0);
				}
			}
		}else if(nRequest == 100109){
			if(success!= 0){
				Toast.makeText(Detail_BookContents.this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
				List<StringBuilder> conetnts = (List<StringBuilder>)oData;
				StringBuilder builder = conetnts.get(0);
				// The file name depends on currentContent.index, which loadChapter sets before
				// requesting.
				String savedPath = BookContentCache.writeFile(Ydx_BsBookDetail_v2.buildOnlineBookPath(bookInfo.bookId, currentContent.index,bookInfo.name), builder);
				// A null path means the write failed, and the branch below reports a storage
				// problem instead.
				if(savedPath != null){
					// The contents go under the name of the folder the chapter was saved in.
					String savedName = PathUtils.getKey(savedPath);
					// Book type is 5 when the status text contains "连", otherwise 4.
					int bookType = bookInfo.status.contains("连")?5:4;
					Config.SaveOnlineContents(savedName, contents, bookInfo.chapterCount, bookInfo.bookId, bookType,bookInfo.origin);
					ActivityStack stackManager = ActivityStack.getInstance();
					Activity preAct = stackManager.getPreviousActivity();
					// The cover file name is taken from the previous screen only when that screen
					// is a Ydx_BsBookDetail_v2.
					if(preAct != null && preAct instanceof Ydx_BsBookDetail_v2){
						String coverfile = ((Ydx_BsBookDetail_v2)preAct).buildCoverFileName(bookInfo);
						if(coverfile != null){
							bookInfo.coverUrl = coverfile;
						}
					}
					bookInfo.intro = this.bookInfo.intro;
					Bundle args = new Bundle();
					args.putString("filename", savedPath);
					args.putBoolean("tryread", true);
					args.putInt("groupid", groupId);
					args.putParcelable("bookinfo", bookInfo);
					args.putInt("onlinetype",bookInfo.bookstore);
					args.putString("bid", String.valueOf(bookInfo.bookId));
					TextReader.openReader(args);
				}else{//disk erorr
					Toast.makeText(Detail_BookContents.this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(nRequest == 6||nRequest == 100003){
			if(success != 0){
				Toast.makeText(Detail_BookContents.this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
				List<StringBuilder> conetnts = (List<StringBuilder>)oData;
				StringBuilder builder = conetnts.get(0);
				// a flag of 1 means the result is a URL that still has to be fetched
				if(((Integer)otherArgs[2]).intValue() == 1){
					String url = builder.toString();
					BookStoreRequester.getInstance().requestRawUrl(url,false, this);
					showLoadingDialog("正在获取章节...");
				}else{
					// Otherwise the text is the chapter itself and is saved and opened at once.
					openDownloadedBook(builder);
				}
			}
		}else if(nRequest == 100017){
			if(success!= 0){
				Toast.makeText(Detail_BookContents.this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
				List<StringBuilder> conetnts = (List<StringBuilder>)oData;
				StringBuilder builder = conetnts.get(0);
				// This branch requires bookInfo to be a MYdxBookDetailInfo, or the cast throws.
				BookMeta.MYdxBookDetailInfo info = (BookMeta.MYdxBookDetailInfo)bookInfo;
				String savedPath = BookContentCache.writeFile(Ydx_BsBookDetail_v2.buildOnlineBookPath(info.bookId, currentContent.index, info.name), builder);
				if(savedPath != null){
					String savedName = PathUtils.getKey(savedPath);
					// Unlike the other chapter branches, the book type is fixed at 4 and the
					// reader also gets "isjd" set to true.
					Config.SaveOnlineContents(savedName, contents, info.chapterCount, bookInfo.bookId, 4, info.origin);
					ActivityStack stackManager = ActivityStack.getInstance();
					Activity preAct = stackManager.getPreviousActivity();
					if(preAct != null && preAct instanceof Ydx_BsBookDetail_v2){
						String coverfile = ((Ydx_BsBookDetail_v2)preAct).buildCoverFileName(info);
						if(coverfile != null){
							info.coverUrl = coverfile;
						}
					}
					info.intro = bookInfo.intro;
					Bundle args = new Bundle();
					args.putString("filename", savedPath);
					args.putBoolean("tryread", true);
					args.putInt("groupid", groupId);
					args.putParcelable("bookinfo", info);
					args.putInt("onlinetype",info.bookstore);
					args.putString("bid", String.valueOf(info.bookId));
					args.putBoolean("isjd", true);
					TextReader.openReader(args);
				}else{//disk erorr
					Toast.makeText(Detail_BookContents.this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		int[] synState = new int[1];
		// Read again on each resume so openCachedBook passes the current id and sync flag after
		// the user returns to this screen.
		uniqueId = Config.getUniqueIdByBid(bookInfo.bookId,synState);
		hasSyn = synState[0] == 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Stores the server's total first, because updatePageList sizes the gallery from
	 * bookInfo.chapterCount.
	 */
	private void applyNewTotalCount(int count){
		this.bookInfo.chapterCount = count;
		updatePageList(true);
		
		
	}
	
	/**
	 * With force false it does nothing once the gallery is visible, so only the first call or a
	 * forced call rebuilds the page labels.
	 */
	private void updatePageList(boolean force){
		if (!StringUtils.isEmpty(bookInfo.format)) {
			if(((View)gallery.getParent()).getVisibility() == View.GONE){
				((View)gallery.getParent()).setVisibility(View.VISIBLE);
			}else if(!force){
				return;
			}
			pageCountText.setText(String.format("共%d章", bookInfo.chapterCount));
			// Ceiling division. With 101 chapters and a page size of 50 this gives 2 + 1 = 3
			// labels, "1" to "3".
			int itemCount = bookInfo.chapterCount/Config.BookSec.iBookConentPageSize + (bookInfo.chapterCount%Config.BookSec.iBookConentPageSize==0?0:1);
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < itemCount; i++) {
				items.add(String.valueOf(i+1));
			}
			ItemListAdapter pageAdapter = (ItemListAdapter)gallery.getAdapter();
			// The first build creates the adapter and page listener; later builds refill the
			// adapter's own items list in place.
			if(pageAdapter == null){
				TextViewHolder holder = new TextViewHolder(this, items, gallery);
				pageAdapter = new ItemListAdapter(holder,R.layout.gallery_text_item);
				
				gallery.reset();
				gallery.setAdapter(pageAdapter);
				gallery.setOnItemPickedListener(new ContentPageChangeListener(this));
			}else{
				pageAdapter.host.items.clear();
				pageAdapter.host.items.addAll(items);
				pageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public final void onIndexChanged(int type) {
		int start;
		ItemListAdapter listAdapter = ((ItemListAdapter)listView.getDataAdapter());
		if(type == 1){
			BookMeta.MBookContent content = (BookMeta.MBookContent)listAdapter.host.items.get(listAdapter.host.items.size()-1);
			start = content.index + 1;
		}else{
			BookMeta.MBookContent content = (BookMeta.MBookContent)listAdapter.host.items.get(0);
			start = content.index - 1;
		}
		loadPage(start, false);
	}
	
	/**
	 * Shares the save-and-open steps of the 100109 branch: write the text, save contents under the
	 * file's key, borrow the cover name, open the reader, or toast when the write returns null.
	 */
	private void openDownloadedBook(StringBuilder builder){
		String savedPath = BookContentCache.writeFile(Ydx_BsBookDetail_v2.buildOnlineBookPath(bookInfo.bookId, currentContent.index,bookInfo.name), builder);
		if(savedPath != null){
			String savedName = PathUtils.getKey(savedPath);
			int bookType = bookInfo.status.contains("连")?5:4;
			Config.SaveOnlineContents(savedName, contents, bookInfo.chapterCount, bookInfo.bookId, bookType,bookInfo.origin);
			ActivityStack stackManager = ActivityStack.getInstance();
			Activity preAct = stackManager.getPreviousActivity();
			if(preAct != null && preAct instanceof Ydx_BsBookDetail_v2){
				String coverfile = ((Ydx_BsBookDetail_v2)preAct).buildCoverFileName(bookInfo);
				if(coverfile != null){
					bookInfo.coverUrl = coverfile;
				}
			}
			bookInfo.intro = this.bookInfo.intro;
			Bundle args = new Bundle();
			args.putString("filename", savedPath);
			args.putBoolean("tryread", true);
			args.putInt("groupid", groupId);
			args.putParcelable("bookinfo", bookInfo);
			args.putInt("onlinetype",bookInfo.bookstore);
			args.putString("bid", String.valueOf(bookInfo.bookId));
			TextReader.openReader(args);
		}else{//disk erorr
			Toast.makeText(Detail_BookContents.this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Requests the chapter by its URL alone; unlike loadChapter it leaves currentContent
	 * unchanged.
	 */
	private void openChapter(BookMeta.MBookContent content){
		BookStoreRequester.getInstance().requestUrl(content.url, false, this);
		showLoadingDialog("正在获取章节...");
	}
	
	/**
	 * currentContent is set before the request so the response handlers can build the cache path
	 * from its index.
	 */
	private void loadChapter(BookMeta.MBookContent content){
		currentContent = content;
		if(bookInfo.bookstore == 1){
			BookStoreDataLoader.getInstance().requestChapterDetail((int)bookInfo.bookId, content.chapterId, content.index, content.name, false, this);
		}else{
			// The other source reads the origin from the content itself, so it is copied in from
			// the book first.
			content.origin = bookInfo.origin;
			BookStoreRequester.getInstance().requestChapterDetail(content, false, this);
		}
		showLoadingDialog("正在获取章节...");
	}
	
	/**
	 * Package-visible wrappers that let other classes in this package reach the private methods.
	 */
	static void scrollToPage(Detail_BookContents contents, int start){
		contents.gotoPage(start);
	}

	static void handleUniqueId(Detail_BookContents contents){
		contents.openCachedBook();
	}

	static void openEpubContent(Detail_BookContents contents, BookMeta.MBookContent content){
		contents.openChapter(content);
	}

	static void openContentPreview(Detail_BookContents contents, BookMeta.MBookContent content){
		contents.loadChapter(content);
	}

	private void openCachedBook(){
		// Nothing opens when the built path is empty.
		String filePath = Ydx_BsBookDetail_v2.buildBookFilePath(bookInfo.bookId, bookInfo.format, bookInfo.name);
		if(StringUtils.isNotEmpty(filePath)){
			Bundle args = new Bundle();
			args.putLong("uniqueid", uniqueId);
			args.putBoolean("hasSyn", hasSyn);
			args.putString("filename", filePath);
			args.putString("bid", String.valueOf(bookInfo.bookId));
			args.putInt("onlinetype", bookInfo.bookstore);
			args.putParcelable("bookinfo", bookInfo);
			TextReader.openReader(args);
		}
	}

	@Override
	public final boolean handleViewClick(View v) {
		if(v == backButton){
			finish();
		}
		return true;
	}
	
	@Override
	public final void applyTheme(){
		findViewById(R.id.menu_bar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.popupwind_title, new int[]{0}));
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shardlayout_bg, new int[]{0}));
		titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ok_button, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back_icon, new int[0]));
		pageCountText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)findViewById(R.id.div)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		((TextView)findViewById(R.id.var)).setTextColor(SkinManager.getInstance().colors[3].iValue);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.bs_bg, new int[]{0}));
		listView.setDivider(SkinManager.getThemeDrawable(R.drawable.hori_line, new int[]{0}));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press finishes the screen; auto-repeats from a held key return false.
			if (event.getRepeatCount() == 0) {
				finish();
				processed = true;
			}
			break;
		default:
			break;
		}
		return processed;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that starts outside the window closes the screen.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(!isTouchInsideWindow(event)){
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}		

}
