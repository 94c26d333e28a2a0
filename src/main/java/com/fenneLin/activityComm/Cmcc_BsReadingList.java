/*
 * Shows bookstore reading lists in one or two swipeable pages, choosing one of three modes from
 * the launching intent: related lists for a board (one tab), curated lists, or lists filtered by a
 * tag (two tabs each). loadBooks asks BookStoreDataLoader for the current page. The answer comes
 * back through OnNewDataArrived, which fills or appends to the adapter of the page named in the
 * callback extras. In curated mode it also fills a tag grid from the board name. currentPage,
 * pageViews, pageType, tagName and the listView field are shared between the request side, the
 * result side and the click handlers.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.CmccBoard;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightRoundedImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cmcc_BsReadingList extends BookstoreCmccBase implements IndexSelectionListener,PairChangeListener
{
	private ViewPager viewPager;
	private String title;
	private AlignedTextView titleView;
	TextIndicator indicator;
	/**
	 * Read from intent extra key2 (default 1) and sent only with the board request of the
	 * related-lists mode.
	 */
	private int sortMode;
	/**
	 * Zero means no board; loadBooks only takes the board request path when pageType is 1 and this
	 * is non-zero.
	 */
	private long boardId = 0;
	private String[] tabTitles;

	/**
	 * Index into pageViews; it picks the page loadBooks requests and the list whose refresh
	 * OnNewDataArrived finishes.
	 */
	int currentPage = 0;
	List<View> pageViews = new ArrayList<View>(2);
	NetRequestEmptyView emptyView;
	int pageType = 0;//0-精选书单;1-关联书单;2-分类页面
	/**
	 * Stays empty except in tag mode, where it holds the title; passed as the tag on every
	 * request.
	 */
	String tagName = "";
	/**
	 * Set by loadBooks to the list of the page last requested and read by the title click; it is
	 * null until the first loadBooks call.
	 */
	PullToRefreshListView listView;
	private String bookListName;
	
	/**
	 * Static, so the rotation continues across every instance of this activity rather than
	 * restarting per screen.
	 */
	static int drawableIndex = 0;
	private AdapterView.OnItemClickListener itemClickListener = new ReadingListItemClickListener(this);

	private AdapterView.OnItemClickListener tagClickListener = new ReadingListTagClickListener(this);

	View.OnClickListener clickListener = new ReadingListCategoryClickListener(this);

	/**
	 * Copies the clicked board item's id, name, remarks, count and type into extras key1 to key5
	 * and opens Activity_BookSet in a new task.
	 */
	static void openBookSet(Cmcc_BsReadingList list, BookMeta.MCmccBoardItemInfo info)
	{
		Intent intent = new Intent(list, Activity_BookSet.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putInt("default_intent_key", info.id);
		bundle.putString("default_intent_key2", info.name);
		bundle.putString("default_intent_key3", info.remarks);
		bundle.putInt("default_intent_key4", info.count);
		bundle.putInt("default_intent_key5", info.type);
		intent.putExtras(bundle);
		list.startActivity(intent);
	}

	// cycles through the four default cover images
	static void setNextDefaultCover(AutoNightRoundedImageView view)
	{
		// Post-increment, so the first call shows cover 01, the next 02, and so on. Once the
		// counter passes Integer.MAX_VALUE the remainder can be -1 to -3, which lands in the
		// default branch.
		switch (drawableIndex++ % 4)
		{
			case 0:
				view.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bg_booklist_default01, new int[0]));
				break;
			case 1:
				view.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bg_booklist_default02, new int[0]));
				break;
			case 2:
				view.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bg_booklist_default03, new int[0]));
				break;
			case 3:
				view.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bg_booklist_default04, new int[0]));
				break;
			default:
				view.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[0]));
				break;
		}
	}

	/**
	 * Reopens this same activity with only tag_name set, so the new instance takes the tag-mode
	 * branch in onCreate.
	 */
	static void openTagList(Cmcc_BsReadingList list, String tag)
	{
		Intent intent = new Intent(list, Cmcc_BsReadingList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tag_name", tag);
		list.startActivity(intent);
	}

	/**
	 * Builds an outlined chip: transparent fill, a 1dp stroke in skin color 3 at alpha 30, and
	 * corners half as round as the cover corner dimension.
	 */
	static GradientDrawable createTagBackground(Cmcc_BsReadingList list)
	{
		float radius = list.getResources().getDimension(R.dimen.reading_list_cover_corner) / 2.0F;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setStroke(AppUtils.dpToPx(1.0F), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
		drawable.setColor(0);
		return drawable;
	}

	static AbsListView getCurrentListView(Cmcc_BsReadingList list)
	{
		// Must be called only after onCreate has filled pageViews, or get(currentPage) fails.
		return (AbsListView) list.pageViews.get(list.currentPage).findViewById(R.id.d_book_list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bsreading_list);
		// A missing board id gives 0, a missing sort mode gives 1; a missing book list name or
		// tag_name stays null.
		boardId = getIntent().getLongExtra("default_intent_key", 0);
		sortMode = getIntent().getIntExtra("default_intent_key2", 1);
		bookListName = getIntent().getStringExtra("default_intent_key3");
		title = getIntent().getStringExtra("tag_name");
		titleView = (AlignedTextView) findViewById(R.id.d_book_title_text);
		titleView.disableTags();
		titleView.setMaxLines(2);
		titleView.setOnClickListener(this);
		// A book list name wins over tag_name; an empty tag_name is treated like a missing one and
		// gives curated mode.
		if(bookListName != null)
		{//关联书单
			title = "关联书单";
			titleView.setText(title);
			tabTitles = new String[]{"关联书单"};
			pageType = 1;
		}else if(title == null || title.length() ==0){//精选书单
			title = "精选书单";
			tabTitles = new String[]{"好评榜", "新上线"};
			titleView.setText(title);
			pageType = 0;
		}else{//按分类打开
			tabTitles = new String[]{"好评榜", "新上线"};
			titleView.setText(title);
			tagName = title;
			pageType = 2;
		}
		emptyView = (NetRequestEmptyView) findViewById(R.id.d_net_unavailable);
		emptyView.setOnRetryClickListener(this);
		int pageSize = tabTitles.length;
		// One page per tab title: one page in related mode, two otherwise. Each page gets its own
		// grid and list, wired to the shared listeners.
		for (int i = 0; i < pageSize; i++) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View pageView = inflater.inflate(R.layout.cmcc_bsreading_list_layout, null);
			NoScrollGridView gv = (NoScrollGridView) pageView.findViewById(R.id.d_book_store_tags_grid);
			gv.setOnItemClickListener(tagClickListener);
			PullToRefreshListView lv = (PullToRefreshListView) pageView.findViewById(R.id.d_book_list);
			lv.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
			lv.setDivider(null);
			lv.setDividerHeight(AppUtils.dpToPx(this,0));
			lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			lv.setOnItemClickListener(itemClickListener);
			lv.setRefreshListener(this);
			pageViews.add(pageView);
		}
		// Only the first page's list gets the empty view, which is why retry and error states
		// always refer to it.
		currentPage = 0;
		((PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.d_book_list)).setEmptyView(emptyView);
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.d_book_pager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new  ReadingListPageListener(this));
		indicator = (TextIndicator) findViewById(R.id.d_book_pager_indicator);
		// The transparent color serves as both indicator drawables, so tabs show text only.
		Drawable iconDrawable = getResources().getDrawable(R.color.transparent);
		indicator.setIndicatorDrawables(iconDrawable, iconDrawable);
		int size = getResources().getDimensionPixelSize(R.dimen.notify_text_size);
		// Tab text is 4 pixels smaller than the notify text size.
		indicator.setIndicatorTextSize(size - 4);
		if(Config.ReaderSec.iNightmode){
			indicator.setTextColors(SkinManager.getInstance().nightColors[4].iValue, SkinManager.getInstance().nightColors[2].iValue);
		}else{
			indicator.setTextColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().colors[2].iValue);
		}
		indicator.setTitles(this.tabTitles,null,currentPage); 
		indicator.setPairChangeListener(this);
		// With a single tab the indicator is hidden.
		if(pageType == 1)
		{
			indicator.setVisibility(View.GONE);
		}
		initButtons();
		rightButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.d_book_title).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
        titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));

		indicator.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookrec_generalbg, new int[]{0}));
		// Related mode shows the count bar from the start; its text is set once data arrives.
		if(pageType == 1)
		{
			AutoNightTextView countTextView = (AutoNightTextView) findViewById(R.id.d_book_list_count);
			countTextView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookrec_generalbg, new int[]{0}));
			{
				countTextView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
			}
			countTextView.setVisibility(View.VISIBLE);
		}
        titleView.setText(title);
        // The first request always replaces content (reload true), using the tag chosen above.
        loadBooks(true, tagName);
    }

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}	
    void loadBooks(boolean reload, String tag)
    {
    	// Related mode with a board uses the board id and sortMode. Every other case passes the
    	// tag, with 1 as the first argument for page 0 and 0 for page 1.
    	if(pageType == 1 && boardId != 0)
    	{
    		this.listView = (PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.d_book_list);
    		if(!reload)
    		{
    			PullToRefreshListView listView = (PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.d_book_list);
    			ItemListAdapter adapter = (ItemListAdapter) listView.getDataAdapter();
    			if(adapter != null)
    			{
    				int childCount = adapter.host.items.size();
    			}
    		}
    		// OnNewDataArrived expects obj[0] to be an Object[] holding the reload flag and the
    		// page index.
    		BookStoreDataLoader.getInstance().requestAlbumList(-1, "", currentPage, boardId, sortMode, this, reload);
    	}else{
    		// This assignment feeds the field read by the title click handler, so it tracks the
    		// page last requested.
    		listView = (PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.d_book_list);
    		ItemListAdapter adapter = (ItemListAdapter) listView.getDataAdapter();
    		if(adapter != null)
    		{
    			int childCount = adapter.host.items.size();
    		}
    		BookStoreDataLoader.getInstance().requestAlbumList(currentPage==0?1:0, tag, currentPage, -1, -1, this, reload);
    	}
    }
    

	@Override
	public boolean OnNewDataArrived(int what,int arg1,Object result,Object... obj)
	{
		// Refresh is finished on the current page's list even when the result belongs to another
		// page.
		PullToRefreshListView listView = (PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.d_book_list);
		listView.finishRefresh();
		// A non-zero arg1 is an error. Integer.MIN_VALUE is treated as no more data, anything else
		// as a failure. A visible empty view means nothing has loaded yet, so the empty view
		// changes state instead of showing a toast.
		if (arg1 != 0) {
			// 只有未加载过的时候才显示未联网界面
			if (arg1 == Integer.MIN_VALUE) {
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				} else {
					emptyView.setState(0, new String[0]);
					// In related mode a result with no data still shows the count line, with a
					// count of 0.
					if(pageType == 1){
						 int count = 0;
						 AutoNightTextView countTextView = (AutoNightTextView) findViewById(R.id.d_book_list_count);
						 countTextView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		                 countTextView.setVisibility(View.VISIBLE);
		                 countTextView.setText(String.format("共有（%d）个书单包含《%s》", count, bookListName));
					}
				}
			} else {
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					emptyView.setState(2, new String[0]);
				}
			}
		} else {
			// Only result code 510 is handled; other codes are ignored, but the method still
			// returns true.
			if (what == 510){
					if(result != null)
					{//data
						if(pageType == 1)
						{
							// In related mode obj[1] carries the total number of lists. The count
							// text is rewritten only on reload, so paging keeps the first total.
							Object[] extra = (Object[]) obj[0];
							int listCount = (Integer) obj[1];
							boolean reload = (Boolean) extra[0];
							 AutoNightTextView countTextView = (AutoNightTextView) findViewById(R.id.d_book_list_count);
							 countTextView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			                 countTextView.setVisibility(View.VISIBLE);
			                 if(reload)
				            	countTextView.setText(String.format("共有（%d）个书单包含《%s》", listCount, bookListName));
		    			}else if(pageType == 0)
		    			{
		    				// In curated mode the board name holds space-separated tags; "a b"
		    				// gives two tags, while doubled spaces give empty entries.
		    				String news = ((CmccBoard)result).name;
		    				String[] tags = null;
		    				if(news != null && news.length() > 0)
		    				{
		    					tags = news.split(" ");
		    				}
							View header = pageViews.get(currentPage).findViewById(R.id.d_book_store_tags_container);
		    				if(tags != null)
		    				{
		    					header.setVisibility(View.VISIBLE);
			    				int padding = AppUtils.dpToPx(13);
			    				// The bottom padding is twice 10dp, so 20dp against 13dp on the
			    				// other sides.
			    				header.setPadding(padding,padding,padding,AppUtils.dpToPx(10)*2);
			    				NoScrollGridView gv = (NoScrollGridView) pageViews.get(currentPage).findViewById(R.id.d_book_store_tags_grid);
			    				gv.setOnItemClickListener(tagClickListener);
			    				TagListAdapter adapter = (TagListAdapter) gv.getAdapter();
			    				List<String> list = new ArrayList<String>();
			    				Collections.addAll(list, tags);
			    				// The first result creates the tag adapter; later results replace
			    				// its items in place.
			    				if(adapter == null)
			    				{
			    					gv.setAdapter(new TagListAdapter(this, list));
			    				}else{
			    					adapter.items.clear();
			    					adapter.items.addAll(list);
			    					adapter.notifyDataSetChanged();
			    				}
		    				
		    				}
		    			}
						 Object[] extra = (Object[]) obj[0];
						 boolean reload = (Boolean) extra[0];
						 // The page index comes from the callback, so a late reply still fills the
						 // page it was requested for.
						 int page = (Integer) extra[1];
						 List<BookMeta.MCmccBoardItemInfo> items = ((CmccBoard) result).items;
						 int length = items.size();	
						 // An empty item list changes nothing, so a reload that returns no items
						 // leaves the old items shown.
						 if(length > 0)
						 {
							 PullToRefreshListView pageListView = (PullToRefreshListView) pageViews.get(page).findViewById(R.id.d_book_list);
							 ItemListAdapter adapter = (ItemListAdapter) pageListView.getDataAdapter();
							 if(adapter != null)
							 {
								 // Reload replaces the items; otherwise the new page of items is
								 // appended below the existing ones.
								 if(reload)
								 {
									 adapter.host.items.clear();
									 adapter.host.items.addAll(items);
									 adapter.notifyDataSetChanged();
								 }else{
									 adapter.host.items.addAll(items);
									 adapter.notifyDataSetChanged();
								 }
							 }else{
								// On the first curated result, the tag container is wrapped in the
								// scrollable header layout. The null check keeps this setup from
								// running twice.
								if(pageType == 0)
								{
									ScrollableLinearLayout sllyt = (ScrollableLinearLayout) pageViews.get(currentPage).findViewById(R.id.d_ext_layout);
									if(sllyt.getContentView() == null)
									{
										sllyt.setListViewProvider(new ReadingListHeaderCallback(this));
										sllyt.setContent(pageViews.get(currentPage).findViewById(R.id.d_book_store_tags_container));
										sllyt.resetDirection();
										sllyt.resetLayout();
										sllyt.setSnapRatios(0.1,0.2);
										sllyt.setLongDuration();
									}
								}
								
								// The first result for a page creates its adapter; later results
								// go through the branch above.
								ReadingListItemHolder holder = new ReadingListItemHolder(this, this, items);
								 ItemListAdapter tempAdapter = new ItemListAdapter(holder, R.layout.cmcc_bsboardbooks_listitem);
								 pageListView.setAdapter(tempAdapter);
							 }
						 }
					}
			}
		}
		return true;
	}

	@Override
	public final 
	void onIndexChanged(int index) {
		// Used for paging: the index is ignored and the next chunk of the current page is
		// requested without clearing.
		loadBooks(false, tagName);
	}

	@Override
	public final 
	void onValuesChanged(int last,int current) 
	{
		if(last != current)
		{
			viewPager.setCurrentItem(last);
		}
		
	}

	@Override
	public final 
	boolean handleViewClick(View v) 
	{
		// The base class gets the click first; the checks below run only when it reports the click
		// as unhandled.
		if(!super.handleViewClick(v))
		{
			if(v == rightButton)
			{
				ActivityStack.getInstance();
				ActivityStack.restartTopActivity(Cmcc_BsGoSearch.class);
			}else if(v == emptyView)
			{
				// Retry from the empty view repeats a full reload with the current tag.
				loadBooks(true, tagName);
			}else if(v == titleView)
			{
				// Scrolls the list of the page last requested by loadBooks back to the top.
				listView.smoothScrollToPosition(0);
			}
		}
		// Always reports the click as handled.
		return true;
	}

    
}
